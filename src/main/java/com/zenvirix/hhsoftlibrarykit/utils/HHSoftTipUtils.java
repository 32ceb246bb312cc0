package com.zenvirix.hhsoftlibrarykit.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Toasts and the one modal progress dialog.
 */
public class HHSoftTipUtils {

    private static HHSoftTipUtils instance;

    private ProgressDialog progressDialog;
    private Context progressContext;

    private HHSoftTipUtils() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized HHSoftTipUtils getInstance() {
        if (instance == null) {
            instance = new HHSoftTipUtils();
        }
        return instance;
    }

    public void showToast(Context context, String msg) {
        // The application context keeps the toast from holding on to the page.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(Context context, int msgRes) {
        showToast(context, context.getString(msgRes));
    }

    public void showProgressDialog(Context context, int msgRes) {
        showProgressDialog(context, msgRes, true);
    }

    /**
     * Shows a modal progress dialog with the message, replacing one already shown.
     *
     * @param cancelable whether Back closes it
     */
    public void showProgressDialog(Context context, int msgRes, boolean cancelable) {
        // Only one dialog is tracked, so an open one is closed first.
        dismissProgressDialog();
        // A finishing or destroyed activity has no usable window for a new dialog.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(msgRes));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        progressDialog = dialog;
        // The context is kept so dismissProgressDialog can tell whether the window still exists.
        progressContext = context;
    }

    /**
     * Closes the progress dialog; does nothing when none is shown. After its page is destroyed its
     * window is gone, so the dialog is only forgotten.
     */
    public void dismissProgressDialog() {
        ProgressDialog dialog = progressDialog;
        Context context = progressContext;
        // The fields are cleared first, so the dialog is forgotten even when dismiss is skipped.
        progressDialog = null;
        progressContext = null;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        dialog.dismiss();
    }
}
