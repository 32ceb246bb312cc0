/*
 * Gives pages three services. First, a map of named Retrofit calls that onDestroy cancels. Second,
 * a main-looper Handler that passes messages to the overridable processHandlerMsg and is emptied
 * on destroy. Third, a runtime-permission flow: check with checkPermission, ask with
 * requestPermission under a fixed request code, and get the answer through permissionsGranted or
 * permissionsDenied, which subclasses override.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Activity基类：网络请求管理、Handler和运行时权限
 */
public abstract class HHSoftBaseActivity extends FragmentActivity {
    private static final int REQUEST_CODE_PERMISSION = 1000;

    private Map<String, Call<String>> mRequestCallMap = new HashMap<>();

    /**
     * Bound to the main looper, so messages run on the UI thread whatever thread sends them.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            processHandlerMsg(msg);
        }
    };

    public Context getPageContext() {
        return this;
    }

    public <V extends View> V getViewByID(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * 记录请求，页面销毁时取消未完成的请求；相同key的请求替换旧的
     */
    public void addRequestCallToMap(String key, Call<String> call) {
        mRequestCallMap.put(key, call);
    }

    public void processHandlerMsg(Message msg) {
    }

    /**
     * True only when every listed permission is granted; with no permissions given it returns
     * true.
     */
    protected boolean checkPermission(String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    protected void requestPermission(String tip, String... perms) {
        // The tip is shown at most once, and only when the system says a rationale should be shown
        // for at least one of the permissions.
        if (!TextUtils.isEmpty(tip)) {
            for (String perm : perms) {
                if (shouldShowRequestPermissionRationale(perm)) {
                    HHSoftTipUtils.getInstance().showToast(this, tip);
                    break;
                }
            }
        }
        // The request is made whether or not the tip was shown; the answer comes back in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, perms, REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to other request codes are left to the superclass.
        if (REQUEST_CODE_PERMISSION != requestCode) {
            return;
        }
        List<String> deniedList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // 请求被中断时grantResults为空，按拒绝处理
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permissions[i]);
            }
        }
        // Counts as granted only when nothing was denied; otherwise the denied names go to
        // permissionsDenied in the order they were requested.
        if (deniedList.isEmpty()) {
            permissionsGranted();
        } else {
            permissionsDenied(deniedList);
        }
    }

    protected void permissionsGranted() {
    }

    protected void permissionsDenied(List<String> deniedPermissionList) {
    }

    @Override
    protected void onDestroy() {
        for (Call<String> call : mRequestCallMap.values()) {
            // Null entries are skipped.
            if (call != null) {
                call.cancel();
            }
        }
        mRequestCallMap.clear();
        // A null token removes every pending message and callback, so processHandlerMsg does not
        // run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
