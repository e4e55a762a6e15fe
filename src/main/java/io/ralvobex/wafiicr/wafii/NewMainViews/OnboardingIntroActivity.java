/*
 * Intro screen that types out greetings one after another, pausing 1.5 seconds between them. It
 * also keeps a strip of brand logos scrolling sideways. Both loops run on main-thread Handlers and
 * stop rescheduling once the activity is destroyed. The button opens the phone number screen.
 */
package io.ralvobex.wafiicr.wafii.NewMainViews;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hanks.htextview.base.AnimationListener;
import com.hanks.htextview.base.HTextView;
import com.hanks.htextview.typer.TyperTextView;

import io.ralvobex.wafiicr.wafii.Models.NewSubscriptionAdapter;
import io.ralvobex.wafiicr.wafii.Models.SubscriptionNew;
import io.ralvobex.wafiicr.wafii.R;

import java.util.ArrayList;

public class OnboardingIntroActivity extends AppCompatActivity {

    TyperTextView typerTextView;
    Button letsGoBtn;
    /**
     * Eight entries: four logo addresses, each listed twice, so the strip is longer than the
     * screen and has room to scroll.
     */
    ArrayList<SubscriptionNew> subscriptionNewArrayList = new ArrayList<>();

    String introStrings[] = {
            "Welcome To Loyalty",
            "Welcome To Rewards",
            "Welcome To Contactless Payments",
            "Welcome To Wafii"
    };

    /**
     * Starts at 1 because the first greeting is typed straight from onCreate.
     */
    int introIndex = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_intro);
        typerTextView = (TyperTextView) findViewById(R.id.typerTextView);
        typerTextView.animateText("Welcome To Loyalty");

        final Handler handler2 = new Handler();
        typerTextView.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(HTextView hTextView) {
                // Each finished animation schedules the next one, and that animation ends in turn,
                // so the greetings cycle forever.
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Breaks the chain once the activity is gone, so the text view is not
                        // touched after destruction.
                        if (isDestroyed()) return;
                        // The modulo wraps the ever-growing index: for example 4 % 4 = 0 shows the
                        // first greeting again, and 5 gives "Welcome To Rewards".
                        typerTextView.animateText(introStrings[introIndex % introStrings.length]);
                        introIndex++;
                    }
                }, 1500);
            }
        });

        RecyclerView subscriptionsListView = (RecyclerView) findViewById(R.id.brandsListView);

        subscriptionNewArrayList.add(new SubscriptionNew("0", "https://icons.example/brand-a.png", ""));
        subscriptionNewArrayList.add(new SubscriptionNew("0", "https://icons.example/brand-b.png", ""));
        subscriptionNewArrayList.add(new SubscriptionNew("0", "https://icons.example/brand-c.png", ""));
        subscriptionNewArrayList.add(new SubscriptionNew("0", "https://icons.example/brand-d.png", ""));
        subscriptionNewArrayList.add(new SubscriptionNew("0", "https://icons.example/brand-a.png", ""));
        subscriptionNewArrayList.add(new SubscriptionNew("0", "https://icons.example/brand-b.png", ""));
        subscriptionNewArrayList.add(new SubscriptionNew("0", "https://icons.example/brand-c.png", ""));
        subscriptionNewArrayList.add(new SubscriptionNew("0", "https://icons.example/brand-d.png", ""));


        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);
        subscriptionsListView.setLayoutManager(layoutManager);
        subscriptionsListView.setAdapter(new NewSubscriptionAdapter(subscriptionNewArrayList, this, null));


        // Keeps the brand strip scrolling continuously
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                subscriptionsListView.post(new Runnable() {
                    @Override
                    public void run() {
                        subscriptionsListView.smoothScrollBy(15,0);


                    }
                });
                // Reschedules itself every 50 ms, moving 15 px each tick (about 300 px per
                // second), until the activity is destroyed.
                if (!isDestroyed()) handler.postDelayed(this,50);
            }

        };
        // The first scroll tick comes 50 ms after creation; each tick schedules the next.
        handler.postDelayed(runnable,50);

        letsGoBtn = (Button) findViewById(R.id.letsgo_btn);


        letsGoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intro is not finished, so Back returns here.
                Intent intent = new Intent(OnboardingIntroActivity.this, OnboardingPhoneNumber.class);
                startActivity(intent);
            }
        });
    }
}
