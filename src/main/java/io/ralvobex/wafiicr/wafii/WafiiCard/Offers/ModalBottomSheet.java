/*
 * Shows the card offers screen as a modal bottom sheet: onCreateView inflates
 * activity_main_card_offers and returns it for the dialog fragment to host.
 */
package io.ralvobex.wafiicr.wafii.WafiiCard.Offers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.ralvobex.wafiicr.wafii.R;

public class ModalBottomSheet extends BottomSheetDialogFragment {

    String TAG = "ModalBottomSheet";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_main_card_offers,container,false);


        return view;
    }
}
