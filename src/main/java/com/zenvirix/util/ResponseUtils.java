package com.zenvirix.util;

import android.content.Context;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.ralnodor.changdian.R;

import retrofit2.Call;

/**
 * Default handling of a failed request.
 */
public class ResponseUtils {

    /**
     * Dismisses the progress dialog and, unless the call was cancelled, shows the network-error toast.
     */
    public static void defaultFailureCallBack(Context context, Call<String> call) {
        HHSoftTipUtils.getInstance().dismissProgressDialog();
        // A cancelled call is not a network failure, so it gets no toast, but the dialog still
        // closes.
        if (!call.isCanceled()) {
            HHSoftTipUtils.getInstance().showToast(context, R.string.hh_net_error);
        }
    }

    /**
     * The Throwable is ignored, so every failure is handled the same way.
     */
    public static void defaultFailureCallBack(Context context, Call<String> call, Throwable t) {
        defaultFailureCallBack(context, call);
    }
}
