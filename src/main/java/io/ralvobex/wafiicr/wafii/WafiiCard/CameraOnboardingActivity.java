package io.ralvobex.wafiicr.wafii.WafiiCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.WafiiCardOnboarding.PersonaActivity;

/**
 * Card tab while the identity check is due: asks the user to photograph their ID and take a
 * selfie, which the identity check screen does.
 */
public class CameraOnboardingActivity extends Fragment {

    Button startButton;

    /**
     * Fragments need a public no-argument constructor, since the framework recreates them through
     * it.
     */
    public CameraOnboardingActivity() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_camera_onboarding, container, false);
        // Only a locale whose tag contains "ar" keeps the inherited direction; every other one is
        // set left-to-right.
        if (!getResources().getConfiguration().locale.toString().contains("ar"))
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        startButton = view.findViewById(R.id.start_verification_btn);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same identity check screen as the intro tab's button.
                startActivity(new Intent(getActivity(), PersonaActivity.class));
            }
        });
        return view;
    }
}
