/*
 * Shows a fixed set of cashback transactions, built in onCreate, in one ListView, and uses a
 * toggle to switch it between two adapters. The pending list is shown first. Toggle position 0
 * shows the earned list, and any other position shows the pending list.
 */
package io.ralvobex.wafiicr.wafii.WafiiCard;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.llollox.androidtoggleswitch.widgets.ToggleSwitch;

import io.ralvobex.wafiicr.wafii.Models.CashbackTransactionsAdapter;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Transaction;

import java.util.ArrayList;

public class PendingCashbackActivity extends AppCompatActivity {

    private ListView listView;

    private ToggleSwitch toggleSwitch;
    /**
     * Each list gets its own adapter. Switching the adapter on the ListView changes which list is
     * shown without rebuilding either list.
     */
    private ArrayList<Transaction> pendingCashbackTransactions = new ArrayList<>();
    private ArrayList<Transaction> earnedCashbackTransactions = new ArrayList<>();
    private TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_cashback);

        descriptionText = (TextView) findViewById(R.id.description_txt);
        listView = (ListView) findViewById(R.id.listView);

        //transactions

        pendingCashbackTransactions.add(new Transaction("Almond", "3.54", "https://assets.example/logos/Almond.png", "0.35", "4 October 2021", "1"));
        pendingCashbackTransactions.add(new Transaction("Foodsmith", "12.8", "https://assets.example/logos/foodsmith.png", "0.64", "3 October 2021", "1"));
        earnedCashbackTransactions.add(new Transaction("Majnoon Qahwa", "7.31", "https://assets.example/logos/Majnoon%20Qahwa.png", "0.37", "1 October 2021", "1"));

        CashbackTransactionsAdapter earnedCashbackTransactionAdapter = new CashbackTransactionsAdapter(earnedCashbackTransactions, this);
        CashbackTransactionsAdapter pendingCashbackTransactionsAdapter = new CashbackTransactionsAdapter(pendingCashbackTransactions, this);

        // The pending adapter shown at start matches toggle position 1 set just below. If one of
        // them changes, the other must change too, or the toggle will mark the wrong list.
        listView.setAdapter(pendingCashbackTransactionsAdapter);

        toggleSwitch = (ToggleSwitch) findViewById(R.id.toggleSwitch);
        toggleSwitch.setCheckedPosition(1);

        toggleSwitch.setOnChangeListener(new ToggleSwitch.OnChangeListener() {

            @Override
            public void onToggleSwitchChanged(int position) {
                // Any position other than 0, not just 1, shows the pending list.
                if (position == 0) {

                    listView.setAdapter(earnedCashbackTransactionAdapter);

                } else {

                    listView.setAdapter(pendingCashbackTransactionsAdapter);

                }
            }

        });
    }
}
