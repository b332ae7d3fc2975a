/*
 * Stand-in for the Shower framework's DialogHelper, which no registry serves: makes the app's wait
 * dialog and its common (cancelable) dialog.
 */
package com.shower.framework.base.ui.dialog;

import android.app.Activity;
import android.content.Context;

public class DialogHelper {

    /** A wait dialog with the message, not yet shown. */
    public static WaitDialog getWaitDialog(Activity activity, String message) {
        WaitDialog dialog = new WaitDialog(activity);
        dialog.setMessage(message);
        return dialog;
    }

    /** An empty CommonDialog that back and a tap outside close. */
    public static CommonDialog getPinterestDialogCancelable(Context context) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
