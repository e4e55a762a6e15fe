/*
 * Shows the chosen transfer and sends it. onCreate reads amount, message, name and to_id from the
 * intent that ToTransferActivity builds, and shows them along with the recipient's initials.
 * Tapping next posts to_id, amount and message to the send-money endpoint. A LoadingDialog shown
 * for the request reports the outcome. On failure it shows an error and becomes cancellable. On
 * success, its dismissal opens MainActivityTabs.
 */
package io.ralvobex.wafiicr.wafii.WafiiCard.Transfers;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.Activities.MainActivityTabs;
import io.ralvobex.wafiicr.wafii.LoadingDialog;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferConfirmationActivity extends AppCompatActivity {


    private TextView nameTxt,ppTxt,amountLabelTxt,messageTxt;
    private Button nextButton;
    private RelativeLayout ppBG;
    private SessionManager sessionMgr;
    /**
     * An extra that is missing leaves these empty strings in place, and they are still sent as
     * they are.
     */
    private String amount = "";
    private String message = "";
    private String name = "";
    private String to_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_confirmation);
        // The views must be found before the extras are read, because the extras are written
        // straight into them.
        initViews();

        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            if (arguments.containsKey("amount")) {
                amount = arguments.getString("amount");

                amountLabelTxt.setText(amount);
            }
            if (arguments.containsKey("message")) {
                message = arguments.getString("message");
                messageTxt.setText(message);
            }

            if (arguments.containsKey("name")) {
                name = arguments.getString("name");
                nameTxt.setText(name);

                // Initials of the first two name parts
                String[] words = name.trim().split(" +");
                // For "ann  lee smith", splitting on runs of spaces gives three words, so pp is
                // "AL". An empty name splits into one empty word, and the isEmpty check then
                // leaves ppTxt untouched instead of failing in substring.
                if (words.length > 1) {
                    String pp = words[0].substring(0, 1).toUpperCase()
                            + words[1].substring(0, 1).toUpperCase();
                    ppTxt.setText(pp);
                } else if (!words[0].isEmpty())
                    ppTxt.setText(words[0].substring(0, 1).toUpperCase());
            }
            if (arguments.containsKey("to_id")) {
                to_id = arguments.getString("to_id");
            }
        }

        sessionMgr = new SessionManager(this);

        ppBG.setBackground(getResources().getDrawable(R.drawable.contact_bg_conf));
    }

    private void initViews() {

        nameTxt = (TextView) findViewById(R.id.name_txt);
        ppTxt = (TextView) findViewById(R.id.pp_txt);
        ppBG = (RelativeLayout) findViewById(R.id.rL);
        amountLabelTxt = (TextView) findViewById(R.id.amount_txt);
        messageTxt = (TextView) findViewById(R.id.txes_txt);
        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMoney();
            }
        });
    }

    /**
     * Each tap on next sends another request and shows another dialog.
     */
    private void sendMoney() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("to_id", to_id);
            // The amount is sent as the string received, for example "12.5", not as a number.
            obj.put("amount", amount);
            obj.put("message", message);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog stays non-cancellable until an error is shown. On success it is not made
        // cancellable.
        final LoadingDialog loadingDialog = new LoadingDialog(TransferConfirmationActivity.this,"","");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        System.out.println(obj.toString());

        OkHttp3Connection.doOkHttp3Connection(Endpoints.SEND_MONEY, this.sessionMgr.getSessionToken() , OkHttp3Connection.Request_type.POST, obj, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(final String result) {
                Log.d("MainActivity", "onSuccess: "+result);

                System.out.println(result);
                handleSendMoneyResponse(result,loadingDialog);


            }

            @Override
            public void onError(String error) {
                // The loading dialog shows the failure and can then be dismissed, as for an
                // error reply.
                loadingDialog.setCancelable(true);
                loadingDialog.setError("Something went wrong","Please try again later");
                try{
                    MyProgressDialog.dismissProgressDialog();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * The dialog is passed in so that every result path can change the same instance the user is
     * looking at.
     */
    private void handleSendMoneyResponse(String result,LoadingDialog loadingDialog) {
        if(result==null|| "".equals(result)) {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
            loadingDialog.setCancelable(true);
            loadingDialog.setError("Something went wrong","Please try again later");
            return;
        }
        try {
            JSONObject returnObj = new JSONObject(result);

            if (returnObj.get("errFlag") == null) {
                return;
            }
            // errFlag is compared through its string form, so 0 and "0" both count as success. A
            // non-numeric value throws and reaches the catch.
            if(Integer.valueOf(returnObj.get("errFlag").toString()) ==0){
                loadingDialog.setSuccess();
                // The main screen opens only when the success dialog is dismissed, not as soon as
                // the reply arrives.
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Intent i = new Intent(TransferConfirmationActivity.this, MainActivityTabs.class);
                        // CLEAR_TOP closes the activities above an existing MainActivityTabs in
                        // the task, which takes the transfer screens off the back stack.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("card","");
                        startActivity(i);
                    }
                });

            }
            else if(Integer.valueOf(returnObj.get("errFlag").toString()) ==1)
            {
                if (returnObj.get("errNum")!=null)
                {

                    // Made cancellable so the user can dismiss the error. If errNum is missing,
                    // get throws instead and the catch below shows the same error.
                    loadingDialog.setCancelable(true);
                    loadingDialog.setError("Something went wrong","Please try again later");
                    int errnum = returnObj.getInt("errNum");
                    if(errnum==1010)
                    {
                        // A token refresh is started after the error is shown, and the transfer is
                        // not sent again here.
                        UtilityMethods.refreshToken(this,sessionMgr);
                    }
                    else if(errnum==101)
                    {
                        String errMsg = returnObj.get("errMsg").toString();
                    }
                    else if(errnum==103)
                    {
                        String errMsg = returnObj.get("errMsg").toString();
                    }
                }
            }
            else
            {
                System.out.println("Error at GET SUBS");

            }

        }
        catch(Exception e){
            System.out.println("Exception : "+e);
            loadingDialog.setCancelable(true);
            loadingDialog.setError("Something went wrong","Please try again later");
        }

    }
}
