/*
 * Builds a list of ways to link a payment method (bank, card, e-wallet) from three server checks,
 * and sends the user to the matching screen when a row is tapped. onCreate reads the launch
 * extras, wires the list and the skip button, then starts isBankActive, isCardActive and
 * isEwalletActive. Each of these three success handlers appends one EWalletProvider to the shared
 * eWalletProviders list and installs a fresh AddPaymentMethodsAdapter over it. The list therefore
 * grows as responses arrive, in the order the handlers run. The bank and e-wallet checks show the
 * shared progress dialog; it is dismissed when the card response is handled or when any request
 * fails.
 */
package io.ralvobex.wafiicr.wafii.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.AlertDialog;
import io.ralvobex.wafiicr.wafii.ChooseEwalletActivity;
import io.ralvobex.wafiicr.wafii.Models.AddPaymentMethodsAdapter;
import io.ralvobex.wafiicr.wafii.Models.EWalletProvider;
import io.ralvobex.wafiicr.wafii.NewMainViews.CardFormActivity;
import io.ralvobex.wafiicr.wafii.NewMainViews.LinkBankAccountActivity;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyAlertDialog;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen where the user picks a payment method to link; each row's id decides which screen the
 * click listener opens.
 */
public class AddPaymentMethodActivity extends AppCompatActivity {


    /**
     * Supplies the session token sent with every request, and stores the flag that keeps the
     * cashback popup to a single showing.
     */
    private SessionManager sessionMgr;
    /**
     * Backing list shared by the adapter and the click listener; the listener indexes it by row
     * position, so the rows and this list must stay in the same order.
     */
    private ArrayList<EWalletProvider>eWalletProviders = new ArrayList<>();
    private ListView paymentMethodsListView;
    /**
     * True by default, so the skip button just finishes; set to false when the launch intent
     * carries a "skip" extra, and then the button opens the main tabs instead.
     */
    private boolean skip = true;
    private ProgressBar progressBar;
    private Button skipBtn;
    private boolean comingFromOTP = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment_method);


        sessionMgr = new SessionManager(this);
        // Only the presence of each key is checked, never its value; an intent with "skip" set to
        // false still sets skip to false here.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey("skip")){
                skip = false;
            }
            // A "bank" or "card" key opens that flow at once, on top of this screen, while this
            // screen goes on setting itself up underneath; if both keys are present both screens
            // are started, bank first.
            if(extras.containsKey("bank")){
                Intent intent = new Intent(this, ChooseEwalletActivity.class);
                startActivity(intent);
            }

            if(extras.containsKey("card")){
                Intent intent = new Intent(this, CardFormActivity.class);
                startActivity(intent);
            }

        }

        paymentMethodsListView = findViewById(R.id.listView);
        // Dispatches on the tapped row's id: "bankpoints" and "ewallet" both open
        // ChooseEwalletActivity, the latter adding an "ewallet" extra with an empty value, and
        // "creditdebitcard" opens CardFormActivity. Any other id does nothing.
        paymentMethodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("CLICKED");
                System.out.print(eWalletProviders.get(position).getProviderName());

                if(eWalletProviders.get(position).getId().equals("bankpoints")){
                    Intent intent = new Intent(AddPaymentMethodActivity.this, ChooseEwalletActivity.class);
                    startActivity(intent);
                } else if(eWalletProviders.get(position).getId().equals("creditdebitcard")){
                    Intent intent = new Intent(AddPaymentMethodActivity.this, CardFormActivity.class);
                    startActivity(intent);
                } else if (eWalletProviders.get(position).getId().equals("ewallet")){
                    Intent intent = new Intent(AddPaymentMethodActivity.this, ChooseEwalletActivity.class);
                    intent.putExtra("ewallet", "");
                    startActivity(intent);
                }
            }
        });

        // The button's result depends on how this screen was launched; see the skip field.
        skipBtn = findViewById(R.id.skip_btn);
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(skip){
                    // Finishing returns to whichever screen launched this one.
                    finish();
                } else {

                    Intent intent = new Intent(AddPaymentMethodActivity.this, MainActivityTabs.class);
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so
                    // MainActivityTabs becomes the only screen and Back cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);


                    finish();
                }

            }
        });


        // Three independent requests started back to back; each success handler appends at most
        // one row, so a user eligible for all three sees three rows.
        isBankActive();
        isCardActive();
        isEwalletActive();

        // The popup is shown only while the session flag is unset; the flag is set right after
        // showing, so closing the screen without pressing the button still prevents a second
        // showing.
        if (!sessionMgr.didDisplayAddPMethodsCashbackPopUp()){
            AlertDialog alertDialog =   new AlertDialog(AddPaymentMethodActivity.this
                    ,"Get Cashback!",
                    "To start earning cashback, link a payment method to Wafii Pay.");

            alertDialog.show();
            // The button is configured after show(); pressing it only dismisses the dialog.
            alertDialog.setButton1ClickListener("Let's Go", true,new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                }
            });
            alertDialog.setImage(R.drawable.cashback);
            sessionMgr.setDisplayAddPMethodsCashbackPopUp(true);
        }


    }

    private void getHasBankAccount(final boolean showDialog, final int position){
        JSONObject jsonObject = new JSONObject();
        System.out.println(Endpoints.GET_PROVIDERS);

        if(showDialog) {
            progressBar.setVisibility(View.VISIBLE);

        }

        OkHttp3Connection.doOkHttp3Connection(Endpoints.HAS_LINKED_BANK, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                System.out.println(result);
                responseHandler2(result, showDialog, position);
            }

            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                }catch(Exception e){

                    e.printStackTrace();
                }
            }
        });


    }

    private void responseHandler2(String response, final boolean showDialog, int position) {

        if (response != null && !"".equals(response)) {
            progressBar.setVisibility(View.INVISIBLE);
            try {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.get("errFlag") != null) {

                    if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 0) {

                        MyAlertDialog.simpleAlert(AddPaymentMethodActivity.this,
                                getString(R.string.error),
                                getString(R.string.bank_already_linked));
                        if(showDialog) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }


                    } else if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 1) {


                        Intent intent = new Intent(AddPaymentMethodActivity.this, LinkBankAccountActivity.class);
                        intent.putExtra("bankName", eWalletProviders.get(position).getProviderName());

                        if (skip) {
                            intent.putExtra("skip", true);
                        }
                        startActivity(intent);

                        if(showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }

                        if (jsonObject.get("errNum") != null) {

                            int errNum = jsonObject.getInt("errNum");

                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(AddPaymentMethodActivity.this, sessionMgr);

                                if (showDialog) {

                                    progressBar.setVisibility(View.INVISIBLE);
                                }

                            } else if (errNum == 101) {
                                if (jsonObject.get("errMsg") != null) {
                                    Toast.makeText(AddPaymentMethodActivity.this, jsonObject.getString("errMsg"), Toast.LENGTH_SHORT).show();

                                }
                            } else if(errNum == 103){

                                if (jsonObject.get("errMsg") != null) {
                                    Toast.makeText(AddPaymentMethodActivity.this, jsonObject.getString("errMsg"), Toast.LENGTH_SHORT).show();

                                }
                            }
                        }

                    } else {
                        System.out.println("Error at GET SUBS");

                        if(showDialog){
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                }



            } catch (Exception ex) {
                System.out.println("Exception : " + ex);

            }

        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }

    }

    private void getProviders(final boolean showDialog){
        JSONObject jsonObject = new JSONObject();
        System.out.println(Endpoints.GET_PROVIDERS);

        if(showDialog) {
            progressBar.setVisibility(View.VISIBLE);

        }

        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_PROVIDERS, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                System.out.println(result);
                responseHandler(result, showDialog);
            }

            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                }catch(Exception e){

                    e.printStackTrace();
                }
            }
        });


    }

    private void responseHandler(String response, final boolean showDialog) {

        if(showDialog) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        if (response != null && !"".equals(response)) {

            try {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.get("errFlag") != null) {

                    if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 0) {

                        if (jsonObject.get("data") != null) {


                            eWalletProviders.clear();

                            JSONArray arr = jsonObject.getJSONArray("data");
                            for (int i = 0; i < arr.length(); i++) {


                                JSONObject obj = (JSONObject) arr.get(i);


                                eWalletProviders.add(new EWalletProvider("", obj.getString("name"), obj.getString("logoURL"),
                                        obj.getInt("isLinked")));


                            }


                        }

                    } else if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 1) {


                        if(showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }

                        if (jsonObject.get("errNum") != null) {

                            int errNum = jsonObject.getInt("errNum");

                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(AddPaymentMethodActivity.this, sessionMgr);

                                if (showDialog) {

                                    progressBar.setVisibility(View.INVISIBLE);
                                }

                            } else if (errNum == 101) {
                                if (jsonObject.get("errMsg") != null) {
                                    Toast.makeText(AddPaymentMethodActivity.this, jsonObject.getString("errMsg"), Toast.LENGTH_SHORT).show();

                                }
                            } else if(errNum == 103){

                                if (jsonObject.get("errMsg") != null) {
                                    Toast.makeText(AddPaymentMethodActivity.this, jsonObject.getString("errMsg"), Toast.LENGTH_SHORT).show();

                                }
                            }
                        }

                    } else {
                        System.out.println("Error at GET SUBS");

                        if(showDialog){
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                }


            } catch (Exception ex) {
                System.out.println("Exception : " + ex);

            }

        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }

    }


    /**
     * Asks the server whether e-wallet linking is available; it opens the progress dialog, but its
     * success path never closes it, which is left to the card handler or to an onError callback.
     */
    private void isEwalletActive() {
        JSONObject jsonObject = new JSONObject();

        MyProgressDialog.showProgressDialog(this, "Loading...");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.IS_EWALLET_ACTIVE, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                System.out.println(result);

                handleEwalletActiveResponse(result);
            }

            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                }catch(Exception e){

                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * On errFlag 0, appends the e-wallet row and rebinds the list. errFlag 1 is ignored silently,
     * any other value is only logged, and a null or empty response is only logged.
     */
    private void handleEwalletActiveResponse(String response) {

        if (response != null && !"".equals(response)) {

            try {
                // org.json's get throws JSONException for a missing key, so a response without
                // errFlag ends in the catch below and adds no row.
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.get("errFlag") != null) {

                    // errFlag is read through toString, so both the number 0 and the string "0"
                    // parse to 0; a non-numeric value throws NumberFormatException, which is also
                    // caught below.
                    if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 0) {

                        // The id "ewallet" is the value the click listener matches; renaming it
                        // here would make the row unclickable.
                        eWalletProviders.add(new EWalletProvider("ewallet",
                                getString(R.string.ewallets), "https://assets.example/walletlg.png", 0 ));

                        // A new adapter over the same list is set on every success. For example,
                        // after the bank and e-wallet responses, the view shows both rows, not
                        // only the newest.
                        AddPaymentMethodsAdapter adapter = new AddPaymentMethodsAdapter(eWalletProviders, this);
                        paymentMethodsListView.setAdapter(adapter);

                    } else if (Integer.valueOf(jsonObject.get("errFlag").toString()) != 1) {
                        System.out.println("Error at GET SUBS");


                    }

                }


            } catch (Exception ex) {
                System.out.println("Exception : " + ex);

            }

        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }

    }


    /**
     * Asks the server whether bank linking is available; it also calls showProgressDialog, so two
     * show calls are made before any response is handled.
     */
    private void isBankActive() {
        JSONObject jsonObject = new JSONObject();

        MyProgressDialog.showProgressDialog(this, "Loading...");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.IS_BANK_ACTIVE, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                System.out.println(result);

                responseHandler1(result);
            }

            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                }catch(Exception e){

                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Handles the bank check. Besides adding the "bankpoints" row on errFlag 0, it is the only one
     * of the three handlers that acts on errFlag 1, logging the user out when errNum is 1009.
     */
    private void responseHandler1(String response) {

        if (response != null && !"".equals(response)) {

            try {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.get("errFlag") != null) {

                    if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 0) {

                        // The id "bankpoints" routes to ChooseEwalletActivity without the ewallet
                        // extra.
                        eWalletProviders.add(new EWalletProvider("bankpoints", getString(R.string.bank_points), "https://assets.example/bank2.png", 0 ));

                        AddPaymentMethodsAdapter adapter = new AddPaymentMethodsAdapter(eWalletProviders, this);
                        paymentMethodsListView.setAdapter(adapter);

                    } else if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 1) {


                        if(jsonObject.get("errNum") != null) {

                            // getInt throws if errNum is missing or not numeric; that lands in the
                            // catch, so no logout happens.
                            int errNum = jsonObject.getInt("errNum");

                            // 1009: session is no longer valid, send the user back to the intro
                            if(errNum == 1009){
                                // The logged-in flag is cleared before IntroActivity is started
                                // and this screen is finished.
                                sessionMgr.setIsUserLogged(false);

                                Intent intent = new Intent(this, IntroActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                    } else {
                        System.out.println("Error at GET SUBS");


                    }

                }



            } catch (Exception ex) {
                System.out.println("Exception : " + ex);

            }

        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }

    }

    /**
     * Asks the server whether card linking is available; unlike the other two checks, it does not
     * open the progress dialog itself.
     */
    private void isCardActive() {
        JSONObject jsonObject = new JSONObject();

        OkHttp3Connection.doOkHttp3Connection(Endpoints.IS_CARD_ACTIVE, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                System.out.println(result);

                // Calls the one-argument overload, which adds the card row; the three-argument
                // responseHandler2 is a different method.
                responseHandler2(result);
            }

            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                }catch(Exception e){

                    e.printStackTrace();
                }
            }
        });

    }

    private void responseHandler2(String response) {
        // The dialog is dismissed before any parsing, so it closes even when the response is
        // empty, malformed or reports an error.
        MyProgressDialog.dismissProgressDialog();

        if (response != null && !"".equals(response)) {

            try {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.get("errFlag") != null) {

                    if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 0) {

                        // The id "creditdebitcard" is what routes a tap to CardFormActivity.
                        eWalletProviders.add(new EWalletProvider("creditdebitcard", getString(R.string.credit_debit_card),
                                "https://assets.example/creditcard.png", 0));

                        AddPaymentMethodsAdapter adapter = new AddPaymentMethodsAdapter(eWalletProviders, this);
                        paymentMethodsListView.setAdapter(adapter);

                    } else if (Integer.valueOf(jsonObject.get("errFlag").toString()) != 1) {
                        System.out.println("Error at GET SUBS");


                    }

                }



            } catch (Exception ex) {
                System.out.println("Exception : " + ex);

            }

        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
