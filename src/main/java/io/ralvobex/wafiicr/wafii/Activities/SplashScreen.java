/*
 * Shows a splash screen in a custom font and picks Arabic or English from the device locale. It
 * starts a session token refresh, then after one second routes the user. A logged-in user first
 * triggers a SET_LANGUAGE post with the chosen language and version, then goes to the main tabs.
 * Anyone else goes to the intro screen. The splash finishes itself on either route, so back does
 * not return to it.
 */
package io.ralvobex.wafiicr.wafii.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.joecheatham.simplehttp.SimpleHttp;
import com.joecheatham.simplehttp.SimpleHttpResponseHandler;

import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.Endpoints;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;
import io.ralvobex.wafiicr.wafii.Utility.UtilityMethods;

import java.util.HashMap;
import java.util.Locale;

public class SplashScreen extends AppCompatActivity {

    SessionManager sessionMgr;
    String language = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        sessionMgr = new SessionManager(this);
        // Loaded from the app assets; createFromAsset throws if the font file is not there.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/LeagueSpartan_Bold.ttf");

        TextView wafiiTxt = findViewById(R.id.wafii_txt);

        wafiiTxt.setTypeface(custom_font);
        final HashMap<String, String> params = new HashMap<String, String>();

        String locale = this.getResources().getConfiguration().locale.toString();
        // A substring test on the locale string, so a value such as "ar_EG" selects Arabic.
        // setLocale then switches this activity's resources to Arabic.
        if(this.getResources().getConfiguration().locale.toString().contains("ar")){
            setLocale(this,"ar");
            language = "ar";
            params.put("language","ar");
            // The same version string is sent for both languages; only the language value differs.
            params.put("version", "4.47");
        }else{
            params.put("language","en");
            params.put("version", "4.47");
            language = "en";
        }

        System.out.println("LOCALE : "+locale);
        // A second SessionManager: this one answers isUserLogged, while sessionMgr supplies the
        // token header below.
        final SessionManager sessionManager = new SessionManager(this);
        // The refresh starts before the delay, and the delayed code does not wait for it to
        // finish.
        UtilityMethods.refreshToken(this, sessionManager);
        // Posts to the main thread after 1000 ms, so startActivity and finish run on the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (sessionManager.isUserLogged()) {
                        final HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("sessiontoken", sessionMgr.getSessionToken());

                        // The language post is sent without waiting: its response is only printed,
                        // and navigation continues straight after.
                        SimpleHttp.post(Endpoints.SET_LANGUAGE, params, headers, new SimpleHttpResponseHandler() {
                            @Override
                            public void onResponse(int statusCode,String response){
                                System.out.println(response);
                            }
                        });

                        startActivity(new Intent(getApplicationContext(), MainActivityTabs.class));
                        finish();
                    }else{
                        startActivity(new Intent(getApplicationContext(), IntroActivity.class));
                        finish();
                    }
                } catch (Exception e) {
                    // Any exception is only printed, and the user remains on the splash screen.
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    /**
     * Changes the process default locale and the given activity's resource configuration to the
     * language code. Resources already loaded by other activities are not updated here.
     */
    public static void setLocale(Activity activity, String languageCode)
    {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
