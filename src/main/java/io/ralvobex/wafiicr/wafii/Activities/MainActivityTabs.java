/*
 * Builds the main tabbed screen. The tab list always starts with a Card tab. Launch extras, or
 * without a matching extra the KYC status reply, decide which tabs are appended; a
 * CollectionPagerAdapter is then built from the list and bound to the ViewPager and
 * SmartTabLayout. Once tabs exist, two follow-up GETs run: a pending payment request switches to
 * the Pay tab, and an active referral offer reveals the referral banner for card holders.
 * Separately, every creation posts the current FCM token to the server. The tabs list and
 * cardFragmentStatus are shared by every builder, which appends to the list and reads both.
 */
package io.ralvobex.wafiicr.wafii.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import io.ralvobex.wafiicr.wafii.ProfileActivity;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityTabs extends AppCompatActivity {

    private ImageButton settingsButton;
    private RelativeLayout referralView;
    private TextView referralText;
    private SessionManager sessionMgr;
    /**
     * Labels in display order. The size doubles as the tab count that picks the Pay index. Each
     * builder appends to it, so running a second builder on the same instance would repeat labels.
     */
    ArrayList<String> tabs = new ArrayList<String>();
    /**
     * -1 means no status. The voucher, pay and card extras set it to 10, the card_added extra to
     * 6, and otherwise the KYC status sets it, with 5 folded to -1. Every adapter build receives
     * it.
     */
    int cardFragmentStatus = -1;
    private String language = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabs);

        sessionMgr = new SessionManager(MainActivityTabs.this);

        // Any locale string containing "ar", such as ar_JO, counts as Arabic. Each tab builder
        // repeats the same test to choose its label set, and both label sets have the same length.
        if (getResources().getConfiguration().locale.toString().contains("ar")) {
            language = "ar";
        } else {
            language = "en";
        }

        // This first label is added unconditionally, so tabs holds one entry before any branch
        // below appends more.
        if (getResources().getConfiguration().locale.toString().contains("ar")) {
            tabs.add("البطاقة");
        } else {
            tabs.add("Card");
        }
        // GET TABS  according to if subscribed to Wafii Card or not
        Bundle b = getIntent().getExtras();
        if (b != null) {

            // Only the first matching extra is handled, in this order. The "voucher" and "pay"
            // paths first build all six tabs, where Vouchers is at 5 and Pay at 3.
            if (b.containsKey("card")) {
                setStatus(10);
            } else if (b.containsKey("voucher")) {
                setStatus(10); setTabAt(5);
            } else if (b.containsKey("card_added")) {
                // setTabs(6) keeps status 6, which is neither 5 nor -1, so Offers, Pay, Loyalty
                // and Vouchers follow Card. That makes five tabs, with Pay at index 2.
                setTabs(6);
            } else if (b.containsKey("pay")) {
                setStatus(10); setTabAt(3);
            } else {
                // Extras that carry none of the four keys are treated the same as no extras.
                getKYCStatus();
            }
        } else {
            getKYCStatus();
        }
        referralText = (TextView) findViewById(R.id.referral_txt);
        referralView = (RelativeLayout) findViewById(R.id.referralRL);

        // Only handleReferralActiveResponse makes this banner visible.
        referralView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivityTabs.this, ReferralActivity.class));
            }
        });

        settingsButton = (ImageButton) findViewById(R.id.profileButton);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivityTabs.this, ProfileActivity.class));
            }
        });

        // handleHasPaymentRequestResponse picks its tab index from tabs.size() and
        // handleReferralActiveResponse reads the has-card flag that the KYC reply sets, so both
        // checks run once the tabs are built: here when an extra built them, else after the KYC
        // reply.
        if (tabs.size() > 1) hasPaymentRequest();

        if (tabs.size() > 1) isReferralActive();


        // Send the current FCM token to the server
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        JSONObject serverBody = new JSONObject();
                        try {

                            serverBody.put("fcm_token", token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        SessionManager sessionMgr = new SessionManager(getApplicationContext());
                        OkHttp3Connection.doOkHttp3Connection(Endpoints.FCM_REFRESH_TOKEN, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.POST, serverBody,
                                new OkHttp3Connection.OkHttp3RequestCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        Log.d("MainActivity", "onSuccess: " + result);
                                    }

                                    @Override
                                    public void onError(String error) {
                                    }
                                });

                    }
                });

    }

    /**
     * Status 5 is rewritten to -1 after Spending is added, so the four-label block is skipped and
     * the tabs become Card, Spending. A status of -1 adds nothing; any other value adds Offers,
     * Pay, Loyalty and Vouchers. Example: setTabs(6) on a single Card tab gives five tabs and
     * passes 6 to the adapter.
     */
    public void setTabs(int status) {
        cardFragmentStatus = status;
        if (cardFragmentStatus == 5) {
            cardFragmentStatus = -1;

            if (getResources().getConfiguration().locale.toString().contains("ar")) {
                tabs.add("تحليل الصرف");
            } else {
                tabs.add("Spending");
            }

        }

        if (cardFragmentStatus != -1) {
            if (getResources().getConfiguration().locale.toString().contains("ar")) {
                tabs.add("العروض");
                tabs.add("إدفع QR");
                tabs.add("نقاط الولاء");
                tabs.add("القسائم");
            } else {
                tabs.add("Offers");
                tabs.add("Pay");
                tabs.add("Loyalty");
                tabs.add("Vouchers");
            }
        }
        // A new adapter is made on every call from the current label list, its size, the status
        // and the session's has-card flag.
        CollectionPagerAdapter collectionPagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager(), tabs.size(), tabs, cardFragmentStatus, sessionMgr.getHasWafiiCard(), MainActivityTabs.this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Pages are laid out right to left whatever the locale.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
        viewPager.setAdapter(collectionPagerAdapter);

        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // The tab strip is bound after setAdapter so it reads the new adapter's pages.
        viewPagerTab.setViewPager(viewPager);
    }

    //KYCStatus
    private void getKYCStatus() {
        JSONObject serverBody = new JSONObject();
        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_KYC_STATUS, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, serverBody,
                new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("MainActivity", "onSuccess: " + result);
                        System.out.println(result);
                        handleKYCStatusResponse(result);
                    }

                    @Override
                    public void onError(String error) {
                        try {
                            MyProgressDialog.dismissProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(MainActivityTabs.this, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Builds the tabs from the KYC "status". A status of 5 marks the user as holding a Wafii card
     * and leaves only the Card tab; any other status adds the four extra tabs. The pager is built
     * only when "status" is present; errFlag 1 shows the server's errMsg instead.
     */
    private void handleKYCStatusResponse(String jsonResponse) {
        if (jsonResponse != null && !"".equals(jsonResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.get("errFlag") != null) {
                    if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 0) {
                        if(jsonObject.has("status")) {
                            // getInt also accepts a numeric string. Example: status 3 stays 3 and
                            // adds four labels, five tabs in all, so a pending payment later
                            // selects index 2.
                            cardFragmentStatus = jsonObject.getInt("status");
                            if (cardFragmentStatus == 5) {
                                // The flag is stored before the adapter is built below, so both
                                // the adapter and the later referral check see it.
                                sessionMgr.setHasWafiiCard(true);
                                cardFragmentStatus = -1;
                            }
                            if (cardFragmentStatus != -1) {
                                if (getResources().getConfiguration().locale.toString().contains("ar")) {
                                    tabs.add("العروض");
                                    tabs.add("إدفع QR");
                                    tabs.add("نقاط الولاء");
                                    tabs.add("القسائم");
                                } else {
                                    tabs.add("Offers");
                                    tabs.add("Pay");
                                    tabs.add("Loyalty");
                                    tabs.add("Vouchers");
                                }
                            }
                            CollectionPagerAdapter collectionPagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager(), tabs.size(), tabs, cardFragmentStatus, sessionMgr.getHasWafiiCard(), MainActivityTabs.this);

                            ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
                            viewPager.setOffscreenPageLimit(1);
                            viewPager.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
                            viewPager.setAdapter(collectionPagerAdapter);

                            SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
                            viewPagerTab.setViewPager(viewPager);
                            // These start only on the errFlag 0 path when "status" is present. An
                            // errFlag 1 reply, or one with no status, leaves both unrequested.
                            hasPaymentRequest();
                            isReferralActive();
                        }
                    } else if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 1) {
                        // getString throws if errMsg is absent, and the catch below only logs it.
                        Toast.makeText(MainActivityTabs.this, jsonObject.getString("errMsg"), Toast.LENGTH_SHORT).show();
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
     * On error only the progress dialog is closed, and the banner is left as it was.
     */
    private void isReferralActive() {
        JSONObject serverBody = new JSONObject();
        OkHttp3Connection.doOkHttp3Connection(Endpoints.IS_REFERAL_ACTIVE, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, serverBody,
                new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("MainActivity", "onSuccess: " + result);
                        System.out.println(result);
                        handleReferralActiveResponse(result);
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
     * The banner is shown only when errFlag is 0, the session says the user holds a Wafii card,
     * and the reply has "amount". Example: an amount of "5" gives the earn text followed by " 5
     * JDs". Any exception is swallowed and the banner is left unchanged.
     */
    private void handleReferralActiveResponse(String jsonResponse) {
        if (jsonResponse != null && !"".equals(jsonResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.get("errFlag") != null) {
                    if (Integer.parseInt(jsonObject.get("errFlag").toString()) == 0) {
                        if (sessionMgr.getHasWafiiCard()) {
                            if (jsonObject.has("amount")) {
                                referralText.setText(getString(R.string.earn) + " " + jsonObject.getString("amount") + " " + "JDs");
                                referralView.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }
            } catch (Exception ex) {

            }
        }
    }


    // TO SHOW WAFI CARD DETAILS
    public void setStatus(int status) {
        // Appends five labels after Card, six in all, and builds the pager with the given status.
        // Unlike setTabs, no status value changes which labels are added.
        cardFragmentStatus = status;
        if (getResources().getConfiguration().locale.toString().contains("ar")) {
            tabs.add("العروض");
            tabs.add("تحليل الصرف");
            tabs.add("إدفع QR");
            tabs.add("نقاط الولاء");
            tabs.add("القسائم");
        } else {
            tabs.add("Offers");
            tabs.add("Spending");
            tabs.add("Pay");
            tabs.add("Loyalty");
            tabs.add("Vouchers");
        }

        CollectionPagerAdapter collectionPagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager(), tabs.size(), tabs, cardFragmentStatus, sessionMgr.getHasWafiiCard(), MainActivityTabs.this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
        viewPager.setAdapter(collectionPagerAdapter);

        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager);
    }

    /**
     * Rebuilds the adapter and pager from the current tabs without adding any, then selects the
     * page. setCurrentItem must follow setAdapter, because before that the pager has no pages to
     * select.
     */
    public void setTabAt(int index) {
        CollectionPagerAdapter collectionPagerAdapter = new CollectionPagerAdapter(getSupportFragmentManager(), tabs.size(), tabs, cardFragmentStatus, sessionMgr.getHasWafiiCard(), MainActivityTabs.this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
        viewPager.setAdapter(collectionPagerAdapter);

        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager);
        viewPager.setCurrentItem(index);
    }

    /**
     * On error only the progress dialog is closed, and the selected tab stays as built.
     */
    private void hasPaymentRequest() {
        JSONObject serverBody = new JSONObject();
        OkHttp3Connection.doOkHttp3Connection(Endpoints.HAS_PAYMENT_REQUEST, sessionMgr.getSessionToken(), OkHttp3Connection.Request_type.GET, serverBody,
                new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("MainActivity", "onSuccess: " + result);
                        System.out.println(result);
                        handleHasPaymentRequestResponse(result);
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
     * A reply with errFlag 0 and a "transactionId" key opens the Pay tab. After setStatus the tabs
     * are Card, Offers, Spending, Pay, Loyalty, Vouchers, so Pay is at 3. After the five-tab
     * layout (Card, Offers, Pay, Loyalty, Vouchers) it is at 2. errFlag 1 is ignored, and other
     * flags are only logged.
     */
    private void handleHasPaymentRequestResponse(String jsonResponse) {
        if (jsonResponse != null && !"".equals(jsonResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.get("errFlag") != null) {
                    if (Integer.valueOf(jsonObject.get("errFlag").toString()) == 0) {
                        if (jsonObject.has("transactionId")) {
                            if (tabs.size() == 6) {
                                setTabAt(3);
                            } else {
                                setTabAt(2);
                            }
                        }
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
}
