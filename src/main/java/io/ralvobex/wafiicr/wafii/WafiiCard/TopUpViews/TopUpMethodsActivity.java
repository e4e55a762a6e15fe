/*
 * Fetches the list of top-up methods from the server when the screen opens and shows them in a
 * ListView. Each tap is routed by the method's id: creditdebit, arabbank and cashback open
 * TopUpAmountActivity with the id in the "method" extra, banktransfer opens the bank list, and
 * cliq opens the web view with a fixed page. While the request is running, a non-cancelable
 * LoadingDialog blocks the screen. Both network callbacks close it, and the success path then
 * rebuilds the list and adapter from the JSON reply.
 */
package io.ralvobex.wafiicr.wafii.WafiiCard.TopUpViews;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.LoadingDialog;
import io.ralvobex.wafiicr.wafii.Models.TopUpMethod;
import io.ralvobex.wafiicr.wafii.Models.TopUpMethodsListViewAdapter;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;
import io.ralvobex.wafiicr.wafii.WafiiCard.TopUpAmountActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopUpMethodsActivity extends AppCompatActivity {

    private ListView listView;
    /**
     * Shared by the adapter, the click listener and the response handler; row positions index into
     * this list.
     */
    private ArrayList<TopUpMethod> topUpMethods = new ArrayList<TopUpMethod>();
    private SessionManager sessionMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_methods);
        sessionMgr = new SessionManager(TopUpMethodsActivity.this);

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These three ids take the same route, and each passes its own id in the "method"
                // extra.
                if (topUpMethods.get(position).getId().equals("creditdebit")) {
                    Intent intent = new Intent(TopUpMethodsActivity.this, TopUpAmountActivity.class);
                    intent.putExtra("method",topUpMethods.get(position).getId());
                    startActivity(intent);
                }else if (topUpMethods.get(position).getId().equals("arabbank")) {
                    Intent intent = new Intent(TopUpMethodsActivity.this, TopUpAmountActivity.class);
                    intent.putExtra("method",topUpMethods.get(position).getId());
                    startActivity(intent);
                }else if (topUpMethods.get(position).getId().equals("cashback")) {
                    Intent intent = new Intent(TopUpMethodsActivity.this, TopUpAmountActivity.class);
                    intent.putExtra("method",topUpMethods.get(position).getId());
                    startActivity(intent);
                }else if (topUpMethods.get(position).getId().equals("banktransfer")) {
                    // The bank transfer option opens the fixed bank list with no extras.
                    Intent intent = new Intent(TopUpMethodsActivity.this, BankTransferActivity.class);
                    startActivity(intent);
                }else if (topUpMethods.get(position).getId().equals("cliq")) {
                    // CliQ skips the bank list and opens the web view directly with its own page
                    // URL.
                    Intent intent = new Intent(TopUpMethodsActivity.this, BankTransferWebViewActivity.class);
                    intent.putExtra("url","https://site.example/top-up-using-cliq/");
                    startActivity(intent);
                }
            }
        });

        // Called last, after sessionMgr and listView exist, because the request uses the session
        // token and the reply fills listView.
        getTopUpMethods();
    }

    /**
     * Clears the list, shows the blocking dialog, and then sends a GET with an empty JSON body and
     * the session token.
     */
    private void getTopUpMethods(){
        System.out.println("GETTING TRANSACTIONS");
        topUpMethods.clear();
        JSONObject requestHash = new JSONObject();
        System.out.println(Endpoints.GET_PAY_TRANSACTIONS);

        final LoadingDialog loadingDialog = new LoadingDialog(TopUpMethodsActivity.this,"","");
        // Because the dialog cannot be cancelled, the user cannot close it; every callback path
        // must dismiss it or it stays on screen.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_TOP_UP_METHODS, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, requestHash, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: "+result);
                System.out.println(result);
                // The dialog is dismissed before parsing, so it closes whatever the reply
                // contains.
                loadingDialog.dismiss();
                handleTopUpMethodsResponse(result);
            }

            @Override
            public void onError(String error) {
                // The error path closes both the local loading dialog and the shared progress
                // dialog, leaving the list empty.
                loadingDialog.dismiss();
                try {
                    MyProgressDialog.dismissProgressDialog();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Same reply format as the bank list, {"errFlag":0,"topUpMethods":[...]}, but the description
     * field depends on the device locale. A null or empty reply is only logged, and parse failures
     * are caught and printed.
     */
    private void handleTopUpMethodsResponse(String response) {
        if (response != null && !"".equals(response)) {
            JSONObject object = null;
            try {
                object = new JSONObject(response);
                // A missing errFlag makes get throw, which the catch below handles.
                if (object.get("errFlag") != null) {
                    if( Integer.valueOf(object.get("errFlag").toString())==0){ //If no error happened

                        topUpMethods.clear();
                        JSONArray resJsonArr = object.getJSONArray("topUpMethods");

                        for (int i=0;i<resJsonArr.length();i++){
                            JSONObject currentObj = (JSONObject) resJsonArr.get(i);
                            // Checks for the substring "ar" in the locale string: "ar_JO" picks
                            // description_ar and "en_US" picks description.
                            if (!getResources().getConfiguration().locale.toString().contains("ar")) {
                                topUpMethods.add(new TopUpMethod(currentObj.getString("id"), currentObj.getString("title"), currentObj.getString("description"), currentObj.getString("logo_url")));
                            }else{
                                // Only the description changes with locale; title, id and logo_url
                                // come from the same keys in both branches, and a missing key
                                // throws and ends the loop.
                                topUpMethods.add(new TopUpMethod(currentObj.getString("id"),currentObj.getString("title"),currentObj.getString("description_ar"),currentObj.getString("logo_url")));
                            }
                        }
                        // Create a new Adapter
                        TopUpMethodsListViewAdapter adapter = new TopUpMethodsListViewAdapter(topUpMethods, TopUpMethodsActivity.this);

                        // Assign adapter to ListView
                        listView.setAdapter(adapter);


                    }else if (Integer.valueOf(object.get("errFlag").toString())==1) { //If an error happened
                        if (object.get("errNum") != null) {
                            int errorCode = object.getInt("errNum");
                            if (errorCode == 1010) {
                                // Code 1010 asks UtilityMethods.refreshToken to renew the session;
                                // the list request is not retried here.
                                UtilityMethods.refreshToken(TopUpMethodsActivity.this,sessionMgr);
                            } else if (errorCode == 101) {
                                String msg = object.get("errMsg").toString();
                            }
                            else if (errorCode == 103){
                                String msg = object.get("errMsg").toString();
                            }
                        }
                    }
                    else {
                        // Any errFlag other than 0 or 1 is only logged, and the list stays as it
                        // was.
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
