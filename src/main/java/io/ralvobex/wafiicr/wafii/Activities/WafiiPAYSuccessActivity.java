/*
 * Confirmation screen shown after a payment, top-up, voucher or card/e-wallet link. For every key
 * except "cashback", only the presence of the intent extra matters, never its value. The extras
 * set flags that decide which labels appear, whether a cashback section with confetti is shown,
 * whether a success sound plays and whether a recharge dialog is offered. The OK button later
 * reads those flags to send one marker extra back to the main tab screen. The MediaPlayer field is
 * shared between onCreate, which creates it, and the OK handler, which releases it.
 */
package io.ralvobex.wafiicr.wafii.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cdflynn.android.library.checkview.CheckView;

import io.ralvobex.wafiicr.wafii.AlertDialog;
import io.ralvobex.wafiicr.wafii.R;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class WafiiPAYSuccessActivity extends AppCompatActivity {


    TextView successfullyLinkedCardTxt;
    TextView cashbackAmountTxt;
    LinearLayout cashbackLayout;
    LinearLayout cashbackLayout1;
    KonfettiView konfettiView;

    CheckView checkView;
    Button ok;
    MediaPlayer mp;

    /**
     * Each flag is true only when its extra key was present at launch. The values attached to
     * these keys are never read.
     */
    boolean isLink = false;
    boolean isPrepaidCard = false;
    boolean isVoucher = false;
    boolean isCard = false;
    boolean isInitialTopUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wafii_pay_success);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/LeagueSpartan_Bold.ttf");

        TextView wafiiLogoTxt = (TextView) findViewById(R.id.wafiilogotxt);
        wafiiLogoTxt.setTypeface(tf);

        successfullyLinkedCardTxt = (TextView) findViewById(R.id.successfully_linked_card_txt);
        // The link message stays hidden unless a "link" or "ewallet" extra arrives. "ewallet" also
        // swaps in its own text, so it wins when both are present.
        successfullyLinkedCardTxt.setVisibility(View.INVISIBLE);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("link")) {
                successfullyLinkedCardTxt.setVisibility(View.VISIBLE);
                isLink = true;
            }

            if (extras.containsKey("ewallet")) {
                successfullyLinkedCardTxt.setText(R.string.successfully_linked_ewallet);
                successfullyLinkedCardTxt.setVisibility(View.VISIBLE);
                isLink = true;
            }


            System.out.println("CASHBACK : " + extras.containsKey("cashback"));
            if (extras.containsKey("cashback")) {

                System.out.println("WE IN HERE");

                System.out.println(extras.get("cashback"));

                cashbackAmountTxt = (TextView) findViewById(R.id.cashback_value_txt);
                // get(...).toString() accepts a cashback value of any type, whether a string,
                // number or something else, and shows its text form.
                cashbackAmountTxt.setText(extras.get("cashback").toString());

                cashbackLayout = (LinearLayout) findViewById(R.id.cashback_linlayout);
                cashbackLayout.setVisibility(View.VISIBLE);

                cashbackLayout1 = (LinearLayout) findViewById(R.id.cashback_linlayout1);
                cashbackLayout1.setVisibility(View.VISIBLE);

                konfettiView = (KonfettiView) findViewById(R.id.viewKonfetti);
                konfettiView.setVisibility(View.VISIBLE);
                konfettiView.setClipToOutline(true);


                // This runs inside onCreate before layout, so konfettiView.getWidth() here is
                // normally 0 and the x spawn range is effectively 0 to 650 px, just above the top
                // edge. streamFor emits 150 particles per second for 1.5 seconds, and each
                // particle fades out within 2 seconds.
                konfettiView.build()
                        .addColors(getResources().getColor(R.color.colorWafiiBlue), getResources().getColor(R.color.gold), getResources().getColor(R.color.colorRed))
                        .setDirection(0.0, 359.0)
                        .setSpeed(5f)
                        .setFadeOutEnabled(true)
                        .setTimeToLive(2000L)
                        .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                        .addSizes(new Size(12, 5f))
                        .setPosition(0f, konfettiView.getWidth() + 650f, -50f, -50f)
                        .streamFor(150, 1500L);


            } else {
                System.out.println("NO CASHBACK");

                // INVISIBLE rather than GONE keeps the cashback rows' space, so the rest of the
                // layout does not shift between the cashback and no-cashback cases.
                cashbackLayout = (LinearLayout) findViewById(R.id.cashback_linlayout);
                cashbackLayout.setVisibility(View.INVISIBLE);

                cashbackLayout1 = (LinearLayout) findViewById(R.id.cashback_linlayout1);
                cashbackLayout1.setVisibility(View.INVISIBLE);
            }

            if (extras.containsKey("is_prepaid_card")) {
                isPrepaidCard = true;
            }

            if (extras.containsKey("is_voucher")) {
                isVoucher = true;
            }

            if (extras.containsKey("is_card")) {
                isCard = true;
            }

            if (extras.containsKey("is_initial_topup")) {
                isInitialTopUp = true;
            }

        }

        checkView = (CheckView) findViewById(R.id.verify_pin_btn);
        checkView.setVisibility(View.VISIBLE);

        checkView.check();

        ok = (Button) findViewById(R.id.ok_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing and nulling the player frees the audio resource before leaving. The
                // null check covers link flows, where no player was created.
                if (mp != null) {
                    mp.release();
                    mp = null;
                }

                Intent wafiiPayIntent = new Intent(WafiiPAYSuccessActivity.this, MainActivityTabs.class);
                // CLEAR_TOP brings back an existing MainActivityTabs and removes the screens above
                // it, so the payment flow is not left in the back stack.
                wafiiPayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);


                // Only one marker extra is sent, chosen by priority: card, then initial top-up
                // ("cardow"), then voucher, and "pay" otherwise. A launch with both is_card and
                // is_voucher therefore reports "card".
                if (isCard) {
                    wafiiPayIntent .putExtra("card", "");

                } else if (isInitialTopUp) {
                    wafiiPayIntent .putExtra("cardow", "");

                } else if (isVoucher) {
                    wafiiPayIntent .putExtra("voucher", "");
                } else {
                    wafiiPayIntent.putExtra("pay", "");

                }

                startActivity(wafiiPayIntent);
                finish();
            }
        });


        // The sound plays only for payment-style results. Link and e-wallet confirmations stay
        // silent.
        if (!isLink) {
            mp = MediaPlayer.create(this, R.raw.paymentsuccess);
            mp.start();
        }

        if (isPrepaidCard) {

            AlertDialog alertDialog = new AlertDialog(this, "Success", "You have successfully recharged your line");
            alertDialog.show();

            alertDialog.setButton1ClickListener("Check Credit", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkPermissions()) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // The dial string is percent-encoded so its '#' is kept as part of the
                        // number rather than read as a URI fragment. ACTION_CALL places the call
                        // directly, which is why CALL_PHONE must already be granted.
                        intent.setData(Uri.parse(String.format("tel:%s", Uri.encode("*116#"))));

                        startActivity(intent);
                    } else {
                        // Without permission this tap only triggers the system prompt; the user
                        // must press the button again once access is granted.
                        requestPermissions();
                    }
                }
            });
        }
    }

    private boolean checkPermissions() {
        int result = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        System.out.println("REQUESTING PERMISSION");
        // Request code 1 identifies this request in the permission result callback.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Replays the check animation each time the screen returns to the foreground. On first
        // launch it runs twice, once in onCreate and again here.
        checkView.check();
    }
}
