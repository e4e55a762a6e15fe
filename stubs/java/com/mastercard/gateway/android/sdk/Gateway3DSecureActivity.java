/*
 * Stand-in for com.mastercard.gateway.android.sdk (payment gateway SDK, not served here; its
 * servers can't be had): the activity that shows the 3-D Secure page given to
 * Gateway.start3DSecureActivity in a WebView; going back returns to the calling activity.
 */
package com.mastercard.gateway.android.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Gateway3DSecureActivity extends Activity {

    static final String EXTRA_HTML = "com.mastercard.gateway.android.sdk.HTML";
    static final String EXTRA_TITLE = "com.mastercard.gateway.android.sdk.TITLE";

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        // Never sets a result, unlike the SDK's, which returns the outcome.
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String html = getIntent().getStringExtra(EXTRA_HTML);
        webView.loadDataWithBaseURL(Gateway.serverBase(), html == null ? "" : html, "text/html", "UTF-8", null);
    }
}
