package io.ralvobex.wafiicr.wafii.WafiiCard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.NewMainViews.NewFullExploreFragment;
import io.ralvobex.wafiicr.wafii.R;

/**
 * Full-screen host of the explore fragment: every shop by category, nearby first, with search.
 */
public class ExploreNewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold explore_container, the view the fragment is added into.
        setContentView(R.layout.activity_explore_new);

        // A recreated activity gets its fragment back from the fragment manager, so it is only
        // added on the first start.
        if (savedInstanceState == null) {
            // commit is asynchronous; the fragment's view exists only once the transaction has
            // run.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.explore_container, new NewFullExploreFragment())
                    .commit();
        }
    }
}
