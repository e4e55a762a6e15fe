/*
 * Shows a voucher code received in the launching intent's voucher_code extra, plays a check-mark
 * animation and offers two actions. Copy puts the code on the clipboard as plain text. Done opens
 * the main tabs screen and finishes this one.
 */
package io.ralvobex.wafiicr.wafii.TalabatVouchers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cdflynn.android.library.checkview.CheckView;

import io.ralvobex.wafiicr.wafii.Activities.MainActivityTabs;
import io.ralvobex.wafiicr.wafii.R;

public class VoucherDisplayActivity extends AppCompatActivity {

    TextView voucherTxt;
    Button copyBtn, doneBtn;
    CheckView checkView;

    /**
     * Starts empty, so when the intent carries no voucher_code, Copy still runs and copies an
     * empty string.
     */
    String voucher = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_display);

        voucherTxt = findViewById(R.id.voucher_txt);
        copyBtn = findViewById(R.id.copy_btn);
        doneBtn = findViewById(R.id.done_btn);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("voucher_code")) {
                voucher = bundle.getString("voucher_code");
                voucherTxt.setText(bundle.getString("voucher_code"));
            }
        }

        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cbm.setPrimaryClip(ClipData.newPlainText("voucher", voucher));
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VoucherDisplayActivity.this, MainActivityTabs.class);
                startActivity(intent);
                // finish() removes this screen from the back stack, so Back from the main screen
                // does not return to the voucher.
                finish();
            }
        });

        // The CheckView is made visible and its check animation runs once the rest of the screen
        // is set up.
        checkView = findViewById(R.id.verify_pin_btn);
        checkView.setVisibility(View.VISIBLE);
        checkView.check();
    }
}
