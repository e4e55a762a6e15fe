/*
 * Wraps AlertDialog.Builder so that each alert is a single call that builds the dialog and shows
 * it at once. None of the methods returns the dialog, so a caller cannot close it from code.
 */
package io.ralvobex.wafiicr.wafii.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain system alerts: a message with OK, a confirmation with OK and Cancel, and a yes/no
 * question that also reports its dismissal.
 */
public class MyAlertDialog {

    /**
     * The OK button has no listener, so pressing it only closes the dialog. This one takes any
     * Context, while the other two need an Activity.
     */
    public static void simpleAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Cancel only closes the dialog. okListener runs on OK alone, so closing with back or an
     * outside tap calls nothing.
     */
    public static void confirmAlert(Activity activity, String title, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The dismiss listener fires after either button's listener, and also on back or an outside
     * tap, so code placed in it runs whatever the user chose.
     */
    public static void confirmAlertWithCancel(Activity activity, String title, String message, DialogInterface.OnClickListener yesListener,
                                              DialogInterface.OnClickListener noListener, DialogInterface.OnDismissListener dismissListener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, yesListener)
                .setNegativeButton(android.R.string.no, noListener)
                .setOnDismissListener(dismissListener)
                .show();
    }
}
