package io.ralvobex.wafiicr.wafii.WafiiCard.Transfers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.R;

/**
 * Three screens make up a transfer: amount and message here, recipient in ToTransferActivity, then
 * TransferConfirmationActivity. Each hands its values on as "amount" and "message" extras.
 */
public class SendMoneyActivity extends AppCompatActivity {

    private boolean isInit = false;
    /**
     * Set only by the amount watcher. The next button does nothing until the field holds an amount
     * of at least 1.
     */
    private boolean canProceed = false;
    EditText amountETxt,messageETxt;
    Button nextButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_money);

        amountETxt =  (EditText) findViewById(R.id.amount_etxt);
        AddConstantTextInEditText(amountETxt,"JD");
        amountETxt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

        messageETxt = (EditText) findViewById(R.id.message_etxt);

        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canProceed) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    Intent intent  = new Intent(SendMoneyActivity.this,ToTransferActivity.class);
                    // The field always ends in the "JD" suffix, so it is stripped to pass the bare
                    // number on. An entry of "25JD" is sent as "25".
                    intent.putExtra("amount",amountETxt.getText().toString().replace("JD",""));
                    intent.putExtra("message",messageETxt.getText().toString());
                    startActivity(intent);

                }
            }
        });

    }

    /**
     * Puts text into the field, keeps it there as a fixed suffix and sets the caret before it. The
     * suffix check in the watcher uses text, but stripping uses the literal "JD", so the two agree
     * only when text is "JD".
     */
    public void AddConstantTextInEditText(EditText edt, final String text) {
        edt.setText(text);
        edt.requestFocus();
        edt.setSelection(0);

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that removes the suffix resets the whole field to the suffix alone. The
                // setText call fires this watcher again, and that nested pass sees the suffix and
                // stops. After it, s still holds the edited text, so the field's text is read.
                if(!s.toString().endsWith(text)) {
                    edt.setText(text);

                    String replaced = edt.getText().toString().replace("JD", "");
                    int delta = replaced.length();
                    // By now the field holds only the suffix, so delta is 0 and the caret goes
                    // before it. With "JD", delta 0 is less than length 2.
                    if (delta < edt.getText().toString().length()){
                        edt.setSelection(delta);
                    }
                }

                // Amounts of at least 1 enable the next button. No amount, or text that is not a
                // number such as "." or "1.2.3", disables it.
                if (edt.getText().toString().replace("JD","").matches("\\d+\\.?\\d*|\\.\\d+")) {
                    if (Double.parseDouble(edt.getText().toString().replace("JD","")) >= 1) {
                        canProceed = true;
                        nextButton.setBackground(getResources().getDrawable(R.drawable.button_selector));
                    } else {
                        canProceed = false;
                        nextButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_topup));
                    }
                } else {
                    canProceed = false;
                    nextButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_topup));
                }
            }
        });
    }
}
