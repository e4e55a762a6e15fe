/*
 * Builds one onboarding page for each drawable in pageImages, gives that list to OnBoardAdapter
 * for the ViewPager, and opens LoginActivity when the button is tapped.
 */
package io.ralvobex.wafiicr.wafii.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import io.ralvobex.wafiicr.wafii.Models.OnBoardAdapter;
import io.ralvobex.wafiicr.wafii.Models.OnBoardItem;
import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;

/**
 * Landing screen for users who are not logged in: swipes through the onboarding pages and leads to
 * the phone number login.
 */
public class IntroActivity extends AppCompatActivity {

    private ViewPager introPager;
    private Button getStartedBtn;
    private ArrayList<OnBoardItem> onBoardItems = new ArrayList<>();

    /**
     * The page count follows this array, so adding a drawable here adds a page.
     */
    int[] pageImages = {R.drawable.intro_page_1, R.drawable.intro_page_2, R.drawable.intro_page_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        for (int i = 0; i < pageImages.length; i++) {
            OnBoardItem item = new OnBoardItem();
            item.setImageID(pageImages[i]);
            onBoardItems.add(item);
        }

        introPager = findViewById(R.id.intro_pager);
        // The adapter receives the filled list, so the pages must be added before this call.
        introPager.setAdapter(new OnBoardAdapter(IntroActivity.this, onBoardItems));

        getStartedBtn = findViewById(R.id.get_started_btn);
        getStartedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IntroActivity is not finished here, so Back from the login screen returns to it.
                Intent intent = new Intent(IntroActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }
}
