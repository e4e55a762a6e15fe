/*
 * Fragment that runs a first card top-up. It loads the top-up amount, a description and whether
 * the user has a saved card, then either opens the card form or starts a transaction and a payment
 * request. getDetails fills topUpAmount and hasCard when its callback runs, and Next reads them,
 * so a tap before that reply behaves as if no card exists. A top-up runs initiateTopUpTransaction,
 * whose handler keeps the returned transactionId and passes it as the token to
 * initiatePaymentRequest. That request's handler then opens the confirmation screen with the
 * transaction data. Both transaction handlers refresh the session when errNum is 1010.
 */
package io.ralvobex.wafiicr.wafii.WafiiCardOnboarding;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.joecheatham.simplehttp.SimpleHttp;
import com.joecheatham.simplehttp.SimpleHttpResponseHandler;

import io.ralvobex.wafiicr.wafii.Activities.WafiiPAYConfirmationActivity;
import io.ralvobex.wafiicr.wafii.NewMainViews.CardFormActivity;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KYCTopUpCard extends Fragment {

    /**
     * initViews finds these views through the host activity rather than the inflated view; they
     * are null until onActivityCreated runs.
     */
    EditText amountETxt;
    Button addNewCardButton, nextButton;
    SessionManager sessionMgr;
    TextView descriptionTxt;
    /**
     * Set to true only when the details reply has hasCard equal to 1, and never set back to false.
     * It decides whether Next charges or opens the card form.
     */
    boolean hasCard = false;
    /**
     * Holds the id from the last successful top-up transaction reply and is sent as the payment
     * request's token.
     */
    String transactionId = "";
    /**
     * Amount as text for the transaction. The details reply overwrites it with its integer
     * topUpAmount, so 30 becomes "30".
     */
    String topUpAmount = "50";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_k_y_c_top_up_card, container, false);
        // Any locale string without "ar" forces a left-to-right layout: en_US is set to LTR, while
        // ar keeps the default direction.
        if(!getResources().getConfiguration().locale.toString().contains("ar"))
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sessionMgr = new SessionManager(getActivity());
        // Must run before getDetails and the listeners below, which all use these view fields.
        initViews();

        // Passing false shows no progress dialog and skips the handler's dismiss calls for the
        // error branches.
        getDetails(false);


        // The "card_added" argument means a card was just added, so the transaction is started at
        // once without waiting for Next; a recreated fragment does not start it again.
        if (savedInstanceState == null && getArguments() != null && getArguments().containsKey("card_added")) {
            initiateTopUpTransaction(true, topUpAmount);
        }

        addNewCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cardForm = new Intent(getActivity(), CardFormActivity.class);
                // Sends is_initial_topup as 1, the same extra that Next uses when no card is
                // known.
                cardForm.putExtra("is_initial_topup", 1);
                getActivity().startActivity(cardForm);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a saved card confirmed by the details reply, Next opens the card form
                // instead of charging.
                if (!hasCard) {
                    Intent cardForm = new Intent(getActivity(), CardFormActivity.class);
                    cardForm.putExtra("is_initial_topup", 1);
                    getActivity().startActivity(cardForm);
                } else initiateTopUpTransaction(true, topUpAmount);

            }
        });

    }

    //########################################## INITIALIZE TOP UP TRANSACTION ################################################

    private void initiateTopUpTransaction(boolean showDialog, String amount) {
        // Callers pass the amount that the top-up details showed, "50" until they have arrived.
        JSONObject body = new JSONObject();
        try {
            // The amount goes as a string, such as "50", together with the fixed method value
            // initialcreditdebit.
            body.put("amount", amount);
            body.put("topup_method", "initialcreditdebit");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both callbacks dismiss this dialog. On error nothing else happens: no message appears,
        // and the user can tap Next again.
        if(showDialog) {
            MyProgressDialog.showProgressDialog(getActivity(), "Loading ..");
        }
        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.INITIATE_TOPUP_TRANSACTION, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, body, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                MyProgressDialog.dismissProgressDialog();
                handleTopUpTransactionResponse(result, showDialog);
                System.out.println(result);
            }

            @Override
            public void onError(String error) {
                try {
                    MyProgressDialog.dismissProgressDialog();
                } catch (Exception e) {
                    //No progress dialog
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * errFlag 0 stores transactionId and goes straight on to the payment request. errFlag 1 toasts
     * errMsg and refreshes the session on errNum 1010. Any other value only dismisses the dialog
     * and logs. If errFlag is missing, or errFlag 1 comes without errMsg, get throws inside the
     * try, so the later checks, including the token refresh, are skipped.
     */
    private void handleTopUpTransactionResponse(String response, boolean showDialog) {

        if (response != null && !"".equals(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.get("errFlag") != null) {
                    if (Integer.valueOf(json.get("errFlag").toString()) == 0) {

                        if(showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }

                        if (json.get("transactionId") != null) {
                            transactionId = json.getString("transactionId");
                        }

                        // Always passes true here, whatever the caller's showDialog was, so a new
                        // progress dialog opens for the payment request.
                        initiatePaymentRequest(true, transactionId);

                    } else if (Integer.valueOf(json.get("errFlag").toString()) == 1) {

                        if (json.get("errMsg") != null) {
                            String errDesc = json.getString("errMsg");
                            Toast.makeText(getActivity(), errDesc, Toast.LENGTH_SHORT).show();
                        }
                        // getInt also accepts a numeric string such as "1010", so either form
                        // triggers the refresh.
                        if (json.get("errNum") != null && json.getInt("errNum") == 1010) {
                            // the session token has expired
                            UtilityMethods.refreshToken(getActivity(), sessionMgr);
                            MyProgressDialog.dismissProgressDialog();

                        }


                    } else {
                        if(showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : "+e);
            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    //################################## SEND PAY REQUEST  ###############################################

    private void initiatePaymentRequest(boolean showDialog, String token) {
        // The token is the transaction id from the top-up reply, so this request only makes sense
        // after handleTopUpTransactionResponse has set it.
        JSONObject body = new JSONObject();
        try {
            body.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(showDialog) {
            MyProgressDialog.showProgressDialog(getActivity(), "Loading ..");
        }
        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.INITIATE_PAY, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, body, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                MyProgressDialog.dismissProgressDialog();
                handleInitiatePaymentRequestResponse(result, showDialog);
                System.out.println(result);
            }

            @Override
            public void onError(String error) {
                // On failure only the dialog closes, and the user stays on the top-up screen
                // without a message.
                try {
                    MyProgressDialog.dismissProgressDialog();
                } catch (Exception e) {
                    //No progress dialog
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * errFlag 0 with transactionData opens the confirmation screen. errFlag 1 refreshes the
     * session on errNum 1010 and toasts errMsg. Any other value only dismisses the dialog and
     * logs.
     */
    private void handleInitiatePaymentRequestResponse(String response, boolean showDialog) {

        if (response != null && !"".equals(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.get("errFlag") != null) {
                    if (Integer.valueOf(json.get("errFlag").toString()) == 0) {
                        // show confirmation page

                        if(showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }

                        // Every extra below comes from a required key. A reply lacking name,
                        // business_logo_url, transaction_amount or the top-level transactionId
                        // throws, and no screen opens. Both boolean extras are sent as true for
                        // the confirmation screen.
                        if (json.get("transactionData") != null) {

                            JSONObject transactionData = json.getJSONObject("transactionData");

                            Intent confirm = new Intent(getActivity(), WafiiPAYConfirmationActivity.class);
                            confirm.putExtra("business_name", transactionData.getString("name"));
                            confirm.putExtra("business_logo_url", transactionData.getString("business_logo_url"));
                            confirm.putExtra("transaction_amount", transactionData.getString("transaction_amount"));
                            confirm.putExtra("transaction_id", json.getString("transactionId"));
                            confirm.putExtra("is_payment_request", true);
                            confirm.putExtra("is_initial_topup", true);
                            startActivity(confirm);

                        }

                    } else if (Integer.valueOf(json.get("errFlag").toString()) == 1) {

                        // Unlike handleTopUpTransactionResponse, the token refresh comes before the
                        // error toast here, so both run when errNum is 1010.
                        if (json.get("errNum") != null && json.getInt("errNum") == 1010) {
                            // the session token has expired
                            UtilityMethods.refreshToken(getActivity(), sessionMgr);
                            MyProgressDialog.dismissProgressDialog();

                        }
                        if (json.get("errMsg") != null) {
                            String errDesc = json.getString("errMsg");
                            Toast.makeText(getActivity(), errDesc, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        if(showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : "+e);
            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }


    //######################################### GET KYC TOP UP DETAILS ##########################################

    private void getDetails(boolean showDialog) {

        JSONObject body = new JSONObject();
        HashMap<String, String> headers  = new HashMap<String, String>();

        // The session token travels in a sessiontoken header here, while the POST calls hand it to
        // OkHttp3Connection directly.
        headers.put("sessiontoken", sessionMgr.getSessionToken());

        // statusCode is not checked. Any body, including one sent with an error status, goes
        // through the same errFlag checks.
        SimpleHttp.get(Endpoints.GET_TOP_UP_DETAILS, headers, new SimpleHttpResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response) {
                handleTopUpDetailsResponse(response, showDialog);
            }
        });
    }

    private void handleTopUpDetailsResponse(String response, boolean showDialog) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.get("errFlag") != null) {
                    if (Integer.valueOf(json.get("errFlag").toString()) == 0) {
                        // show top-up details
                        if(json.get("topUpAmount") != null) {
                            // getInt turns the value into an int, so a topUpAmount of 30 sets the
                            // field to "30" and shows "30JD". This replaces the default "50" for
                            // later transactions.
                            topUpAmount = String.valueOf(json.getInt("topUpAmount"));
                            amountETxt.setText(json.getInt("topUpAmount") + "JD");
                        }
                        // has guards this key, so a reply without hasCard leaves the card state
                        // unchanged. The other keys here throw when they are absent.
                        if (json.has("hasCard")) {
                            if (json.getInt("hasCard") == 1) {
                                hasCard = true;
                                // The add-card button appears only for users who already have a
                                // card, while Next then starts the transaction directly.
                                addNewCardButton.setVisibility(View.VISIBLE);
                            }
                        }
                        // Arabic locales read description_ar and others read description. A
                        // missing key throws and ends the update, but the amount and card state
                        // set above are kept.
                        if(getResources().getConfiguration().locale.toString().contains("ar")){
                            if(json.get("description_ar") != null) {
                                descriptionTxt.setText(json.getString("description_ar"));
                            }
                        } else {
                            if(json.get("description") != null) {
                                descriptionTxt.setText(json.getString("description"));
                            }
                        }


                    } else if (Integer.valueOf(json.get("errFlag").toString()) == 1) {

                        // The only caller passes false, so with errFlag 1 the screen just keeps
                        // its current contents.
                        if(showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }

                    } else {
                        System.out.println("Error at GET SUBS");
                        if(showDialog) {
                            MyProgressDialog.dismissProgressDialog();
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : "+e);
            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }

    /**
     * Looks views up through getActivity(), so the fragment's layout must already be part of the
     * host activity's view tree.
     */
    private void initViews() {
        amountETxt = getActivity().findViewById(R.id.amount_etxt);
        addNewCardButton = getActivity().findViewById(R.id.add_new_card_btn);
        nextButton = getActivity().findViewById(R.id.next_btn);
        descriptionTxt = getActivity().findViewById(R.id.description_txt);
    }

}
