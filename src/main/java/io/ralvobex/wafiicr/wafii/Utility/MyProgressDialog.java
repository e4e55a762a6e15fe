package io.ralvobex.wafiicr.wafii.Utility;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared progress dialog for the whole app. Showing a new one closes the one before, and
 * dismissing when none is showing does nothing.
 */
public class MyProgressDialog {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message) {
        // Any dialog still showing is closed first, so two never stack and none is left on screen
        // with no reference to it.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when nothing was showing, so a second dismiss does nothing.
        progressDialog = null;
    }
}
