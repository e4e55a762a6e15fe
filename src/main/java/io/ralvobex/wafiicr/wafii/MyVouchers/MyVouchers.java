/*
 * Fragment that shows the user's purchased vouchers in a ListView and a horizontal strip of
 * services in a RecyclerView, reloading both from the server on every onResume. getServices sends
 * a request through SimpleHttp and responseHandler2 turns the reply into Service objects and a
 * ServicesAdapter whose taps open card categories, voucher denominations or a donation screen.
 * getVouchers sends a request through OkHttp3Connection and responseHandler4 refills
 * voucherArrayList, toggles the empty-list text and sets a new VouchersAdapter. Tapping a voucher
 * either opens a barcode dialog or copies its code to the clipboard. Both handlers read errFlag
 * from the reply, with 0 for success and 1 for failure, and on errNum 1010 they call
 * UtilityMethods.refreshToken.
 */
package io.ralvobex.wafiicr.wafii.MyVouchers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.joecheatham.simplehttp.SimpleHttp;
import com.joecheatham.simplehttp.SimpleHttpResponseHandler;

import io.ralvobex.wafiicr.wafii.BarCodeDialog;
import io.ralvobex.wafiicr.wafii.Donations.DonationActivity;
import io.ralvobex.wafiicr.wafii.Models.OnListFragmentInteractionListenerGeneral;
import io.ralvobex.wafiicr.wafii.Models.Service;
import io.ralvobex.wafiicr.wafii.Models.ServicesAdapter;
import io.ralvobex.wafiicr.wafii.Models.Update;
import io.ralvobex.wafiicr.wafii.Models.Voucher;
import io.ralvobex.wafiicr.wafii.Models.VouchersAdapter;
import io.ralvobex.wafiicr.wafii.PrepaidCards.CardCategoriesActivity;
import io.ralvobex.wafiicr.wafii.PrepaidCards.Category;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.TalabatVouchers.VouchersDenominationsActivity;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyVouchers extends Fragment{
    /**
     * Created in onActivityCreated and read for the session token by both requests; onResume,
     * which sends them, runs after onActivityCreated in the fragment lifecycle, so it exists by
     * then.
     */
    private SessionManager sessionMgr;
    private RecyclerView servicesListView;
    private ListView listView;
    private TextView noVouchersTxt;
    /**
     * The same list backs the VouchersAdapter and is indexed by the item click listener; it is
     * cleared and refilled in place, so a clicked position matches an index here.
     */
    private ArrayList<Voucher> voucherArrayList = new ArrayList<Voucher>();
    /**
     * Refilled in place by responseHandler2 and passed to each new ServicesAdapter.
     */
    ArrayList<Service> servicesArray = new ArrayList<Service>();
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MyVouchers() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_my_vouchers, container, false);
        // Forces left-to-right unless the locale string contains "ar"; for example "en_US" becomes
        // LTR, while "ar_JO" keeps the direction the layout would otherwise get.
        if (!getResources().getConfiguration().locale.toString().contains("ar"))
            rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sessionMgr = new SessionManager(getActivity());
        // These ids are looked up through the host activity's view hierarchy, which contains this
        // fragment's view once it is attached.
        servicesListView = getActivity().findViewById(R.id.servicesRecylerView);
        noVouchersTxt = getActivity().findViewById(R.id.no_vouchers_txt);
        listView = getActivity().findViewById(R.id.listViewVouchers);
        // The click position is used directly as an index into voucherArrayList, which holds
        // because the adapter is built over that same list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println(voucherArrayList.get(position).getBusinessLogoURL());
                if(voucherArrayList.get(position).isBarcode()) {
                    // The dialog gets the raw code string to show as a barcode.
                    BarCodeDialog barCodeDialog = new BarCodeDialog(getActivity(), voucherArrayList.get(position).getVoucherCode());
                    barCodeDialog.show();
                }else{
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // A plain-text clip labeled "voucher" whose text is the code, replacing
                    // whatever was on the clipboard.
                    ClipData clip = ClipData.newPlainText("voucher", voucherArrayList.get(position).getVoucherCode());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getActivity(), "Voucher copied to clipboard", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * showDialog only decides whether responseHandler2 dismisses a progress dialog; this method
     * shows none itself. The session token and version travel as request parameters, and the reply
     * body is passed to responseHandler2.
     */
    private void getServices(boolean showDialog) {
        JSONObject reqbody = new JSONObject();
        HashMap<String,String> params = new HashMap<>();
        params.put("sessiontoken",sessionMgr.getSessionToken());
        params.put("version","3.3");
        SimpleHttp.get(Endpoints.GET_SERVICES, params, new SimpleHttpResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response) {
                responseHandler2(response,showDialog);
            }
        });
    }

    /**
     * A null or empty reply is only logged. Any JSON parse error, missing key or bad number inside
     * the try ends in the catch, which prints the exception and leaves the current list and
     * adapter as they were.
     */
    private void responseHandler2(String response, boolean showDialog) {
        if(response!=null && !"".equals(response)){
            try {
                JSONObject jsonObject = new JSONObject(response);

                // org.json's get throws when the key is absent instead of returning null, so a
                // reply without errFlag ends in the catch rather than skipping this block.
                if (jsonObject.get("errFlag") != null) {
                    // Going through toString lets errFlag arrive as a number or a numeric string:
                    // both 0 and "0" give 0, and a non-numeric value throws and is caught.
                    int errFlag = Integer.valueOf(jsonObject.get("errFlag").toString());
                    if (errFlag == 0) {
                        if (jsonObject.get("data") != null) {
                            // Cleared first so repeated onResume calls replace the services
                            // instead of appending duplicates.
                            servicesArray.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject serviceJson = (JSONObject) jsonArray.get(i);
                                // Each entry must have all five string keys; if one is missing the
                                // loop throws, the adapter below is not set, and servicesArray
                                // keeps only the entries read before the failure.
                                servicesArray.add(new Service(serviceJson.getString("id"), serviceJson.getString("logoURL"), serviceJson.getString("type"),serviceJson.getString("businessId"),serviceJson.getString("name")));
                            }
                            // Horizontal and not reversed, so services run left to right in the
                            // order the reply lists them.
                            LinearLayoutManager layoutManager
                                    = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                            servicesListView.setLayoutManager(layoutManager);
                            // A new adapter is built on each successful reply; only the service
                            // callback does anything, and the other two callbacks are left empty.
                            ServicesAdapter adapter = new ServicesAdapter(servicesArray, getActivity(), new OnListFragmentInteractionListenerGeneral() {
                                @Override
                                public void onListFragmentInteraction(Update item) {

                                }

                                @Override
                                public void onListFragmentInteractionService(Service item) {
                                    // Routing: id "zain" opens CardCategoriesActivity with the
                                    // logo URL; any other id with type "voucher" opens
                                    // VouchersDenominationsActivity with name, logo URL and
                                    // business id; everything else opens DonationActivity with the
                                    // service id passed as business_id.
                                    if(item.getId().equals("zain")){
                                        System.out.println(item.getId());
                                        Intent intent = new Intent(getContext(), CardCategoriesActivity.class);
                                        intent.putExtra("logo_url",item.getLogoURL());
                                        startActivity(intent);
                                    }else{
                                        if(item.getType().equals("voucher")){
                                            System.out.println(item.getId());
                                            Intent intent = new Intent(getContext(), VouchersDenominationsActivity.class);
                                            intent.putExtra("vendor",item.getName());
                                            intent.putExtra("logo_url",item.getLogoURL());
                                            intent.putExtra("business_id",item.getBusinessId());
                                            startActivity(intent);
                                        }else {
                                            Intent intent = new Intent(getContext(), DonationActivity.class);
                                            intent.putExtra("business_id",item.getId());
                                            startActivity(intent);
                                        }
                                    }
                                }

                                @Override
                                public void onListFragmentInteractionCategory(Category item) {

                                }
                            });
                            servicesListView.setAdapter(adapter);
                        }
                        // Runs whether or not a data array was present, as long as errFlag was 0.
                        if(showDialog)
                            MyProgressDialog.dismissProgressDialog();
                    }
                    //Fail
                    else if(Integer.valueOf(jsonObject.get("errFlag").toString()) == 1){

                        if(showDialog)
                            MyProgressDialog.dismissProgressDialog();
                        if (jsonObject.get("errNum") != null) {
                            int errNum = jsonObject.getInt("errNum");
                            // Session expired
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(getActivity(),sessionMgr);
                                if(showDialog)
                                    MyProgressDialog.dismissProgressDialog();
                            } else if (errNum == 101) {
                                jsonObject.get("errMsg");
                            }
                            else if (errNum == 103) {
                                jsonObject.get("errMsg");
                            }

                        }
                    }
                    else {
                        // Reached for any errFlag other than 0 or 1.
                        System.out.println("Error at GET SUBS");
                        if(showDialog)
                            MyProgressDialog.dismissProgressDialog();
                    }
                }

            }catch (Exception e){
                System.out.println("Exception : "+e);
            }
        }else{
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Both lists are requested on every resume; only the voucher request passes true, so only
        // that path dismisses a progress dialog when the reply succeeds.
        getServices(false);
        getVouchers(true);
    }

    /**
     * Sends an empty JSON body with a GET and the session token; onSuccess dismisses the progress
     * dialog before handing the body to responseHandler4, and onError only dismisses it, printing
     * any exception that dismissal throws.
     */
    private void getVouchers(final boolean showDialog) {
        JSONObject reqbody = new JSONObject();
        System.out.println("REDEEMING");
        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_VOUCHERS, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, reqbody, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                MyProgressDialog.dismissProgressDialog();
                responseHandler4(result, showDialog);
                System.out.println(result);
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
     * Same reply format as responseHandler2: a null or empty reply is only logged, and parse
     * errors or missing keys end in the catch without touching the list view.
     */
    private void responseHandler4(String response, boolean showDialog) {
        if(response!=null && !"".equals(response)){
            try {
                JSONObject jsonObject = new JSONObject(response);

                if(jsonObject.get("errFlag") != null){
                    int errFlag = Integer.valueOf(jsonObject.get("errFlag").toString());
                    if(errFlag == 0){
                        if(showDialog)
                            MyProgressDialog.dismissProgressDialog();
                        if(jsonObject.get("vouchers")!=null){
                            // Refilled in place rather than replaced, because the click listener
                            // and the adapter both refer to this list object.
                            voucherArrayList.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("vouchers");
                            for(int i=0; i<jsonArray.length();i++){
                                // Each entry needs the keys denomination, date_of_purchase,
                                // voucher_code, business_logo_url and the boolean is_barcode; a
                                // missing key aborts the loop through the catch before the
                                // empty-text state and adapter are updated.
                                voucherArrayList.add(new Voucher(jsonArray.getJSONObject(i).getString("denomination"),jsonArray.getJSONObject(i).getString("date_of_purchase"),jsonArray.getJSONObject(i).getString("voucher_code"),jsonArray.getJSONObject(i).getString("business_logo_url"),jsonArray.getJSONObject(i).getBoolean("is_barcode")));
                            }
                            // An empty array, as in "vouchers": [], shows the no-vouchers text
                            // above an empty list; any voucher hides it again.
                            if(voucherArrayList.size()==0){
                                noVouchersTxt.setVisibility(View.VISIBLE);
                            }else{
                                noVouchersTxt.setVisibility(View.INVISIBLE);
                            }
                            // A new adapter over the same list is set on each successful reply,
                            // which redraws every row.
                            VouchersAdapter adapter = new VouchersAdapter(voucherArrayList,getActivity());
                            listView.setAdapter(adapter);
                        }
                    }
                    //Fail
                    else if(Integer.valueOf(jsonObject.get("errFlag").toString()) == 1){
                        if (jsonObject.get("errNum") != null) {
                            int errNum = jsonObject.getInt("errNum");
                            // Session expired
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(getActivity(),sessionMgr);
                                MyProgressDialog.dismissProgressDialog();
                            }
                        }
                        if (jsonObject.get("errMsg") != null) {
                            String errMsg = jsonObject.getString("errMsg");
                            Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                        }
                    } else{
                        // Reached for any errFlag other than 0 or 1; the lists are left unchanged.
                        if(showDialog)
                            MyProgressDialog.dismissProgressDialog();
                        System.out.println("Error at GET SUBS");
                    }
                }

            }catch (Exception e){
                System.out.println("Exception : "+e);
            }
        }else{
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }
}
