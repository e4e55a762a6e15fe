/*
 * Shows the send-money confirmation layout only; it sets no listeners and reads no intent data.
 */
package io.ralvobex.wafiicr.wafii.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.R;

public class SendMoneyConfirmationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_money_confirmation);
    }
}
