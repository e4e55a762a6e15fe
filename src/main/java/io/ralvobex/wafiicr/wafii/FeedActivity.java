/*
 * Shows a fixed list of six ads: onCreate builds Ad objects from empty lists and strings plus one
 * image URL each, wraps them in a FeedAdapter bound to this activity, and attaches that adapter to
 * the main ListView.
 */
package io.ralvobex.wafiicr.wafii;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.Models.Ad;
import io.ralvobex.wafiicr.wafii.Models.FeedAdapter;

import java.util.ArrayList;

public class FeedActivity extends AppCompatActivity {
    TextView feedTxt;
    ArrayList<Ad> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);

        feedTxt = (TextView) findViewById(R.id.feed_txt);

        // Each Ad gets a new empty list, three empty strings and one image URL. Several entries
        // repeat the same URL, so their rows load the same image.
        arrayList.add(new Ad(new ArrayList<>(), "", "", "", "https://media.example/ads/brand-a.png"));
        arrayList.add(new Ad(new ArrayList<>(), "", "", "", "https://media.example/ads/brand-b.png"));
        arrayList.add(new Ad(new ArrayList<>(), "", "", "", "https://media.example/ads/brand-c.png"));
        arrayList.add(new Ad(new ArrayList<>(), "", "", "", "https://media.example/ads/brand-a.png"));
        arrayList.add(new Ad(new ArrayList<>(), "", "", "", "https://media.example/ads/brand-a.png"));
        arrayList.add(new Ad(new ArrayList<>(), "", "", "", "https://media.example/ads/brand-a.png"));

        // Initialize a new FeedAdapter
        FeedAdapter adapter = new FeedAdapter(arrayList, this);
        // Get a reference to the ListView and attach the adapter to it
        ListView listView = (ListView) findViewById(R.id.mainListView);
        listView.setAdapter(adapter);

    }

}
