/*
 * Shows a user's card offers in three parts: the current active offer, a horizontal strip of
 * limited offers that can be claimed or swapped, and a two-column grid of nearby offers sent with
 * the device's coordinates. Views and the session are bound in onActivityCreated. Each onResume
 * fires the active, limited and more offers requests, and each reply is parsed by its handler,
 * which fills a list and rebuilds an adapter. A tap in the limited strip stores selectedOffer,
 * which the claim button reads. A successful claim feeds back into setActiveOffer. The location
 * code and getMoreOffers share lastLatitude and lastLongitude.
 */
package io.ralvobex.wafiicr.wafii.WafiiCard.Offers;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.joecheatham.simplehttp.SimpleHttp;
import com.joecheatham.simplehttp.SimpleHttpResponseHandler;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.ralvobex.wafiicr.wafii.Activities.MainActivityTabs;
import io.ralvobex.wafiicr.wafii.AlertDialog;
import io.ralvobex.wafiicr.wafii.LoadingDialog;
import io.ralvobex.wafiicr.wafii.Models.CardOffer;
import io.ralvobex.wafiicr.wafii.Models.CardOfferAdapter;
import io.ralvobex.wafiicr.wafii.Models.RecyclerItemClickListener;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends Fragment despite the Activity suffix, and is shown inside MainActivityTabs, which the
 * claim dialog casts the host to.
 */
public class MainCardOffersActivity extends Fragment {
    FusedLocationProviderClient mFusedLocationClient;
    RelativeLayout activeOfferRL, limitedOffersRL, bottomDrawer, bottomDrawerOverlay;
    TextView activeOfferBusinessName, activeOfferCashback, activeOfferExpiry;
    CircleImageView activeOfferIMGView;
    RecyclerView limitedOffersRecyclerView;
    RecyclerView moreOffersRecyclerView;
    /**
     * Backing list for the limited strip's adapter; cleared and refilled on each successful reply,
     * and indexed by the tap position in its click listener.
     */
    ArrayList<CardOffer> limitedOffers = new ArrayList<>();
    /**
     * Backing list for the more offers grid, rebuilt the same way; its tap listener reads
     * coordinates from it by position.
     */
    ArrayList<CardOffer> moreOffers = new ArrayList<>();
    /**
     * True while the limited offers list is shown by the swap button, so the next tap hides it
     * again.
     */
    boolean swapPressed = false;
    /**
     * Set once an active offer has been shown; from then on claiming asks for confirmation because
     * it replaces that offer.
     */
    boolean hasActiveOffer = false;
    TextView claimOfferTitle, claimOfferDescription, claimOfferExpiry;
    CircleImageView claimOfferIMGView;
    Button claimOfferButton;
    Button swapButton;
    SessionManager sessionMgr;
    /**
     * Offer last tapped in the limited strip; the claim button does nothing while it is null, and
     * the claim success handler reads it again when the dialog is dismissed.
     */
    CardOffer selectedOffer;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code is ignored there.
     */
    int PERMISSION_ID = 44;
    /**
     * Stay 0,0 until a fix arrives, so requests made before that send "0.0" for both values.
     */
    double lastLatitude = 0, lastLongitude = 0;
    /**
     * Set once the permission has been asked for, and once the location settings have been
     * opened, so that a user who comes back without them is not sent there again on every resume.
     */
    boolean askedForPermission = false, openedLocationSettings = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_main_card_offers, container, false);
        // The locale string is checked for the substring "ar"; any locale without it is forced to
        // left-to-right, and a matching one keeps the default direction.
        if (!getResources().getConfiguration().locale.toString().contains("ar")) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews looks views up through the activity rather than the returned view, so it runs
        // here, after onCreateView has inflated the layout.
        initViews();

        // sessionMgr and mFusedLocationClient set here are used by every request and by the
        // location code that onResume starts.
        if (getActivity() != null) {
            sessionMgr = new SessionManager(getActivity());
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            // Limited offers scroll sideways in one row; more offers are laid out two per row.
            LinearLayoutManager limitedOffersLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            limitedOffersRecyclerView.setLayoutManager(limitedOffersLinearLayoutManager);
            GridLayoutManager moreOffersGridLayoutManager = new GridLayoutManager(getActivity(), 2);
            moreOffersRecyclerView.setLayoutManager(moreOffersGridLayoutManager);
        }


    }

    /**
     * If permission is missing, this asks for it. If location is off, it opens settings once.
     * Otherwise it uses the cached last location and falls back to requesting one fresh fix. The
     * more offers request is sent only once coordinates are known.
     */
    private void getLastLocation() {
        System.out.println("CHECK PERMISSIOnS : " + checkPermissions());
        System.out.println("IS LOCATION ENABLED : " + isLocationEnabled());

        // Permission is checked before the provider, so a user without permission is asked for it
        // even when location is off.
        if (checkPermissions()) {
            if (isLocationEnabled()) {
                // The cached fix is read first because it needs no new request; its listener runs
                // on the main thread, which gives requestNewLocationData a looper.
                mFusedLocationClient.getLastLocation().addOnCompleteListener(
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(Task<Location> task) {
                                Location location = task.getResult();
                                if (location == null) {
                                    requestNewLocationData();
                                } else {
                                    lastLatitude = location.getLatitude();
                                    lastLongitude = location.getLongitude();
                                    getMoreOffers();
                                }
                            }
                        }
                );
            } else if (!openedLocationSettings) {
                // When location is turned off, the settings screen opens once. Returning from it
                // resumes the fragment, and onResume checks again.
                openedLocationSettings = true;
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        } else {
            requestPermissions();
        }
    }


    /**
     * Runs when the permission dialog answers with PERMISSION_ID. Only the first result is read,
     * which belongs to ACCESS_COARSE_LOCATION, the first entry requested; so coarse being granted
     * is enough to go on, and checkPermissions accepts it too.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_ID) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();
            }
        }
    }

    /**
     * Counts location as on when either the GPS or the network provider is enabled, so a device
     * with only network location still passes.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private boolean checkPermissions() {
        // Either coarse or fine location is enough: a user who grants only the approximate location
        // still gets the nearby offers.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    /**
     * Both permissions are asked for together; the user may grant only the coarse one, and
     * checkPermissions still accepts that.
     */
    private void requestPermissions() {
        System.out.println("REQUESTING PERMISSION");
        ActivityCompat.requestPermissions(
                getActivity(),
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_ID
        );
    }

    /**
     * Asks for exactly one high-accuracy fix when no cached location exists; setNumUpdates(1)
     * stops updates after the first result, so mLocationCallback fires once per call.
     */
    private void requestNewLocationData() {

        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Interval and fastest interval are in milliseconds, so the single fix is delivered as
        // soon as one is available.
        mLocationRequest.setInterval(5);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        if (getActivity() != null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        }

        // requestLocationUpdates needs a looper to deliver the callback; on a thread without one
        // no request is made and getMoreOffers is not called again.
        if (Looper.myLooper() != null) {
            mFusedLocationClient.requestLocationUpdates(
                    mLocationRequest, mLocationCallback,
                    Looper.myLooper()
            );
        }

    }

    /**
     * Receives the single fresh fix, stores it as the last coordinates and resends the more offers
     * request with them.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            lastLatitude = mLastLocation.getLatitude();
            lastLongitude = mLastLocation.getLongitude();
            getMoreOffers();
        }
    };

    /**
     * Fills the active offer card. For example cashback "10" and expiry "5" give "10% " plus the
     * cashback string and "5 " plus the days_remaining string. The card is shown and the limited
     * list is hidden. Resetting the swap button and reloading the limited offers keeps the strip
     * consistent with the new active offer.
     */
    private void setActiveOffer(String businessName, String cashback, String expiry, String logoURL) {
        activeOfferBusinessName.setText(businessName);
        activeOfferCashback.setText(cashback + "% " + getString(R.string.cashback));
        activeOfferExpiry.setText(expiry + " " + getString(R.string.days_remaining));
        // Clipping to the view's outline keeps the loaded logo inside the circular image view.
        activeOfferIMGView.setClipToOutline(true);
        Picasso.get().load(logoURL).into(activeOfferIMGView);
        activeOfferRL.setVisibility(View.VISIBLE);
        limitedOffersRL.setVisibility(View.GONE);
        hasActiveOffer = true;
        swapButton.setText(getString(R.string.swap));
        // The list is now hidden, so the next swap tap shows it.
        swapPressed = false;

        getLimitedOffers();
    }

    /**
     * Binds every view and click handler once; all later code assumes these fields are set, and
     * none of it runs if the fragment has no activity yet.
     */
    private void initViews() {
        if (getActivity() != null) {
            activeOfferRL = getActivity().findViewById(R.id.activeOfferRL);
            activeOfferBusinessName = getActivity().findViewById(R.id.activeoffer_business_name);
            activeOfferCashback = getActivity().findViewById(R.id.active_offer_cashback);
            activeOfferExpiry = getActivity().findViewById(R.id.activeoffer_expiry);
            activeOfferIMGView = getActivity().findViewById(R.id.activeOfferLogoIMGView);
            limitedOffersRL = getActivity().findViewById(R.id.limitedOffersRL);
            limitedOffersRecyclerView = getActivity().findViewById(R.id.limitedOffersRecyclerView);
            moreOffersRecyclerView = getActivity().findViewById(R.id.moreOffersRecylerView);
            bottomDrawer = getActivity().findViewById(R.id.bottomDrawer);

            bottomDrawerOverlay = getActivity().findViewById(R.id.bottomDrawerOverlay);
            // Tapping the overlay closes the claim drawer without changing selectedOffer.
            bottomDrawerOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDrawer.setVisibility(View.GONE);
                }
            });

            // The drawer starts hidden and only opens when a limited offer is tapped.
            bottomDrawer.setVisibility(View.GONE);

            claimOfferTitle = getActivity().findViewById(R.id.claim_offer_title);
            claimOfferDescription = getActivity().findViewById(R.id.claim_offer_description);
            claimOfferIMGView = getActivity().findViewById(R.id.claim_offer_img);
            claimOfferExpiry = getActivity().findViewById(R.id.claim_offer_expiry);

            claimOfferButton = getActivity().findViewById(R.id.claim_offer_btn);
            // Claiming takes three paths: without a card the user is offered the card tab, with an
            // active offer the claim waits for confirmation, and otherwise it is sent at once.
            claimOfferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedOffer != null) {
                        if (sessionMgr.getHasWafiiCard()) {
                            if (hasActiveOffer) {
                                final AlertDialog alertDialog = new AlertDialog(getActivity(), getString(R.string.confirmation), "Are you sure you want to swap the offer? You will not be able to claim it again.");
                                alertDialog.show();
                                alertDialog.setButton1ClickListener(getString(R.string.yes), true, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        claimOffer(selectedOffer.getId());
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.setButton2ClickListener(getString(R.string.cancel), false, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                    }
                                });
                            }else{
                                claimOffer(selectedOffer.getId());

                            }
                        } else {
                            final AlertDialog alertDialog = new AlertDialog(getActivity(), getString(R.string.error),
                                    getString(R.string.limited_offers_c_only));
                            alertDialog.show();
                            alertDialog.setImage(R.drawable.failuretick);
                            alertDialog.setButton1ClickListener(getString(R.string.get_card), true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    ((MainActivityTabs) getActivity()).setTabAt(0);
                                }
                            });
                            alertDialog.setButton2ClickListener(getString(R.string.cancel), false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                        }

                    }
                }
            });

            swapButton = getActivity().findViewById(R.id.swap_button);
            // Toggles the limited offers list open and closed; the label reads cancel while the
            // list is open and swap while it is hidden.
            swapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getResources().getInteger(android.R.integer.config_longAnimTime);

                    if (swapPressed) {
                        swapButton.setText(getString(R.string.swap));
                        limitedOffersRL.setVisibility(View.GONE);
                    } else {
                        swapButton.setText(getString(R.string.cancel));
                        limitedOffersRL.setVisibility(View.VISIBLE);
                    }

                    swapPressed = !swapPressed;
                }
            });
        }

    }

    /**
     * Sends the session token to the active offer endpoint; the status code is not used, and only
     * the body decides the outcome.
     */
    private void getActiveOffer() {
        HashMap<String, String> authMap = new HashMap<>();
        authMap.put("sessiontoken", sessionMgr.getSessionToken());
        SimpleHttp.get(Endpoints.GET_ACTIVE_OFFER, authMap, new SimpleHttpResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response) {
                handleActiveOfferResponse(response);
            }
        });
    }

    /**
     * Reads errFlag through toString and Integer.valueOf, so it may arrive as a number or a
     * numeric string. org.json's get throws when a key is missing, so a reply without errFlag or
     * data ends in the catch rather than at the null checks. On 0 the offer is shown, which also
     * reloads the limited offers. A value of 1 changes nothing, and any other value is only
     * logged.
     */
    private void handleActiveOfferResponse(String response) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject responseObj = new JSONObject(response);
                // The null checks pass for any present key; a missing key has already thrown.
                if (responseObj.get("errFlag") != null) {
                    int err = Integer.valueOf(responseObj.get("errFlag").toString());
                    if (err == 0) {
                        if (responseObj.get("data") != null) {
                            JSONObject dataObj = responseObj.getJSONObject("data");
                            setActiveOffer(dataObj.getString("business_name"), dataObj.getString("cashback"),
                                    dataObj.getString("expiry"), dataObj.getString("business_logo_url"));
                        }
                    } else if (err != 1) {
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
     * Called from onResume and again from every setActiveOffer, so the strip is refreshed after
     * each active offer is shown.
     */
    private void getLimitedOffers() {
        HashMap<String, String> authMap = new HashMap<>();
        authMap.put("sessiontoken", sessionMgr.getSessionToken());
        SimpleHttp.get(Endpoints.GET_LIMITED_OFFERS, authMap, new SimpleHttpResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response) {
                handleLimitedOffersResponse(response);
            }
        });
    }

    /**
     * Replaces the whole strip on errFlag 0. The list is cleared before parsing, so if one entry
     * is missing a key the items read before it stay in the list but no new adapter is set. Other
     * errFlag values are treated as in handleActiveOfferResponse.
     */
    private void handleLimitedOffersResponse(String response) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject responseObj = new JSONObject(response);
                if (responseObj.get("errFlag") != null) {
                    int err = Integer.valueOf(responseObj.get("errFlag").toString());
                    if (err == 0) {
                        if (responseObj.get("data") != null) {
                            limitedOffers.clear();

                            JSONArray offersArr = responseObj.getJSONArray("data");
                            for (int i = 0; i < offersArr.length(); i++) {
                                JSONObject offerObj = offersArr.getJSONObject(i);
                                // Limited offers need no map target, so both coordinates are 0;
                                // details holds the offer's description text.
                                limitedOffers.add(
                                        new CardOffer(offerObj.getString("id"), offerObj.getString("business_logo_url"),
                                                offerObj.getString("cashback"), offerObj.getString("business_name"), offerObj.getString("expiry"),
                                                offerObj.getString("details"), 0 , 0)
                                );
                            }

                            // A new adapter is created over the same list each time rather than
                            // notifying the old one.
                            CardOfferAdapter adapter = new CardOfferAdapter(limitedOffers, getContext(), null);
                            limitedOffersRecyclerView.setAdapter(adapter);

                            limitedOffersRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    System.out.println(limitedOffers.get(position).getBusinessName());
                                    selectedOffer = limitedOffers.get(position);
                                    claimOfferTitle.setText(limitedOffers.get(position).getCashback() + "% " + getString(R.string.cashback_at) + " " + limitedOffers.get(position).getBusinessName());
                                    claimOfferExpiry.setText(limitedOffers.get(position).getExpiry() + " " + getString(R.string.days_remaining));
                                    claimOfferDescription.setText(limitedOffers.get(position).getDetails());
                                    claimOfferIMGView.setClipToOutline(true);
                                    Picasso.get().load(limitedOffers.get(position).getLogoURL()).into(claimOfferIMGView);
                                    bottomDrawer.setVisibility(View.VISIBLE);
                                }
                            }));
                        }
                    } else if (err != 1) {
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
     * POSTs the current coordinates as strings, so 24.7 becomes "24.7" and the unset case "0.0".
     * It is called from onResume, after a cached fix and from mLocationCallback, so a single
     * resume can send it more than once.
     */
    private void getMoreOffers() {
        HashMap<String, String> authMap = new HashMap<>();
        authMap.put("sessiontoken", sessionMgr.getSessionToken());
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("latitude", String.valueOf(lastLatitude));
        bodyParams.put("longitude", String.valueOf(lastLongitude));
        SimpleHttp.post(Endpoints.GET_MORE_OFFERS, bodyParams, authMap, new SimpleHttpResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response) {
                System.out.println(response);
                handleMoreOffersResponse(response);
            }
        });
    }

    /**
     * Parses nearby offers, whose keys differ from the limited ones: logo_url and name, with an
     * optional dist object and Location object. Parsing, adapter rebuild and errFlag handling
     * follow handleLimitedOffersResponse.
     */
    private void handleMoreOffersResponse(String response) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject responseObj = new JSONObject(response);
                if (responseObj.get("errFlag") != null) {
                    int err = Integer.valueOf(responseObj.get("errFlag").toString());
                    if (err == 0) {
                        if (responseObj.get("data") != null) {
                            moreOffers.clear();

                            JSONArray offersArr = responseObj.getJSONArray("data");
                            for (int i = 0; i < offersArr.length(); i++) {
                                JSONObject offerObj = offersArr.getJSONObject(i);
                                // Distance and coordinates are only used when the reply carries them: the
                                // early 0,0 request's reply has none, even when it arrives after a fix
                                if (offerObj.has("dist")) {
                                    // The distance is stored in the details slot, so 2.5 becomes
                                    // "2.5 KM". The id and expiry are empty because these entries
                                    // are not claimed and have no expiry shown.
                                    moreOffers.add(
                                            new CardOffer("", offerObj.getString("logo_url"),
                                                    offerObj.getString("cashback"), offerObj.getString("name"), "",
                                                    offerObj.getJSONObject("dist").getDouble("calculated") + " KM",
                                                    offerObj.getJSONObject("Location").getDouble("latitude"),
                                                    offerObj.getJSONObject("Location").getDouble("longitude"))
                                    );
                                } else {
                                    moreOffers.add(
                                            new CardOffer("", offerObj.getString("logo_url"),
                                                    offerObj.getString("cashback"), offerObj.getString("name"), "", "",
                                                    0,
                                                    0)
                                    );
                                }
                            }

                            CardOfferAdapter adapter = new CardOfferAdapter(moreOffers, getContext(), null);
                            moreOffersRecyclerView.setAdapter(adapter);

                            moreOffersRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Builds a navigation URI to the offer. For example 24.7 and
                                    // 46.6 give "google.navigation:q=24.7,46.6".
                                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + String.format("%s,%s", moreOffers.get(position).getLatitude(), moreOffers.get(position).getLongitude()));
                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                    // Make the Intent explicit by setting the Google Maps package
                                    mapIntent.setPackage("com.google.android.apps.maps");
                                    // When no app handles the maps intent, a maps web URL from the
                                    // last known position to the offer is opened instead, so the
                                    // tap still leads somewhere.
                                    if (mapIntent.resolveActivity(getContext().getPackageManager()) != null) {
                                        getContext().startActivity(mapIntent);
                                    } else {
                                        String url = "http://maps.google.com/maps?saddr=" + lastLatitude + "," + lastLongitude +
                                                "&daddr=" + moreOffers.get(position).getLatitude() + "," + moreOffers.get(position).getLongitude();
                                        Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        getContext().startActivity(i2);
                                    }
                                }
                            }));
                        }
                    } else if (err != 1) {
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
     * Posts the offer id with the session token and blocks the screen with a loading dialog until
     * handleClaimOfferResponse closes it.
     */
    private void claimOffer(String offerId) {
        System.out.println("CLAIMING : " + offerId);
        HashMap<String, String> authMap = new HashMap<>();
        authMap.put("sessiontoken", sessionMgr.getSessionToken());
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("offer_id", offerId);


        // The dialog cannot be cancelled, so the user waits for the claim response. Every branch
        // of the handler ends by dismissing it or marking it successful.
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity(), "", "");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        SimpleHttp.post(Endpoints.CLAIM_OFFER, bodyParams, authMap, new SimpleHttpResponseHandler() {
            @Override
            public void onResponse(int statusCode, String response) {
                System.out.println(response);
                handleClaimOfferResponse(response, loadingDialog);
            }
        });
    }

    /**
     * Only errFlag 0 counts as success; it also leaves the dialog open in its success state. Parse
     * failures and empty replies are reported like errFlag 1, while any other errFlag closes the
     * dialog with only a log line.
     */
    private void handleClaimOfferResponse(String response, final LoadingDialog loadingDialog) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject responseObj = new JSONObject(response);
                if (responseObj.get("errFlag") != null) {
                    int err = Integer.valueOf(responseObj.get("errFlag").toString());
                    if (err == 0) {
                        loadingDialog.setSuccess();
                        // The active card is updated only when the success dialog is dismissed;
                        // selectedOffer is read at that moment, so a different tap before then
                        // would show that offer instead.
                        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                bottomDrawer.setVisibility(View.GONE);
                                // setActiveOffer also reloads the limited offers, so the claimed
                                // offer's list is refreshed after a swap.
                                setActiveOffer(selectedOffer.getBusinessName(), selectedOffer.getCashback(),
                                        selectedOffer.getExpiry(), selectedOffer.getLogoURL());
                            }
                        });
                    } else if (err == 1) {
                        loadingDialog.dismiss();
                        // An errFlag of 1, like a reply that is empty or can't be read, is shown
                        // to the user as a claim failure.
                        Toast.makeText(getContext(), getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                    } else {
                        loadingDialog.dismiss();
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
                loadingDialog.dismiss();
                Toast.makeText(getContext(), getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
            loadingDialog.dismiss();
            Toast.makeText(getContext(), getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on every return to the fragment, including coming back from the settings screen or the
     * permission dialog, so all three lists are reloaded each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActiveOffer();
        getLimitedOffers();
        // With permission the location flow starts at once; without it the user is asked only on
        // the first resume, and askedForPermission stops the prompt from reappearing on later
        // resumes.
        if (checkPermissions()) {
            getLastLocation();
        } else if (!askedForPermission) {
            askedForPermission = true;
            requestPermissions();
        }
        // Sent right away with whatever coordinates are stored, 0,0 before the first fix, so the
        // grid fills without waiting; a later fix sends the request again with real coordinates.
        getMoreOffers();
    }
}
