/*
 * Shows the ID scanning layout and creates a SessionManager for this activity; nothing else
 * happens on this screen.
 */
package io.ralvobex.wafiicr.wafii.WafiiCardOnboarding;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.ralvobex.wafiicr.wafii.R;
import io.ralvobex.wafiicr.wafii.Utility.SessionManager;

public class IDScanningActivity extends AppCompatActivity {

    private SessionManager sessionMgr;
    private int MY_REQUEST_CODE = 1111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_d_scanning);

        sessionMgr = new SessionManager(IDScanningActivity.this);
    }
}
