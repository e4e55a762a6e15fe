/*
 * One-time-code screen whose next button opens the name screen; the code field, if any, is never
 * read.
 */
package io.ralvobex.wafiicr.wafii.NewMainViews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.R;

public class OnboardingOTPActivity extends AppCompatActivity {

    Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_otp);


        nextButton = (Button) findViewById(R.id.next_btn);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stacked without extras or finish, so Back returns to this screen.
                Intent intent = new Intent(OnboardingOTPActivity.this, OnboardingNameActivity.class);
                startActivity(intent);
            }
        });
    }
}
