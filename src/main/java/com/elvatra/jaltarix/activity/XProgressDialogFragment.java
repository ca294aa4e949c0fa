/*
 * Builds a spinner dialog as a fragment, with its settings kept in the fragment's arguments
 * Bundle. newInstance stores the drawable id, the message and the outside-touch flag there, and
 * onCreateDialog reads them back each time the dialog is made. Because fragment arguments outlive
 * a recreated fragment, the same dialog comes back after the framework rebuilds it.
 */
package com.elvatra.jaltarix.activity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Progress dialog shown while a request runs. An indeterminateDrawable of 0 keeps the default
 * spinner.
 */
public class XProgressDialogFragment extends DialogFragment {

    /**
     * Touches outside this dialog do not close it, because the flag is false here.
     */
    public static XProgressDialogFragment newInstance(int indeterminateDrawable, String message) {
        return newInstance(indeterminateDrawable, message, false);
    }

    /**
     * @param canceledOnTouchOutside true lets a touch outside the dialog close it
     */
    public static XProgressDialogFragment newInstance(int indeterminateDrawable, String message, boolean canceledOnTouchOutside) {
        XProgressDialogFragment fragment = new XProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("indeterminateDrawable", indeterminateDrawable);
        args.putString("message", message);
        args.putBoolean("canceledOnTouchOutside", canceledOnTouchOutside);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // Indeterminate mode shows a running spinner with no progress figure.
        dialog.setIndeterminate(true);
        int drawable = getArguments().getInt("indeterminateDrawable");
        if (drawable != 0) {
            dialog.setIndeterminateDrawable(getResources().getDrawable(drawable));
        }
        dialog.setMessage(getArguments().getString("message"));
        // This only covers touches outside; the back key can still cancel the dialog, since it
        // stays cancelable.
        dialog.setCanceledOnTouchOutside(getArguments().getBoolean("canceledOnTouchOutside"));
        return dialog;
    }
}
