/*
 * Shows a customer's standing with one business: points and their money value, tier, progress
 * toward the next level, the business's logo and background image, the text for four program
 * tiers, and a horizontal list of that business's offers. onCreate fills the header from Intent
 * extras and stores business_id. It then sends three authenticated GET requests whose URLs end in
 * that id. Each success callback passes the JSON text to its own handler, which checks errFlag and
 * updates only its own views or fields. The program handler stores the four tier descriptions that
 * design shows when a tier button is pressed. Every request here passes hasDialog as false, so
 * progress-dialog dismissal in the success paths is skipped.
 */
package io.ralvobex.wafiicr.wafii.NewMainViews;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;
import com.squareup.picasso.Picasso;

import io.ralvobex.wafiicr.wafii.Models.Offer;
import io.ralvobex.wafiicr.wafii.Models.OfferAdapter;
import io.ralvobex.wafiicr.wafii.Models.OnListFragmentInteractionListenerOffer;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class  SubscriptionDetailActivity extends AppCompatActivity {

    SessionManager sessionMgr;
    Typeface regularTF;
    Typeface mediumTF;

    TextView customerPointsTxt,customerTierTxt,visitsDescriptionTxt,businessNameTxt,visitsDoneTxt,programDescriptionTxt,pointsValueTxt;
    RoundedHorizontalProgressBar progressBar;
    Button subscribePayButton,starterButton,silverButton,goldButton,platinumButton;
    /**
     * Set from the business_id extra in onCreate and appended after a slash to every request URL;
     * it stays empty when the Intent has no extras.
     */
    String businessId="";
    ImageView businessLogoImgView;
    ImageView bgImgView;
    RecyclerView offerView;

    /**
     * Cleared and refilled by responseHandler3 on each successful offers response, then handed to
     * a new OfferAdapter.
     */
    ArrayList<Offer> offerArrayList = new ArrayList<>();

    /**
     * The four tier descriptions stay null until getProgram's response fills them in
     * responseHandler; design reads them when a tier is selected.
     */
    String starterDescription;
    String silverDescription;
    String goldDescription;
    String platinumDescription;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_detail);

        // The medium face marks the selected tier button and the regular face is restored on the
        // other three.
        mediumTF = Typeface.createFromAsset(getResources().getAssets(), "fonts/SofiaProMedium.otf");
        regularTF = Typeface.createFromAsset(getResources().getAssets(), "fonts/SofiaPro.otf");
        sessionMgr = new SessionManager(this);


        // Must run after setContentView and before the extras are read, because every later step
        // writes into the views bound here.
        initViews();





        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            System.out.println(extras);

            // When business_id is present, placeholder values are set first; the unconditional
            // block below overwrites these texts, and the logo load and id assignment are repeated
            // further down.
            if (extras.containsKey("business_id")) {
                businessNameTxt.setText(extras.getString("business_name"));
                customerPointsTxt.setText(""+ extras.getString("points"));
                customerTierTxt.setText("Starter");
                pointsValueTxt.setText("0.0");
                visitsDescriptionTxt.setText("Visits left to reach next level");
                visitsDoneTxt.setText("");
                progressBar.setProgress(0);
                Picasso.get().load(extras.getString("business_logo_url")).into(businessLogoImgView);
                businessId = extras.getString("business_id");
            }

                // points is read as an int and divided by 100, so 250 becomes "2.5", followed by a
                // space and the currency extra.
                pointsValueTxt.setText(Double.valueOf(extras.getInt("points")).doubleValue()/100+" "+extras.getString("currency"));
                businessNameTxt.setText(extras.getString("business_name"));
                customerPointsTxt.setText(""+ extras.getInt("points"));
                customerTierTxt.setText(extras.getString("tier"));


                // Starter, or any value other than Silver, Gold or Platinum, keeps the layout's
                // default color. A missing tier extra makes getString return null, and equals then
                // throws.
                if (extras.getString("tier").equals("Silver")) {
                    customerTierTxt.setTextColor(getResources().getColor(R.color.silver));
                } else if (extras.getString("tier").equals("Gold")) {
                    customerTierTxt.setTextColor(getResources().getColor(R.color.gold));

                } else if (extras.getString("tier").equals("Platinum")) {
                    customerTierTxt.setTextColor(getResources().getColor(R.color.platinum));

                }


                visitsDescriptionTxt.setText(R.string.visits_left);
                // Shows done over target, for example "3/4"; the progress branch below writes
                // these two texts again.
                visitsDoneTxt.setText(extras.getInt("visits_done")+"/"+extras.getInt("upcoming_visits"));



            // Calculate progress bar
            if (!extras.getString("type").equals("15")){

                //Visits COMPARISON


                visitsDescriptionTxt.setText(R.string.visits_left);
                visitsDoneTxt.setText(extras.getInt("visits_done")+"/"+extras.getInt("upcoming_visits"));
                // Any type other than "15" measures visits. With 3 done of 4 upcoming, 3.0 / 4.0 *
                // 100 = 75, so the bar is set to 75. A zero target skips the update, which leaves
                // the bar unchanged and avoids dividing by zero.
                if (extras.getInt("upcoming_visits") > 0) {
                    progressBar.setProgress((int) Math.round(Double.valueOf(Double.valueOf(extras.getInt("visits_done")) / Double.valueOf(extras.getInt("upcoming_visits")) * 100)));
                }


            } else {

                //Spending COMPARISON


                Double consumed = Double.valueOf(extras.getInt("visits_done"));
                // For type "15", visits_done is used as the amount spent. total stays empty when
                // there is no equation, so the text reads like "50.0/" and the bar is not updated.
                String total = "";

                // The fourth word of the equation is the spending target
                if (extras.containsKey("upcoming_equation")) {
                    // Splits on single spaces and takes index 3, so the equation needs at least
                    // four tokens or the indexing throws; tokens "a b c 200" give "200".
                    total = extras.getString("upcoming_equation").split(" ")[3];
                } else {
                    System.out.println("NO UPCOMING EQUATION");
                }

                System.out.println(consumed);
                System.out.println(total);
                visitsDescriptionTxt.setText(R.string.spending_left);
                // consumed is a Double, so the text reads like "50.0/200".
                visitsDoneTxt.setText(consumed+"/"+total);
                if (extras.containsKey("upcoming_equation")) {
                    // For example, 50.0 / 200 * 100 = 25. parseDouble throws NumberFormatException
                    // if the fourth token is not a number.
                    progressBar.setProgress((int) Math.round(consumed / Double.parseDouble(total) * 100));
                }
            }







            // Picasso fetches the logo URL in the background and puts it into the view when it
            // loads.
            Picasso.get().load(extras.getString("business_logo_url")).into(businessLogoImgView);
            // Assigned before the requests below, because each of them builds its URL from
            // businessId.
            businessId = extras.getString("business_id");

            System.out.println(extras);
            System.out.println("BIZ ID : "+extras.get("business_id"));
            System.out.println("BIZ NAME : "+extras.get("business_name"));
            System.out.println("PROGRESS BAR : "+ (int) Math.round(Double.valueOf(Double.valueOf(extras.getInt("visits_done")) / Double.valueOf(extras.getInt("upcoming_visits")) * 100)));

            }

            // Requests the background image and then the tier descriptions; getOffers follows once
            // the tier buttons are wired.
            getBGImg(false);
            getProgram(false);

            // Each tier button calls design with its lowercase tier name.
            starterButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    design("starter");
                }
            });
            silverButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    design("silver");
                }
            });
            goldButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    design("gold");
                }
            });
            platinumButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    design("platinum");
                }
            });

            getOffers(false);

    }

    /**
     * Highlights the named tier's button with its own drawable, the medium font and white text,
     * and puts that tier's stored description in programDescriptionTxt. resetDesign then restyles
     * the other three buttons. Any name other than the four lowercase ones changes nothing.
     * responseHandler calls this with "starter" once the descriptions arrive.
     */
    private void design(String programName){
        if (programName.equals("starter")) {
            starterButton.setBackground(getResources().getDrawable(R.drawable.program_starter));
            starterButton.setTypeface(mediumTF);
            starterButton.setTextColor(getResources().getColor(android.R.color.white));
            programDescriptionTxt.setText(starterDescription);
            resetDesign("starter");
        } else if (programName.equals("silver")){
            silverButton.setBackground(getResources().getDrawable(R.drawable.program_silver));
            silverButton.setTypeface(mediumTF);
            silverButton.setTextColor(getResources().getColor(android.R.color.white));
            programDescriptionTxt.setText(silverDescription);
            resetDesign("silver");
        } else if (programName.equals("gold")){
            goldButton.setBackground(getResources().getDrawable(R.drawable.program_gold));
            goldButton.setTypeface(mediumTF);
            goldButton.setTextColor(getResources().getColor(android.R.color.white));
            programDescriptionTxt.setText(goldDescription);
            resetDesign("gold");
        } else if (programName.equals("platinum")){
            platinumButton.setBackground(getResources().getDrawable(R.drawable.program_platinum));
            platinumButton.setTypeface(mediumTF);
            platinumButton.setTextColor(getResources().getColor(android.R.color.white));
            programDescriptionTxt.setText(platinumDescription);
            resetDesign("platinum");
        }
    }

    /**
     * Gives every button except the named one the edit_txt_bg background, the regular font and
     * black text, so only one tier looks selected after design runs. An unknown name changes
     * nothing.
     */
    private void resetDesign(String programName) {
        if (programName.equals("starter")){
            silverButton.setBackground(getResources().getDrawable(R.drawable.edit_txt_bg));
            silverButton.setTypeface(regularTF);
            silverButton.setTextColor(getResources().getColor(android.R.color.black));
            goldButton.setBackground(getResources().getDrawable(R.drawable.edit_txt_bg));
            goldButton.setTypeface(regularTF);
            goldButton.setTextColor(getResources().getColor(android.R.color.black));
            platinumButton.setBackground(getResources().getDrawable(R.drawable.edit_txt_bg));
            platinumButton.setTypeface(regularTF);
            platinumButton.setTextColor(getResources().getColor(android.R.color.black));
        } else if (programName.equals("silver")){
            starterButton.setBackground(getResources().getDrawable(R.drawable.edit_txt_bg));
            starterButton.setTypeface(regularTF);
            starterButton.setTextColor(getResources().getColor(android.R.color.black));
            goldButton.setBackground(getResources().getDrawable(R.drawable.edit_txt_bg));
            goldButton.setTypeface(regularTF);
            goldButton.setTextColor(getResources().getColor(android.R.color.black));
            platinumButton.setBackground(getResources().getDrawable(R.drawable.edit_txt_bg));
            platinumButton.setTypeface(regularTF);
            platinumButton.setTextColor(getResources().getColor(android.R.color.black));
        } else if (programName.equals("gold")){
            starterButton.setBackground(getResources().getDrawable(R.drawable.edit_txt_bg));
            starterButton.setTypeface(regularTF);
            starterButton.setTextColor(getResources().getColor(android.R.color.black));
            silverButton.setBackground(getResources().getDrawable(R.drawable.edit_txt_bg));
            silverButton.setTypeface(regularTF);
            silverButton.setTextColor(getResources().getColor(android.R.color.black));
            platinumButton.setBackground(getResources().getDrawable(R.drawable.edit_txt_bg));
            platinumButton.setTypeface(regularTF);
            platinumButton.setTextColor(getResources().getColor(android.R.color.black));
        } else if (programName.equals("platinum")){
            starterButton.setBackground(getResources().getDrawable(R.drawable.edit_txt_bg));
            starterButton.setTypeface(regularTF);
            starterButton.setTextColor(getResources().getColor(android.R.color.black));
            silverButton.setBackground(getResources().getDrawable(R.drawable.edit_txt_bg));
            silverButton.setTypeface(regularTF);
            silverButton.setTextColor(getResources().getColor(android.R.color.black));
            goldButton.setBackground(getResources().getDrawable(R.drawable.edit_txt_bg));
            goldButton.setTypeface(regularTF);
            goldButton.setTextColor(getResources().getColor(android.R.color.black));
        }

    }

    /**
     * Binds the views of activity_subscription_detail to the fields that onCreate, design and the
     * response handlers write to.
     */
    private void initViews(){

        pointsValueTxt = findViewById(R.id.points_value_txt);
        businessNameTxt = findViewById(R.id.business_name_txt);
        customerPointsTxt = findViewById(R.id.points_txt);
        customerTierTxt = findViewById(R.id.customer_tier_txt);
        visitsDescriptionTxt = findViewById(R.id.visits_description_txt);
        visitsDoneTxt = findViewById(R.id.visits_left_txt);
        programDescriptionTxt = findViewById(R.id.program_description_txt);
        starterButton = findViewById(R.id.starter);
        silverButton = findViewById(R.id.silver);
        goldButton = findViewById(R.id.gold);
        platinumButton = findViewById(R.id.platinum);
        progressBar = findViewById(R.id.progress_bar);
        businessLogoImgView = findViewById(R.id.business_logo_img);
        bgImgView = findViewById(R.id.bg_img);

        subscribePayButton = findViewById(R.id.button5);
        offerView = findViewById(R.id.offerView);
        // The offers list starts hidden and responseHandler3 shows it only when at least one offer
        // is parsed.
        offerView.setVisibility(View.GONE);

        subscribePayButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });

    }


    /**
     * Sends a GET to GET_BUSINESS_OFFERS_V2 followed by "/" and businessId, using the session
     * token. Success text goes to responseHandler3. An error only tries to dismiss the progress
     * dialog, and any exception from that is printed.
     */
    private void getOffers(final boolean hasDialog) {
        JSONObject jsonParams = new JSONObject();


        System.out.println(Endpoints.GET_SUBSCRIPTIONS_V2);

        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_BUSINESS_OFFERS_V2+"/"+businessId,sessionMgr.getSessionToken(),
                OkHttp3Connection.Request_type.GET, jsonParams, new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("MainActivity", "onSuccess: " + result+"");
                        System.out.println(result);
                        responseHandler3(result, hasDialog);

                    }

                    @Override
                    public void onError(String result) {

                        try {
                            MyProgressDialog.dismissProgressDialog();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Expects JSON with errFlag and a data array of offers. errFlag is parsed from its string
     * form, so both 0 and "0" count as success. org.json's get throws when a key is missing, and
     * the catch at the end prints the exception.
     */
    private void responseHandler3(String response, boolean hasDialog) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonResponse = new JSONObject(response);

                if (jsonResponse.get("errFlag") != null) {
                    int errFlag = Integer.valueOf(jsonResponse.get("errFlag").toString());

                    if (errFlag == 0) {

                        if (jsonResponse.get("data") != null) {

                            // Clearing first stops a repeated response from adding duplicate
                            // offers.
                            offerArrayList.clear();

                            JSONArray offersArray = jsonResponse.getJSONArray("data");

                            for (int i = 0; i < offersArray.length(); i++) {

                                JSONObject offerJSON = (JSONObject) offersArray.get(i);

                                ArrayList<String> parsedImagesURL = new ArrayList<>();
                                // Each offer gets an empty first argument, then the title,
                                // description, business_logo_url, background_img_url, details and
                                // business_name strings. A missing key throws there, which ends
                                // the parsing, and the adapter is not set.
                                offerArrayList.add(new Offer(
                                                "",offerJSON.getString("title"),offerJSON.getString("description"),offerJSON.getString("business_logo_url"),offerJSON.getString("background_img_url"),offerJSON.getString("details"),offerJSON.getString("business_name"))
                                );

                            }




                            if (offerArrayList.size() > 0){
                                offerView.setVisibility(View.VISIBLE);
                            }

                            // A new horizontal layout manager and adapter are attached on every
                            // successful response.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                            offerView.setLayoutManager(linearLayoutManager);


                            // Tapping an offer only prints its logo URL.
                            OfferAdapter adapter = new OfferAdapter(offerArrayList, this, new OnListFragmentInteractionListenerOffer() {
                                @Override
                                public void onListFragmentInteraction(Offer item) {
                                    System.out.println(item.getBusinessLogoURL());
                                }
                            });
                            offerView.setAdapter(adapter);

                        }



                        // Dismissal happens only for callers that opened a dialog, which no caller
                        // here does.
                        if (hasDialog == true)
                        MyProgressDialog.dismissProgressDialog();

                    } else if (errFlag == 1) {
                        if (hasDialog == true)
                        MyProgressDialog.dismissProgressDialog();

                        if (jsonResponse.get("errNum") != null) {

                            int errNum = jsonResponse.getInt("errNum");

                            // errNum 1010 asks UtilityMethods to refresh the session token; this
                            // handler does not resend the offers request.
                            if (errNum == 1010) {
                                UtilityMethods.refreshToken(this, sessionMgr);
                                if (hasDialog == true){
                                MyProgressDialog.dismissProgressDialog();
                                }
                            }
                            else if (errNum == 101) {
                                // errNum 101 and 103 show the server's errMsg in a short toast.
                                if (jsonResponse.get("errMsg") != null) {

                                    String errMsg = jsonResponse.getString("errMsg");
                                    Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();


                                }

                            }
                            else if (errNum == 103) {
                                if (jsonResponse.get("errMsg") != null) {

                                    String errMsg = jsonResponse.getString("errMsg");
                                    Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();

                                }
                            }

                        }
                    } else {
                        // Any errFlag other than 0 or 1 is only logged.
                        System.out.println("Error at GET SUBS");
                        if (hasDialog == true)
                        MyProgressDialog.dismissProgressDialog();

                    }
                }

            } catch (Exception e) {
                System.out.println("Exception : " + e);

            }
        } else {
            // A null or empty response body is only logged.
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }

    }

    /**
     * Sends a GET to GET_BG_IMG_V2 followed by "/" and businessId. Success text goes to
     * responseHandler4, and an error only tries to dismiss the dialog.
     */
    private void getBGImg(final boolean hasDialog) {
        JSONObject jsonParams = new JSONObject();


        System.out.println(Endpoints.GET_SUBSCRIPTIONS_V2);

        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_BG_IMG_V2+"/"+businessId,sessionMgr.getSessionToken(),
                OkHttp3Connection.Request_type.GET, jsonParams, new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("MainActivity", "onSuccess: " + result+"");
                        System.out.println(result);
                        responseHandler4(result, hasDialog);

                    }

                    @Override
                    public void onError(String result) {

                        try {
                            MyProgressDialog.dismissProgressDialog();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Expects errFlag and a top-level background_img_url key, not one nested under data. On
     * errFlag 0, Picasso loads that URL into bgImgView. The error branches only dismiss the dialog
     * when hasDialog is set.
     */
    private void responseHandler4(String response, boolean hasDialog) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonResponse = new JSONObject(response);

                if (jsonResponse.get("errFlag") != null) {
                    int errFlag = Integer.valueOf(jsonResponse.get("errFlag").toString());

                    if (errFlag == 0) {

                        if (jsonResponse.get("background_img_url") != null) {


                            Picasso.get().load(jsonResponse.getString("background_img_url")).into(bgImgView);


                        }

                    } else if (errFlag == 1) {
                        if (hasDialog == true)
                            MyProgressDialog.dismissProgressDialog();

                        if (jsonResponse.get("errNum") != null) {

                            int errNum = jsonResponse.getInt("errNum");

                            if (errNum == 1010) {
                                if (hasDialog == true){
                                    MyProgressDialog.dismissProgressDialog();
                                }
                            }
                            else if (errNum == 101) {
                                jsonResponse.get("errMsg");

                            }
                            else if (errNum == 103) {
                                jsonResponse.get("errMsg");
                            }

                        }
                    } else {
                        System.out.println("Error at GET SUBS");
                        if (hasDialog == true)
                            MyProgressDialog.dismissProgressDialog();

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
     * Sends a GET to GET_PROGRAM_V2 followed by "/" and businessId. Success text goes to
     * responseHandler, which fills the tier descriptions.
     */
    private void getProgram(final boolean hasDialog) {
        JSONObject jsonParams = new JSONObject();


        System.out.println(Endpoints.GET_SUBSCRIPTIONS_V2);

        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_PROGRAM_V2+"/"+businessId,sessionMgr.getSessionToken(),
                OkHttp3Connection.Request_type.GET, jsonParams, new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d("MainActivity", "onSuccess: " + result+"");
                        System.out.println(result);
                        responseHandler(result, hasDialog);

                    }

                    @Override
                    public void onError(String result) {

                        try {
                            MyProgressDialog.dismissProgressDialog();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Expects errFlag and a data object with starter, silver, gold and platinum strings. On
     * success it stores them in the description fields and selects starter. The error branches, as
     * in the other handlers, only dismiss the dialog when hasDialog is set.
     */
    private void responseHandler(String response, boolean hasDialog) {
        if (response != null && !"".equals(response)) {
            try {
                JSONObject jsonResponse = new JSONObject(response);

                if (jsonResponse.get("errFlag") != null) {
                    int errFlag = Integer.valueOf(jsonResponse.get("errFlag").toString());

                    if (errFlag == 0) {

                        if (jsonResponse.get("data") != null) {

                            // data is copied by parsing its text again. A missing key makes
                            // getString throw, so the assignments after it and the design call are
                            // skipped, and the buttons keep their layout styling.
                            JSONObject jsonObject = new JSONObject(jsonResponse.getJSONObject("data").toString());
                            starterDescription = jsonObject.getString("starter");
                            silverDescription = jsonObject.getString("silver");
                            goldDescription = jsonObject.getString("gold");
                            platinumDescription = jsonObject.getString("platinum");
                            // Starter is selected by default, which shows its description and
                            // highlights its button.
                            design("starter");

                        }

                    } else if (errFlag == 1) {
                        if (hasDialog == true)
                            MyProgressDialog.dismissProgressDialog();

                        if (jsonResponse.get("errNum") != null) {

                            int errNum = jsonResponse.getInt("errNum");

                            if (errNum == 1010) {
                                if (hasDialog == true){
                                    MyProgressDialog.dismissProgressDialog();
                                }
                            }
                            else if (errNum == 101) {
                                jsonResponse.get("errMsg");

                            }
                            else if (errNum == 103) {
                                jsonResponse.get("errMsg");
                            }

                        }
                    } else {
                        System.out.println("Error at GET SUBS");
                        if (hasDialog == true)
                            MyProgressDialog.dismissProgressDialog();

                    }
                }

            } catch (Exception e) {
                System.out.println("Exception : " + e);

            }
        } else {
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }

    }

}
