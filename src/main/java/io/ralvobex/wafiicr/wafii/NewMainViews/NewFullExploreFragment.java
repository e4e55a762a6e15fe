/*
 * Shows a searchable list of shops and a horizontal strip of category tabs, both filled from the
 * backend using the device location. onResume checks location permission and asks for it once if
 * it is missing; with permission it reads the last known location, or requests one fresh fix, then
 * calls getFullExplore and stores the coordinates in lastLatitude and lastLongitude.
 * responseHandler1 turns the reply into index-aligned categories and fullExploreRow lists, plus
 * the all_stores shops. Typing three or more characters replaces the shop list with search
 * results, and clearing the box reloads the explore data. Tapping a category shows that group's
 * shops; tapping it again restores every shop.
 */
package io.ralvobex.wafiicr.wafii.NewMainViews;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.ralvobex.wafiicr.wafii.Models.Business;
import io.ralvobex.wafiicr.wafii.Models.BusinessesAdapter;
import io.ralvobex.wafiicr.wafii.Models.Category;
import io.ralvobex.wafiicr.wafii.Models.CategoryAdapter;
import io.ralvobex.wafiicr.wafii.Models.FullExploreRow;
import io.ralvobex.wafiicr.wafii.Models.RecyclerItemClickListener;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFullExploreFragment extends Fragment {

    ListView businessesList;
    SessionManager sessionMgr;
    EditText searchBar;
    RecyclerView categoriesList;

    /**
     * One entry per group in the explore reply, in the same order as categories, so a tap at
     * position n in the category strip shows fullExploreRow.get(n).
     */
    private ArrayList<FullExploreRow> fullExploreRow =  new ArrayList<FullExploreRow>();
    private ArrayList<Category> categories =  new ArrayList<Category>();
    /**
     * Backs the shop list after an explore load, but handleSearchResponse also clears and refills
     * it with search results.
     */
    private ArrayList<Business> businesses =  new ArrayList<Business>();
    /**
     * A separate copy of all_stores that searches never touch, used to restore the full list when
     * a selected category is tapped again.
     */
    private ArrayList<Business> fullBusinesses =  new ArrayList<Business>();
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    int PERMISSION_ID = 44;
    /**
     * Set once the permission has been asked for, so the resume that follows the dialog does not
     * ask again.
     */
    boolean permissionRequested = false;
    /**
     * Coordinates of the latest location; they stay 0,0 until a location arrives, so the explore
     * call in onResume runs with 0,0 before that.
     */
    double lastLatitude = 0, lastLongitude = 0;
    TextView titleTxt;
    /**
     * Index of the category whose shops are shown, or -1 while the list shows all shops.
     */
    int selectedPosition = -1;

    FusedLocationProviderClient mFusedLocationClient;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; all view lookups happen later in onActivityCreated.
        return inflater.inflate(R.layout.activity_new_full_explore,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());


        sessionMgr = new SessionManager(getActivity());

        // Views are found through the hosting activity, so these ids must exist in whatever layout
        // that activity has inflated.
        titleTxt = getActivity().findViewById(R.id.bar_title_txt);
        titleTxt.setText("All Shops");

        searchBar = getActivity().findViewById(R.id.search_txt);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searching starts at three characters, and each further keystroke sends a new
                // request; lengths 1 and 2 do nothing, so the list keeps what it last showed. For
                // example, typing "caf" posts a search for "caf", and deleting back to an empty
                // box reloads the explore data at the stored coordinates.
                if(s.toString().length()>=3) {
                    searchResult(s.toString());
                } else if(s.toString().length() == 0 ) {

                    getFullExplore(lastLatitude, lastLongitude);
                }
            }
        });

        categoriesList = getActivity().findViewById(R.id.categoriesRecyclerView);

        businessesList = getActivity().findViewById(R.id.businessesListview);

        // The category strip scrolls horizontally in forward order.
        LinearLayoutManager horizontal = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false);

        categoriesList.setLayoutManager(horizontal);

        // Taps are read through a touch listener on the RecyclerView rather than on each item, so
        // the adapter position decides which row is shown.
        categoriesList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // tapping the selected category again shows all businesses
                if(position== selectedPosition) {
                    // A new CategoryAdapter is set over the same categories list, and the shop
                    // list goes back to fullBusinesses, not businesses, since businesses may hold
                    // search results.
                    CategoryAdapter categoryAdapter = new CategoryAdapter(categories, getActivity());
                    categoriesList.setAdapter(categoryAdapter);

                    BusinessesAdapter businessesAdapter = new BusinessesAdapter(fullBusinesses, getActivity());
                    businessesList.setAdapter(businessesAdapter);
                    selectedPosition = -1;
                } else {

                    // Skips taps on positions with no row, for example while getFullExplore has
                    // just cleared fullExploreRow and its reply has not arrived; selectedPosition
                    // then keeps its old value.
                    if (position < fullExploreRow.size()) {
                        BusinessesAdapter businessesAdapter = new BusinessesAdapter(fullExploreRow.get(position).getBusinesses(), getActivity());
                        businessesList.setAdapter(businessesAdapter);
                        selectedPosition = position;
                    }


                }
            }
        }));
    }

    /**
     * Posts the query as search_string to the search endpoint with the session token and passes
     * the reply to handleSearchResponse.
     */
    private void searchResult(String query) {

        System.out.println("GETTING TRANSACTIONS");
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("search_string", query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println(sessionMgr.getSessionToken());
        System.out.println(Endpoints.GET_PAY_TRANSACTIONS);

        OkHttp3Connection.doOkHttp3Connection(Endpoints.SEARCH, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, jsonBody, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                System.out.println(result);
                // The reply is parsed and the list adapter is replaced inside this callback.
                handleSearchResponse(result);
            }

            @Override
            public void onError(String error) {
                // On failure only a progress dialog is dismissed, and the shop list is left as it
                // was.
                try {
                    MyProgressDialog.dismissProgressDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads errFlag: 0 means data holds an array of shops that replace the list; 1 with errNum
     * 1010 calls refreshToken, and 101 or 103 show errMsg in a toast. Any other errFlag is only
     * printed. Any exception, such as a missing field, is caught and printed, so a failure inside
     * the loop happens before the new adapter is set.
     */
    private void handleSearchResponse(String responseStr) {
        if (responseStr != null && !"".equals(responseStr)) {
            try {
                JSONObject resJsonObj = new JSONObject(responseStr);
                if (resJsonObj.get("errFlag") != null) {
                    // errFlag is parsed through toString, so both a number and a string of digits
                    // are accepted.
                    if (Integer.valueOf(resJsonObj.get("errFlag").toString()) == 0) {

                        businesses.clear();
                        JSONArray data = resJsonObj.getJSONArray("data");
                        for (int i=0; i<data.length(); i++){
                            JSONObject object = new JSONObject(data.get(i).toString());
                            // Each has_ flag becomes true only when its integer is 1; any other
                            // value gives false.
                            Business business = new Business(object.getString("name"),object.getString("logo_url"),object.getString("category"),
                                    object.getInt("has_wafiipay")==1,object.getInt("has_loyalty")==1,object.getInt("has_cashback")==1,object.getDouble("latitude"),object.getDouble("longitude"),object.getString("cashback"),object.getString("phone"));

                            businesses.add(business);
                        }

                        BusinessesAdapter businessesAdapter = new BusinessesAdapter(businesses,getActivity());
                        businessesList.setAdapter(businessesAdapter);





                    } else if (Integer.valueOf(resJsonObj.get("errFlag").toString()) == 1) {
                        if (resJsonObj.get("errNum") != null) {
                            int errNum = resJsonObj.getInt("errNum");
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(getActivity(),sessionMgr);
                            } else if (errNum == 101) {
                                if (resJsonObj.get("errMsg") != null) {
                                    Toast.makeText(getActivity(), resJsonObj.getString("errMsg"), Toast.LENGTH_SHORT).show();

                                }
                            } else if (errNum == 103) {
                                if (resJsonObj.get("errMsg") != null) {
                                    Toast.makeText(getActivity(), resJsonObj.getString("errMsg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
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



    /**
     * Clears fullExploreRow at once, then sends a GET with lat and lon appended as path segments
     * and an empty JSON body. Before any location is known the URL ends in /0.0/0.0, because Java
     * prints a double zero as 0.0.
     */
    private void getFullExplore(double lat, double lon) {

        System.out.println("GETTING TRANSACTIONS");
        fullExploreRow.clear();
        JSONObject jsonBody = new JSONObject();
        System.out.println(sessionMgr.getSessionToken());
        System.out.println(Endpoints.GET_PAY_TRANSACTIONS);

        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_FULL_EXPLORE_V2+"/"+lat+"/"+lon, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, jsonBody, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("MainActivity", "onSuccess: " + result);
                System.out.println(result);
                // The reply is parsed by responseHandler1, which rebuilds both lists and both
                // adapters.
                responseHandler1(result);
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
     * On errFlag 0 the four lists are cleared and rebuilt from data and all_stores, and new
     * adapters are then set for the category strip and the shop list. errFlag 1 is handled exactly
     * as in handleSearchResponse, and any exception is caught and printed.
     */
    private void responseHandler1(String responseStr) {
        if (responseStr != null && !"".equals(responseStr)) {
            try {
                JSONObject resJsonObj = new JSONObject(responseStr);
                if (resJsonObj.get("errFlag") != null) {
                    if (Integer.valueOf(resJsonObj.get("errFlag").toString()) == 0) {

                        businesses.clear();
                        categories.clear();
                        fullExploreRow.clear();
                        fullBusinesses.clear();


                        JSONArray data = resJsonObj.getJSONArray("data");

                        // Each element of data is one group with title, icon_logo_url and a stores
                        // array. It yields one FullExploreRow and one Category at the same index,
                        // which keeps strip positions and row positions aligned.
                        for (int i = 0; i < data.length(); i++) {
                            ArrayList<Business> rowBusinesses = new ArrayList<Business>();
                            // The element is cast directly, so a non-object entry throws and ends
                            // parsing through the outer catch.
                            JSONObject newObject = (JSONObject) data.get(i);
                            JSONArray stores = newObject.getJSONArray("stores");
                            for(int j = 0; j<stores.length(); j++) {

                                Business business= null;
                                JSONObject object = new JSONObject(stores.get(j).toString());
                                business = new Business(object.getString("name"), object.getString("logo_url"), object.getString("category"),
                                        object.getInt("has_wafiipay") == 1, object.getInt("has_loyalty") == 1, object.getInt("has_cashback") == 1, object.getDouble("latitude"), object.getDouble("longitude"), object.getString("cashback"),object.getString("phone"));

                                rowBusinesses.add(business);

                            }


                            // The row and the strip get two separate Category objects built from
                            // the same title and icon URL.
                            fullExploreRow.add(new FullExploreRow(new Category("",newObject.getString("title"),newObject.getString("icon_logo_url")),rowBusinesses));
                            categories.add(new Category("",newObject.getString("title"),newObject.getString("icon_logo_url")));

                        }

                        // all_stores is a flat list independent of the groups; it fills the list
                        // shown when no category is selected.
                        JSONArray allStores = resJsonObj.getJSONArray("all_stores");

                        for (int k = 0; k<allStores.length(); k++) {

                            JSONObject object = new JSONObject(allStores.get(k).toString());

                            // Each shop is built twice, so businesses and fullBusinesses hold
                            // separate objects; replacing businesses with a search leaves
                            // fullBusinesses intact.
                            businesses.add(new Business(object.getString("name"), object.getString("logo_url"), object.getString("category"),
                                    object.getInt("has_wafiipay") == 1, object.getInt("has_loyalty") == 1, object.getInt("has_cashback") == 1, object.getDouble("latitude"), object.getDouble("longitude"),object.getString("cashback"),object.getString("phone") ));

                            fullBusinesses.add(new Business(object.getString("name"),object.getString("logo_url"),object.getString("category"),
                                    object.getInt("has_wafiipay")==1,object.getInt("has_loyalty")==1,object.getInt("has_cashback")==1,object.getDouble("latitude"),object.getDouble("longitude"),object.getString("cashback"),object.getString("phone")));

                        }

                        // Adapters are created only after every list is filled, so the strip and
                        // the shop list appear together.
                        CategoryAdapter categoryAdapter = new CategoryAdapter(categories,getActivity());
                        categoriesList.setAdapter(categoryAdapter);

                        BusinessesAdapter businessesAdapter = new BusinessesAdapter(businesses,getActivity());
                        businessesList.setAdapter(businessesAdapter);




                    } else if (Integer.valueOf(resJsonObj.get("errFlag").toString()) == 1) {
                        if (resJsonObj.get("errNum") != null) {
                            int errNum = resJsonObj.getInt("errNum");
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(getActivity(),sessionMgr);
                            } else if (errNum == 101) {
                                if (resJsonObj.get("errMsg") != null) {
                                    Toast.makeText(getActivity(), resJsonObj.getString("errMsg"), Toast.LENGTH_SHORT).show();

                                }
                            } else if (errNum == 103) {
                                if (resJsonObj.get("errMsg") != null) {
                                    Toast.makeText(getActivity(), resJsonObj.getString("errMsg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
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

    /**
     * Needs both location permissions and an enabled GPS or network provider. It asks the fused
     * client for the cached location and falls back to requestNewLocationData when there is none.
     * With location off it opens the system location settings; without permission it requests it,
     * with the result reported under PERMISSION_ID.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation(){
        // check if permissions are given
        System.out.println("CHECK PERMISSIOnS : "+checkPermissions());
        System.out.println("IS LOCATION ENABLED : "+isLocationEnabled());
        if (checkPermissions()) {

            // check if location is enabled
            if (isLocationEnabled()) {

                // getting last
                // location from
                // FusedLocationClient
                // object
                mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        // A failed task counts as no last location, so a fresh one is requested.
                        Location location = task.isSuccessful() ? task.getResult() : null;
                        if (location == null) {
                            requestNewLocationData();
                        } else {

                            // The explore data is requested before the coordinates are stored; the
                            // stored values serve later reloads when the search box is cleared or
                            // the fragment resumes.
                            getFullExplore(location.getLatitude(), location.getLongitude());
                            lastLatitude = location.getLatitude();
                            lastLongitude = location.getLongitude();


                        }
                    }
                });
            } else {
                // The settings screen returns no result here; when the user comes back, onResume
                // calls getLastLocation again and repeats these checks.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        } else {
            // if permissions aren't available,
            // request for permissions
            requestPermissions();
        }
    }

    // requests a single fresh location
    // when no last location is known
    @SuppressLint("MissingPermission")
    private void requestNewLocationData(){

        // Initializing LocationRequest
        // object with appropriate methods
        LocationRequest mLocationRequest = new LocationRequest();
        // High accuracy with a 5 ms interval and no fastest limit, but setNumUpdates(1) ends the
        // request after one fix, so mLocationCallback runs once per call.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(5);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        // setting LocationRequest
        // on FusedLocationClient
        if(getActivity()!=null) {
            // Fetches the client again when the fragment is still attached; otherwise the one from
            // onActivityCreated is reused.
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        }
        // On a thread without a Looper no update is requested at all; otherwise results arrive on
        // the calling thread's Looper.
        if(Looper.myLooper()!=null) {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
        }
    }

    /**
     * Receives the single fix asked for by requestNewLocationData, loads the explore data for it
     * and stores its coordinates.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            getFullExplore(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            lastLatitude = mLastLocation.getLatitude();
            lastLongitude = mLastLocation.getLongitude();
        }
    };

    // method to check for permissions

    private boolean checkPermissions() {
        // Both coarse and fine location must be granted for this to return true.
        return ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED;
    }

    // method to request for permissions
    private void requestPermissions(){
        System.out.println("REQUESTING PERMISSION");
        // Asks for coarse and fine location together in one dialog.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ID);
    }

    // method to check
    // if location is enabled
    private boolean isLocationEnabled(){
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on counts as location enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        if (requestCode == PERMISSION_ID) {
            // Only grantResults[0], the coarse-location entry in the requested order, is checked;
            // getLastLocation then checks both permissions again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("CHECK PERMISSIOnS : "+checkPermissions());
        // When permission is missing, the request dialog pauses and resumes this fragment, so
        // onResume, and with it this check, runs again; the permission is asked for only once.
        if(checkPermissions()){
            // With permission already granted, location is read on every resume, so returning from
            // the settings screen or the permission dialog retries the lookup.
            getLastLocation();
        } else if (!permissionRequested) {
            permissionRequested = true;
            requestPermissions();
        }

        // Runs on every resume with the stored coordinates, whatever the location path does. On
        // the first resume these are 0,0, and when a real location arrives getFullExplore runs
        // again with it, so two explore requests can be in flight.
        getFullExplore(lastLatitude,lastLongitude);

    }
}
