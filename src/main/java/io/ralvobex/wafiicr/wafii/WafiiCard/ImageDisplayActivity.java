package io.ralvobex.wafiicr.wafii.WafiiCard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.R;

/**
 * Card tab that only shows the picture given in the "url" argument, such as the card being on its
 * way or being activated.
 */
public class ImageDisplayActivity extends Fragment {

    ImageView displayImg;

    /**
     * The url travels in the arguments, which survive recreation through this no-argument
     * constructor.
     */
    public ImageDisplayActivity() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_image_display, container, false);

        displayImg = view.findViewById(R.id.display_img);
        // Without a url argument nothing is loaded and the image view stays as the layout sets it.
        if (getArguments() != null && getArguments().containsKey("url")) {
            Picasso.get().load(getArguments().getString("url")).into(displayImg);
        }
        return view;
    }
}
