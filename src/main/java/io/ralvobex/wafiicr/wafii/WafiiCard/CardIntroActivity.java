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
 * Card tab for users who have not applied yet: the card pitch, and the button that starts the
 * application with the identity check.
 */
public class CardIntroActivity extends Fragment {

    Button getCardButton;

    /**
     * Kept public and empty: the framework recreates the fragment through it after a configuration
     * change or process death.
     */
    public CardIntroActivity() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_card_intro, container, false);
        // The tabs pager is forced right-to-left, so every locale but Arabic is set back to
        // left-to-right.
        if (!getResources().getConfiguration().locale.toString().contains("ar"))
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        getCardButton = view.findViewById(R.id.get_card_btn);
        getCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap opens a new identity check screen above the tabs.
                startActivity(new Intent(getActivity(), PersonaActivity.class));
            }
        });
        return view;
    }
}
