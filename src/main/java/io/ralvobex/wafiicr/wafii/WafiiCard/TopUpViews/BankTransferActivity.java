/*
 * Lists three fixed bank transfer options. Tapping one opens BankTransferWebViewActivity with that
 * bank's instructions page in the "url" extra. The adapter, the click listener and the response
 * handler all share topUpMethods, and the listener finds the tapped row by its position in that
 * list. getTopUpMethods and handleTopUpMethodsResponse form a server path: they request
 * GET_TOP_UP_METHODS, rebuild the list from the JSON reply and attach a new adapter.
 */
package io.ralvobex.wafiicr.wafii.WafiiCard.TopUpViews;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.Models.TopUpMethod;
import io.ralvobex.wafiicr.wafii.Models.TopUpMethodsListViewAdapter;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankTransferActivity extends AppCompatActivity {

    private ListView listView;
    /**
     * Backing list for the ListView; list indices must match row positions, because the click
     * listener indexes it with the row position it is given.
     */
    private ArrayList<TopUpMethod> topUpMethods = new ArrayList<TopUpMethod>();
    private SessionManager sessionMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_methods);
        sessionMgr = new SessionManager(BankTransferActivity.this);

        ((TextView)findViewById(R.id.title_txt)).setText("Bank Transfer");

        listView = (ListView) findViewById(R.id.listView);
        // The listener reads topUpMethods when a row is clicked, not when it is registered, so it
        // sees whatever the list holds at that moment.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ids are matched exactly with equals; an id matching none of the three branches
                // makes the tap do nothing.
                if (topUpMethods.get(position).getId().equals("arabbank")) {
                    Intent intent = new Intent(BankTransferActivity.this, BankTransferWebViewActivity.class);
                    intent.putExtra("url","https://site.example/top-up-using-arab-bank/");
                    startActivity(intent);
                }else if (topUpMethods.get(position).getId().equals("bankaletihad")) {
                    Intent intent = new Intent(BankTransferActivity.this, BankTransferWebViewActivity.class);
                    intent.putExtra("url","https://site.example/top-up-using-bank-al-etihad/");
                    startActivity(intent);
                }else if (topUpMethods.get(position).getId().equals("otherbanks")) {
                    Intent intent = new Intent(BankTransferActivity.this, BankTransferWebViewActivity.class);
                    intent.putExtra("url","https://site.example/top-up-using-bank-transfer/");
                    startActivity(intent);
                }
            }
        });

        // Insertion order is display order, so position 0 is Arab Bank, 1 is Bank Al Etihad and 2
        // is Other Banks.
        topUpMethods.add(new TopUpMethod("arabbank","Arab Bank","Fees: FREE | Instant","https://icons.example/absm.png"));
        topUpMethods.add(new TopUpMethod("bankaletihad","Bank Al Etihad","Fees: FREE | Instant","https://play-lh.googleusercontent.com/HEhccsaCwKSmg2BYlYOaxV5pk6hyX-wLn9NNV_s8Bqjxd7DPymulyeARH_IgRNcPkXY"));
        topUpMethods.add(new TopUpMethod("otherbanks","Other Banks","Fees: BASED ON BANK | Instant","https://assets.example/bank2.png"));


        // Assign adapter to ListView
        TopUpMethodsListViewAdapter adapter = new TopUpMethodsListViewAdapter(topUpMethods , BankTransferActivity.this);
        listView.setAdapter(adapter);
    }

    /**
     * Empties the list first, then sends a GET with an empty JSON body and the session token; a
     * success reply is passed to handleTopUpMethodsResponse. On error only the shared progress
     * dialog is dismissed, and the list stays empty.
     */
    private void getTopUpMethods(){
        System.out.println("GETTING TRANSACTIONS");
        topUpMethods.clear();
        JSONObject requestHash = new JSONObject();
        System.out.println(Endpoints.GET_PAY_TRANSACTIONS);

        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_TOP_UP_METHODS, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, requestHash, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: "+result);
                System.out.println(result);
                handleTopUpMethodsResponse(result);
            }

            @Override
            public void onError(String error) {
                // Dismissal is wrapped so that a failure while closing the dialog is only printed
                // and does not escape the error callback.
                try {
                    MyProgressDialog.dismissProgressDialog();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Parses a reply shaped like {"errFlag":0,"topUpMethods":[...]}; errFlag 0 rebuilds the list
     * and errFlag 1 checks errNum. A null or empty reply is only logged, and every parse failure
     * is caught and printed.
     */
    private void handleTopUpMethodsResponse(String response) {
        if (response != null && !"".equals(response)) {
            JSONObject object = null;
            try {
                object = new JSONObject(response);
                // org.json's get throws when the key is absent, so a reply without errFlag reaches
                // the catch below rather than skipping this block.
                if (object.get("errFlag") != null) {
                    // errFlag is read through toString and Integer.valueOf, so both 0 and "0"
                    // select this branch.
                    if( Integer.valueOf(object.get("errFlag").toString())==0){ //If no error happened

                        topUpMethods.clear();
                        JSONArray resJsonArr = object.getJSONArray("topUpMethods");

                        for (int i=0;i<resJsonArr.length();i++){
                            JSONObject currentObj = (JSONObject) resJsonArr.get(i);
                            // Each element needs id, title, description and logo_url; if one is
                            // missing, getString throws and the loop ends in the catch, leaving
                            // only the entries added before it.
                            topUpMethods.add(new TopUpMethod(currentObj.getString("id"),currentObj.getString("title"),currentObj.getString("description"),currentObj.getString("logo_url")));
                        }
                        // Create a new Adapter
                        TopUpMethodsListViewAdapter adapter = new TopUpMethodsListViewAdapter(topUpMethods, BankTransferActivity.this);

                        // Assign adapter to ListView
                        listView.setAdapter(adapter);


                    }else if (Integer.valueOf(object.get("errFlag").toString())==1) { //If an error happened
                        // errNum is read with getInt, so a numeric string such as "1010" is
                        // accepted as well as a number.
                        if (object.get("errNum") != null) {
                            int errorCode = object.getInt("errNum");
                            if (errorCode == 1010) {
                                // Code 1010 hands the activity and session manager to
                                // UtilityMethods.refreshToken; this method does not resend the
                                // request.
                                UtilityMethods.refreshToken(BankTransferActivity.this,sessionMgr);
                            } else if (errorCode == 101) {
                                String msg = object.get("errMsg").toString();
                            }
                            else if (errorCode == 103){
                                String msg = object.get("errMsg").toString();
                            }
                        }
                    }
                    else {
                        // Any errFlag other than 0 or 1, for example 2, is only logged.
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }
}
