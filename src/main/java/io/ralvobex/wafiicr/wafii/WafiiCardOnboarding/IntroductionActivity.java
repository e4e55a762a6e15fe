/*
 * Shows the onboarding introduction layout. Its Next button starts IDScanningActivity, and this
 * screen is not finished, so Back returns to it.
 */
package io.ralvobex.wafiicr.wafii.WafiiCardOnboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.R;

public class IntroductionActivity extends AppCompatActivity {

    private Button nextButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);

        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The intent carries no extras, so the scanning screen receives nothing from this
                // one.
                Intent persona = new Intent(IntroductionActivity.this, IDScanningActivity.class);
                startActivity(persona);
            }
        });
    }
}
