package io.ralvobex.wafiicr.wafii;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.Activities.AddPaymentMethodActivity;
import io.ralvobex.wafiicr.wafii.Activities.IntroActivity;
import io.ralvobex.wafiicr.wafii.Activities.ReferralActivity;
import io.ralvobex.wafiicr.wafii.Models.Settings;
import io.ralvobex.wafiicr.wafii.Models.SettingsAdapter;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;

import java.util.ArrayList;

/**
 * Profile and settings list: the user's name and phone, inviting friends, linking payment methods
 * and logging out. Rows are told apart by their settings id, which also picks the icon.
 */
public class ProfileActivity extends AppCompatActivity {

    private SessionManager sessionMgr;
    private ListView settingsListView;
    private ArrayList<Settings> settings = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        sessionMgr = new SessionManager(ProfileActivity.this);

        // onItemClick looks rows up by position in this same list, so the list handed to the
        // adapter must be the one read there. The name and phone rows reflect the session as it
        // was when this screen was created.
        settings.add(new Settings("0", sessionMgr.getUserName()));
        settings.add(new Settings("1", sessionMgr.getUserPhoneNumber()));
        settings.add(new Settings("2", getString(R.string.invite_friends)));
        settings.add(new Settings("3", getString(R.string.payment_methods)));
        // No row has id "4". Ids need not be consecutive, because clicks are matched by id, not by
        // position.
        settings.add(new Settings("5", getString(R.string.logout)));

        settingsListView = findViewById(R.id.settings_list_view);
        settingsListView.setAdapter(new SettingsAdapter(settings, ProfileActivity.this));
        settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name and phone rows only show the stored values.
                if (settings.get(position).getId().equals("2")) {
                    startActivity(new Intent(ProfileActivity.this, ReferralActivity.class));
                } else if (settings.get(position).getId().equals("3")) {
                    startActivity(new Intent(ProfileActivity.this, AddPaymentMethodActivity.class));
                } else if (settings.get(position).getId().equals("5")) {
                    // The logged flag is cleared before the intro screen starts, so the session
                    // reads as logged out from then on.
                    sessionMgr.setIsUserLogged(false);

                    // CLEAR_TASK with NEW_TASK drops the tabs screen too, so Back cannot return
                    // into the logged-in screens.
                    Intent intent = new Intent(ProfileActivity.this, IntroActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    // This screen also ends itself, though the flags above already clear the task.
                    finish();
                }
            }
        });
    }
}
