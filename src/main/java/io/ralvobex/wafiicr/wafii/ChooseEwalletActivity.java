/*
 * Uses the "ewallet" extra to decide whether it lists e-wallets or banks, and sets its title to
 * match. It then fetches every provider and keeps only those whose kind fits. The kept list both
 * feeds the grid adapter and answers taps by position, so the two must stay the same list. A tap
 * on a linked provider shows a notice. Any other tap opens LinkBankAccountActivity with the
 * provider name and, for e-wallets, the extra again. Error replies refresh the session token or
 * show the server's message.
 */
package io.ralvobex.wafiicr.wafii;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.Models.EWalletProvider;
import io.ralvobex.wafiicr.wafii.Models.EWalletProvidersGridAdapter;
import io.ralvobex.wafiicr.wafii.NewMainViews.LinkBankAccountActivity;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid of the banks or e-wallets a user can link. A provider that is not linked yet opens the
 * activation code screen; the "ewallet" extra is passed on so that screen knows which kind it is.
 */
public class ChooseEwalletActivity extends AppCompatActivity {

    private SessionManager sessionMgr;
    private GridView providersGridView;
    private TextView titleTxt;
    private ArrayList<EWalletProvider> eWalletProviders = new ArrayList<>();
    private boolean isEwallet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_ewallet);

        sessionMgr = new SessionManager(this);

        Bundle extras = getIntent().getExtras();
        // Only the key's presence counts; its value is never read.
        if (extras != null && extras.containsKey("ewallet")) {
            isEwallet = true;
        }

        titleTxt = findViewById(R.id.choose_title_txt);
        if (isEwallet) {
            titleTxt.setText(R.string.choose_ewallet);
        } else {
            titleTxt.setText(R.string.choose_bank);
        }

        providersGridView = findViewById(R.id.providers_grid_view);
        providersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EWalletProvider provider = eWalletProviders.get(position);
                // isLinked comes from the server as an int. Only 1 counts as linked, and any other
                // value opens the link screen.
                if (provider.getIsLinked() == 1) {
                    Toast.makeText(ChooseEwalletActivity.this, R.string.bank_already_linked, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ChooseEwalletActivity.this, LinkBankAccountActivity.class);
                    // The provider's name is the only detail passed on, with no logo address.
                    intent.putExtra("bankName", provider.getProviderName());
                    if (isEwallet) {
                        intent.putExtra("ewallet", "");
                    }
                    startActivity(intent);
                }
            }
        });

        // Runs after the listener is set. Until a reply arrives, the list is empty and the grid
        // has no adapter.
        getProviders();
    }

    private void getProviders() {
        JSONObject jsonObject = new JSONObject();

        MyProgressDialog.showProgressDialog(this, "Loading...");
        // Sent as a GET with an empty JSON body and the stored session token. Both callbacks
        // dismiss the progress dialog.
        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_PROVIDERS, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                MyProgressDialog.dismissProgressDialog();
                responseHandler(result);
            }

            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void responseHandler(String response) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.get("errFlag") != null) {

                    // Integer.valueOf returns a boxed value that == unboxes, so this compares
                    // numbers. For example, 0 and "0" both match.
                    if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 0) {

                        // The list holds banks and e-wallets; "kind" keeps the one this screen is for.
                        eWalletProviders.clear();
                        // A missing or non-array "data" throws into the catch below before the
                        // grid is touched.
                        JSONArray arr = jsonObject.getJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            // Every element must be a JSON object. Any other type fails the cast
                            // and drops the rest of the reply.
                            JSONObject obj = (JSONObject) arr.get(i);
                            // For example, on the bank screen an entry with kind "ewallet" is
                            // skipped. An entry lacking kind, name, logoURL or isLinked throws,
                            // which ends the loop before the grid gets its adapter.
                            if (obj.getString("kind").equals(isEwallet ? "ewallet" : "bank")) {
                                eWalletProviders.add(new EWalletProvider("", obj.getString("name"), obj.getString("logoURL"),
                                        obj.getInt("isLinked")));
                            }
                        }

                        // Each reply builds a new adapter over the same list, with this activity
                        // as its context.
                        providersGridView.setAdapter(new EWalletProvidersGridAdapter(eWalletProviders, this));

                    } else if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 1) {

                        int errNum = jsonObject.getInt("errNum");
                        // Code 1010 refreshes the session token and does not repeat the request.
                        if (errNum == 1010) {
                            UtilityMethods.refreshToken(ChooseEwalletActivity.this, sessionMgr);
                        } else {
                            Toast.makeText(ChooseEwalletActivity.this, jsonObject.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception ex) {
                // Parse failures are only printed, and the grid keeps whatever it showed before.
                System.out.println("Exception : " + ex);
            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }
}
