/*
 * Loads the page named by the "url" intent extra into a WebView with JavaScript and DOM storage
 * enabled. The shared MyProgressDialog is shown when each page starts loading and dismissed when
 * it finishes or when the activity is destroyed.
 */
package io.ralvobex.wafiicr.wafii.WafiiCard.TopUpViews;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.MyProgressDialog;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;

public class BankTransferWebViewActivity extends AppCompatActivity {
        SessionManager sessionMgr;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_onboarding_card_linking);
            sessionMgr = new SessionManager(BankTransferWebViewActivity.this);

            Bundle bundle = getIntent().getExtras();
            // Without extras or without a "url" key, url keeps its empty default.
            if(bundle!=null){
                String key = "url";
                if(bundle.containsKey(key)){
                    url = bundle.getString(key);
                }
            }

            final WebView webview = (WebView) findViewById(R.id.webview);
            WebSettings webSettings = webview.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            Handler mHandler = new Handler();
            webview.loadUrl(url);
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Runs for every page start, including redirects and link taps, each paired
                    // with a dismissal in onPageFinished.
                    MyProgressDialog.showProgressDialog(BankTransferWebViewActivity.this, "Loading...");
                    Log.e("URL",url);
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    MyProgressDialog.dismissProgressDialog();

                }
            });
        }
        /**
         * Field initializers run at construction, so this empty default is already set before
         * onCreate reads the extra.
         */
        String url = "";
        @Override
        protected void onDestroy() {
            // Closes the dialog in case a page is still loading when the activity goes away.
            MyProgressDialog.dismissProgressDialog();
            super.onDestroy();
        }

    }
