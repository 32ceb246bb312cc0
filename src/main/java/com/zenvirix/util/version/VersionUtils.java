/*
 * Checks the server for a newer app build and, when one exists, hands its download details to the
 * update library's dialog. updateNewVersion optionally shows a progress dialog, then calls
 * checkVersion, which posts a "checksoftversion" request and parses the JSON result into a
 * CheckVersionModel before passing it on. The response's version number is compared with the
 * installed version code, and only a strictly larger number leads to updateApp. Progress dialogs
 * and toasts appear only when isShowTip is true.
 */
package com.zenvirix.util.version;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftAppUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.TurnsUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.datamanager.BaseNetworkUtils;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.ExceptionHandler;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

public class VersionUtils {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static VersionUtils mVersionUtils;

    public static VersionUtils getInstance() {
        if (mVersionUtils == null) {
            mVersionUtils = new VersionUtils();
        }
        return mVersionUtils;
    }

    public void updateNewVersion(Context context, Activity mActivity, boolean isShowTip) {
        if (isShowTip) {
            HHSoftTipUtils.getInstance().showProgressDialog(context, R.string.waiting,false);
        }
        // The returned Call is discarded here, so this check cannot be cancelled by the caller.
        checkVersion((call, baseResult) -> {
            HHSoftTipUtils.getInstance().dismissProgressDialog();
            if (100 == baseResult.code) {
                CheckVersionModel model = baseResult.object;
                int versionCode = HHSoftAppUtils.appVersionCode(context);
                // Example: server versionNum "12" against installed code 11 gives 12 > 11, so the
                // update dialog opens; "11" against 11 shows the already-latest toast when tips
                // are on.
                if (TurnsUtils.getInt(model.getVersionNum(), 0) > versionCode) {
                    UpdateAppBean updateAppBean = new UpdateAppBean();
                    updateAppBean.setApkFileUrl(model.getItunesUrl());
                    // Only the exact string "1" makes the update mandatory; any other value,
                    // including an empty one, leaves it optional.
                    updateAppBean.setConstraint("1".equals(model.getIsMustUpdate()));
                    updateAppBean.setOnlyWifi(false);
                    updateAppBean.setUpdate("Yes");
                    updateAppBean.setNewVersion(model.getVersionNum());
                    updateAppBean.setUpdateLog(model.getUpdateContent());
                    updateApp(context, mActivity, updateAppBean);
                }else{
                    if(isShowTip) {
                        HHSoftTipUtils.getInstance().showToast(context, R.string.new_last_version);
                    }
                }
            } else {
                // Codes other than 100 show the server's own message, and only when tips are
                // requested.
                if (isShowTip) {
                    HHSoftTipUtils.getInstance().showToast(context, baseResult.msg);
                }
            }
        }, (call, throwable) -> {
            // Request failures are silent unless tips are requested.
            if (isShowTip) {
                ResponseUtils.defaultFailureCallBack(context, call);
            }
        });
    }

    private Call<String> checkVersion(BiConsumer<Call<String>, HHSoftBaseResponse<CheckVersionModel>> consumer,
                                      BiConsumer<Call<String>, Throwable> errorConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("category", "1");
        return BaseNetworkUtils.postRequest("checksoftversion",
                params, (call, baseResult) -> {
                    if (100 == baseResult.code) {
                        // A malformed result makes the JSONObject constructor throw, which this
                        // lambda may do because BiConsumer.accept declares Exception; optString
                        // turns missing keys into empty strings, not nulls.
                        JSONObject object = new JSONObject(baseResult.result);
                        CheckVersionModel checkVersionModel = new CheckVersionModel();
                        checkVersionModel.setUpdateTime(object.optString("updateTime"));
                        checkVersionModel.setIsMustUpdate(object.optString("ismustUpdate"));
                        checkVersionModel.setItunesUrl(object.optString("itunesUrl"));
                        checkVersionModel.setUpdateContent(object.optString("updateContent"));
                        checkVersionModel.setVersionNum(object.optString("versionNum"));
                        checkVersionModel.setVersionName(object.optString("versionName"));
                        // The parsed model is attached only for code 100, matching the only case
                        // in which updateNewVersion reads it.
                        baseResult.object = checkVersionModel;
                    }
                    // Called for every response code, so the caller decides how to treat failures.
                    consumer.accept(call, baseResult);
                }, errorConsumer);
    }

    public void updateApp(Context context, Activity mActivity, UpdateAppBean updateAppBean) {
        // The prepared bean is passed straight to processData with an empty string as its first
        // argument; exceptions raised inside the update library are only printed.
        new UpdateAppManager
                .Builder()
                .setActivity(mActivity)
                .dismissNotificationProgress()
                .setPost(false)
                .dismissNotificationProgress()
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                    }
                })
                .setUpdateUrl(updateAppBean.getApkFileUrl())
                .setIgnoreDefParams(true)
                .setThemeColor(ContextCompat.getColor(context, R.color.main_base_color))
                .setHttpManager(new UpdateAppHttpUtil())
                .build()
                .processData("", new UpdateCallback(), updateAppBean);
    }
}
