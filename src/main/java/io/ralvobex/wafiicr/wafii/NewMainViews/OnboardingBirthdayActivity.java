/*
 * First onboarding screen: it shows the birthday layout, and its next button opens the
 * card-linking step.
 */
package io.ralvobex.wafiicr.wafii.NewMainViews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.R;

public class OnboardingBirthdayActivity extends AppCompatActivity {

    Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_birthday);

        nextButton = findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next step starts without finishing this activity, so back returns here, and
                // the intent carries no data from this screen.
                Intent intent = new Intent(OnboardingBirthdayActivity.this, OnboardingCardLinkingActivity.class);
                startActivity(intent);
            }
        });
    }
}
