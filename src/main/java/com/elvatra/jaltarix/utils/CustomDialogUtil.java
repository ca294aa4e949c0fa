package com.elvatra.jaltarix.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class CustomDialogUtil {

    /**
     * Shows a loading dialog with the message; the caller dismisses the returned dialog.
     */
    public static Dialog showLoadDialog(Context context, String msg) {
        // context must be an Activity, because a dialog cannot show on an application context.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
