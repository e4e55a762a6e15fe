/*
 * Lists prepaid card categories for one fixed carrier and opens the denominations screen for the
 * category the user taps. onCreate reads an optional logo URL from the intent. getCategories then
 * sends a GET whose path ends with the carrier, and responseHandler4 turns the reply's categories
 * array into Category rows for a RecyclerView. The logo URL is copied into every row and handed on
 * with the tap, together with the category name.
 */
package io.ralvobex.wafiicr.wafii.PrepaidCards;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.ralvobex.wafiicr.wafii.Models.OnListFragmentInteractionListenerGeneral;
import io.ralvobex.wafiicr.wafii.Models.Service;
import io.ralvobex.wafiicr.wafii.Models.Update;
import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.OkHttp3Connection;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardCategoriesActivity extends AppCompatActivity {
    private SessionManager sessionMgr;
    private RecyclerView categoriesListView;
    private CategoriesAdapter categoryAdapter;
    private TextView titleTxt;
    private ArrayList<Category> categoriesArray = new ArrayList<Category>();
    /**
     * A fixed carrier that is appended to the categories path and stored in every Category.
     * Nothing in this class changes it.
     */
    private String carrier = "Zain";
    /**
     * Stays empty when the intent has no logo_url extra, and every row then carries an empty logo
     * URL.
     */
    private String logoURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_categories);

        sessionMgr=new SessionManager(this);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("logo_url")) {
                logoURL = extras.getString("logo_url");
            }
        }

        categoriesListView = findViewById(R.id.listView);

        titleTxt = findViewById(R.id.bar_title_txt);
        titleTxt.setText("Prepaid Cards");
        // showDialog is false, so the handler's optional dismissals are skipped, while onSuccess
        // still dismisses the dialog unconditionally.
        getCategories(false);
    }
    private void getCategories(boolean showDialog){


        JSONObject reqJSON = new JSONObject();
        System.out.println("REDEEMING");
        final boolean showDialog2 = showDialog;
        // The carrier is appended to the endpoint string with no separator, so the endpoint
        // constant must already end where the carrier belongs. reqJSON stays empty for this GET.
        OkHttp3Connection.doOkHttp3Connection(Endpoints.GET_PREPAID_CATEGORIES + carrier, sessionMgr.getSessionToken(),  OkHttp3Connection.Request_type.GET, reqJSON, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String response) {

                Log.d("MainActivity", "onSuccess: " + response);
                MyProgressDialog.dismissProgressDialog();
                responseHandler4(response, showDialog2);
                System.out.println(response);

            }
            @Override
            public void onError(String error) {

                try{
                    MyProgressDialog.dismissProgressDialog();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    private void responseHandler4(String responseStr, boolean showDialog) {
        if(responseStr != null && !"".equals(responseStr)){
            try {
                JSONObject responseJSON = new JSONObject(responseStr);
                if(responseJSON.get("errFlag") != null){
                    if(Integer.valueOf(responseJSON.get("errFlag").toString()) == 0){
                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                        if(responseJSON.get("categories") != null){
                            categoriesArray.clear();
                            JSONArray categories = responseJSON.getJSONArray("categories");
                            for (int i = 0; i < categories.length(); i++) {

                                // Each array element is turned into text with toString, so a plain
                                // string element becomes its name, and an object element would
                                // become its JSON text.
                                categoriesArray.add(
                                        new Category(
                                                carrier,
                                                categories.get(i).toString(),
                                                logoURL
                                        ));

                            }

                            // The layout manager and adapter are both recreated on every
                            // successful reply.
                            LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                            categoriesListView.setLayoutManager(llm);

                             categoryAdapter = new CategoriesAdapter(categoriesArray, this, new OnListFragmentInteractionListenerGeneral() {

                                @Override
                                public void onListFragmentInteractionService(Service item) {

                                }

                                @Override
                                public void onListFragmentInteraction(Update item) {

                                }

                                @Override
                                public void onListFragmentInteractionCategory(Category item) {
                                    // Only the category callback acts. It passes the category name
                                    // and logo URL, and the next screen supplies its own carrier
                                    // value.
                                    Intent intent = new Intent(CardCategoriesActivity.this, CardDenominationsActivity.class);
                                    intent.putExtra("category", item.getCategory());
                                    intent.putExtra("logo_url", item.getLogoURL());
                                    startActivity(intent);
                                }
                            });
                            categoriesListView.setAdapter(categoryAdapter);


                        }
                    }
                    else if(Integer.valueOf(responseJSON.get("errFlag").toString()) == 1){
                        //API response ERROR.


                        if(responseJSON.get("errNum") != null){
                            if(responseJSON.getInt("errNum") == 1010){
                                //errNum 1010 => session token expired.
                                UtilityMethods.refreshToken(this, sessionMgr);
                                // The dialog is dismissed here whatever showDialog says.
                                MyProgressDialog.dismissProgressDialog();

                            }
                        }


                        // Reached only after the errNum check. If errNum is absent, get throws
                        // there, so this toast is skipped and the catch only logs.
                        if(responseJSON.get("errMsg") != null){
                            Toast.makeText(this, responseJSON.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        //Unknown error.
                        if(showDialog){
                            MyProgressDialog.dismissProgressDialog();
                        }
                        // errFlag values other than 0 and 1 end here, with only a log line.
                        System.out.println("Error at GET SUBS");
                    }
                }
            } catch (Exception e) {
                System.out.println("Exception : " + e);
            }
        }
        else{
            System.out.println("SplashAct loginResponseHandler response == null or empty");
        }
    }



}
