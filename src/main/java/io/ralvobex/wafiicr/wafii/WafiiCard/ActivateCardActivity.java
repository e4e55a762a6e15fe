/*
 * Checks the passcode on the device, posts it to the activation route, and on success restarts the
 * main tabs in a new task. From then on the screen the user sees is rebuilt from the server's card
 * state, not by this fragment. Server errors show the server's message. An expired token starts a
 * refresh, but the activation is not retried.
 */
package io.ralvobex.wafiicr.wafii.WafiiCard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import io.ralvobex.wafiicr.wafii.Activities.MainActivityTabs;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card tab once the card has been delivered: the user picks the four-digit passcode that unlocks
 * the card tab from now on, which activates the card.
 */
public class ActivateCardActivity extends Fragment {

    EditText passcodeTxt, confirmPasscodeTxt;
    Button activateButton;
    SessionManager sessionMgr;

    public ActivateCardActivity() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_activate_card, container, false);
        // Any locale whose text does not contain "ar" is forced to left-to-right; a matching
        // locale keeps the direction it already has. The test is a plain substring match.
        if (!getResources().getConfiguration().locale.toString().contains("ar"))
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        sessionMgr = new SessionManager(getActivity());

        passcodeTxt = view.findViewById(R.id.new_passcode_etxt);
        confirmPasscodeTxt = view.findViewById(R.id.confirm_passcode_etxt);
        activateButton = view.findViewById(R.id.activate_card_btn);
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String passcode = passcodeTxt.getText().toString();
                // Only the length is checked: "123" and "12345" stop here, and the confirm field
                // is compared only once the length passes.
                if (passcode.length() != 4) {
                    Toast.makeText(getActivity(), R.string.enter_passcode, Toast.LENGTH_SHORT).show();
                } else if (!passcode.equals(confirmPasscodeTxt.getText().toString())) {
                    Toast.makeText(getActivity(), R.string.passcodes_do_not_match, Toast.LENGTH_SHORT).show();
                } else {
                    activateCard(passcode);
                }
            }
        });
        return view;
    }

    private void activateCard(String passcode) {
        JSONObject body = new JSONObject();
        try {
            body.put("passcode", passcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Showing the shared progress dialog closes any earlier one. Both callbacks below dismiss
        // it.
        MyProgressDialog.showProgressDialog(getActivity(), "Loading...");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.ACTIVATE_CARD, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, body, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                // Dismissed before parsing, so that an error toast or the restarted tabs do not
                // appear underneath it.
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
                JSONObject json = new JSONObject(response);
                if (json.get("errFlag") != null) {
                    if (Integer.valueOf(json.get("errFlag").toString()) == 0) {

                        // The tabs are built again from the new KYC status, which now shows the
                        // passcode screen of an active card.
                        Intent home = new Intent(getActivity(), MainActivityTabs.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task,
                        // this fragment's host included, so back does not return to the activation
                        // form.
                        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(home);

                    } else if (Integer.valueOf(json.get("errFlag").toString()) == 1) {
                        int errNum = json.getInt("errNum");
                        if (errNum == 1010) {
                            // The activation is not sent again after the refresh; the user has to
                            // tap again to use the new token.
                            UtilityMethods.refreshToken(getActivity(), sessionMgr);
                        } else {
                            // Unlike the Updates tab, every other error number shows the server's
                            // errMsg here.
                            Toast.makeText(getActivity(), json.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        }
    }
}
