/*
 * Lets a user send an invitation code from the card tab and reacts to the server's reply. The
 * submit button checks the trimmed text, sendInvitationCode posts it with the session token while
 * a progress dialog shows, and responseHandler reads the reply. An errFlag of 0 restarts the tabs
 * in a fresh task; an errFlag of 1 either refreshes the token or shows the server's message.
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
 * Card tab for users who need an invitation: the code a card holder shared lets them apply for
 * the card.
 */
public class InvitationCodeActivity extends Fragment {

    EditText invitationCodeTxt;
    Button submitButton;
    SessionManager sessionMgr;

    public InvitationCodeActivity() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_invitation_code, container, false);
        if (!getResources().getConfiguration().locale.toString().contains("ar"))
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // The session manager supplies the token sent with each request and is also handed to the
        // token refresh.
        sessionMgr = new SessionManager(getActivity());

        invitationCodeTxt = view.findViewById(R.id.invitation_code_etxt);
        submitButton = view.findViewById(R.id.submit_code_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a code made only of spaces counts as empty and shows the
                // fill-in message instead of sending a request; the same trimmed text is what gets
                // sent.
                if (invitationCodeTxt.getText().toString().trim().length() > 0) {
                    sendInvitationCode(invitationCodeTxt.getText().toString().trim());
                } else {
                    Toast.makeText(getActivity(), R.string.fill_in_all_fields, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    private void sendInvitationCode(String code) {
        JSONObject body = new JSONObject();
        try {
            body.put("invitation_code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyProgressDialog.showProgressDialog(getActivity(), "Loading...");
        // Both callbacks dismiss the dialog; onError does nothing else, so a failed request leaves
        // the screen as it was and shows no message.
        OkHttp3Connection.doOkHttp3Connection(Endpoints.INVITATION_CODE, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, body, new OkHttp3Connection.OkHttp3RequestCallback() {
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

    /**
     * A null or empty reply is ignored. errFlag is parsed from its text form, so it may arrive as
     * a number or a string. A missing or non-numeric errFlag throws and is only printed by the
     * catch below, and any value other than 0 or 1 does nothing.
     */
    private void responseHandler(String response) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.get("errFlag") != null) {
                    if (Integer.valueOf(json.get("errFlag").toString()) == 0) {

                        // The tabs are built again from the new KYC status.
                        Intent home = new Intent(getActivity(), MainActivityTabs.class);
                        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(home);

                    } else if (Integer.valueOf(json.get("errFlag").toString()) == 1) {
                        int errNum = json.getInt("errNum");
                        // On errNum 1010 only the token is refreshed and the code is not sent
                        // again; every other errNum shows the server's errMsg.
                        if (errNum == 1010) {
                            UtilityMethods.refreshToken(getActivity(), sessionMgr);
                        } else {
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
