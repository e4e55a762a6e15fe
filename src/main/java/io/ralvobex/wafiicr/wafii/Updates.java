/*
 * Fetches the explore feed once each time the tab's view is built, and fills the list with one row
 * per business that carries an ad. The request goes through OkHttp3Connection with the stored
 * session token. Its reply arrives on the main thread, which is why responseHandler can set the
 * adapter directly. The updates list is a field that is cleared before each fill, so a later load
 * replaces the earlier rows instead of adding to them.
 */
package io.ralvobex.wafiicr.wafii;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import io.ralvobex.wafiicr.wafii.Models.Update;
import io.ralvobex.wafiicr.wafii.Models.UpdatesAdapter;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Updates tab: the current ad of each business in the explore feed. Star and love taps only mark
 * the row.
 */
public class Updates extends Fragment {

    ListView updatesListView;
    SessionManager sessionMgr;
    ArrayList<Update> updates = new ArrayList<>();

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Updates() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_updates, container, false);

        // Built here and not in the constructor, because the fragment has no context until it is
        // attached.
        sessionMgr = new SessionManager(getContext());
        updatesListView = view.findViewById(R.id.updates_list_view);

        // Runs on every view creation, so coming back to the tab after its view was destroyed
        // loads the feed again.
        getUpdates();
        return view;
    }

    private void getUpdates() {
        JSONObject jsonParamObj = new JSONObject();
        // GET never reads the body, so the empty object is only there to fill the parameter.
        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_EXPLORE, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, jsonParamObj,
                new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("MainActivity", "onSuccess: " + result);
                        // OkHttp3Connection routes only 2xx replies here; any other status goes to
                        // onError.
                        responseHandler(result);
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    /**
     * A business without an ad description has no update and is left out.
     */
    private void responseHandler(String response) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                // errFlag may arrive as a number or as a string, and going through toString parses
                // both. A flag that is not numeric throws and ends in the catch below.
                if (Integer.valueOf(jsonObj.get("errFlag").toString()) == 0) {

                    updates.clear();
                    JSONArray exploreArray = jsonObj.getJSONArray("explore");
                    for (int i = 0; i < exploreArray.length(); i++) {
                        JSONObject obj = exploreArray.getJSONObject(i);
                        // getString throws when a key is missing, which ends the loop before the
                        // adapter is set. Example: descriptions "Sale", "" and "New menu" give two
                        // rows.
                        if (!obj.getString("adDescription").isEmpty()) {
                            updates.add(new Update("", obj.getString("businessId"), obj.getString("businessName"), obj.getString("businessLogoURL"),
                                    obj.getString("adDescription"), obj.getString("imageURL"), "", false, false));
                        }
                    }
                    // A fresh adapter over the shared list replaces any adapter set by an earlier
                    // load.
                    updatesListView.setAdapter(new UpdatesAdapter(updates, getContext(), null, null));

                } else if (Integer.valueOf(jsonObj.get("errFlag").toString()) == 1) {
                    int errNum = jsonObj.getInt("errNum");
                    // Nothing in this class listens for the refresh broadcast, so the feed is
                    // fetched again only when the view is next created.
                    if (errNum == 1010) {
                        UtilityMethods.refreshToken(getActivity(), sessionMgr);
                    } else if (errNum == 103) {
                        Toast.makeText(getContext(), jsonObj.getString("errMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        }
    }
}
