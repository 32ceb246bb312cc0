/*
 * Fragment version of the activity base's request tracking: named Retrofit calls are kept in a map
 * and cancelled in onDestroy before the superclass runs.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Fragment基类：网络请求管理
 */
public abstract class HHSoftBaseFragment extends Fragment {
    private Map<String, Call<String>> mRequestCallMap = new HashMap<>();

    public Context getPageContext() {
        // getActivity returns null while the fragment is not attached, so this context can be
        // null.
        return getActivity();
    }

    public <V extends View> V getViewByID(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * 记录请求，销毁时取消未完成的请求；相同key的请求替换旧的
     */
    public void addRequestCallToMap(String key, Call<String> call) {
        mRequestCallMap.put(key, call);
    }

    @Override
    public void onDestroy() {
        for (Call<String> call : mRequestCallMap.values()) {
            if (call != null) {
                call.cancel();
            }
        }
        // Cleared after cancelling, so the map drops its references to the finished or cancelled
        // calls.
        mRequestCallMap.clear();
        super.onDestroy();
    }
}
