package com.ralnodor.changdian.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftSystemUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenvirix.util.TurnsUtils;
import com.ralnodor.changdian.constant.SharedPreferencesConstant;
import com.ralnodor.changdian.datamanager.SettingDataManager;
import com.ralnodor.changdian.model.RegisterInfo;
import com.ralnodor.changdian.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the signed-in user's identity, profile counters and access token in shared preferences.
 * saveLoginInfo writes identity and token at login, saveUserInfo refreshes profile and counters,
 * getUserInfo reads them back with defaults, and resetUserInfo writes the logged-out defaults.
 * outlog pairs that reset with a server update of the device's online state. isLogin and getUserID
 * read the stored user ID, where "0" means logged out.
 */
public class UserInfoUtils {
    public static boolean isLogin(Context context) {
        // The stored ID is converted with 0 given as default; only a positive number counts as
        // logged in, so the "0" written by resetUserInfo reads as logged out.
        int userID = TurnsUtils.getInt(SharedPreferencesUtils.getInfo(context, SharedPreferencesConstant.USER_ID), 0);
        return userID > 0;
    }

    public static String getClientID(Context context) {
        String clientID = SharedPreferencesUtils.getInfo(context, SharedPreferencesConstant.CLIENT_ID);
        // With no stored client ID the device token is returned instead, but it is not saved, so
        // each such call asks HHSoftSystemUtils again.
        if (TextUtils.isEmpty(clientID)) {
            clientID = HHSoftSystemUtils.deviceToken(context);
        }
        return clientID;
    }

    public static String getUserID(Context context) {
        String userID = SharedPreferencesUtils.getInfo(context, SharedPreferencesConstant.USER_ID);
        // An empty or null ID becomes "0", the same value resetUserInfo stores for a logged-out
        // user.
        if (TextUtils.isEmpty(userID)) {
            userID = "0";
        }
        return userID;
    }

    /**
     * 将用户的信息重置
     */
    public static void resetUserInfo(Context context) {
        // Writes the same defaults that getUserInfo falls back to, so after logout both report the
        // user as logged out; the access token is dropped with them.
        Map<String, String> paramMap = new HashMap<>();
        //保存用户信息和登录状态
        paramMap.put(SharedPreferencesConstant.USER_ID, "0");
        paramMap.put(SharedPreferencesConstant.LOGIN_NAME, "");
        paramMap.put(SharedPreferencesConstant.NICK_NAME, "");
        paramMap.put(SharedPreferencesConstant.HEAD_IMG, "");
        paramMap.put(SharedPreferencesConstant.PICKUP_CODE, "");
        paramMap.put(SharedPreferencesConstant.IS_JOIN, "0");
        paramMap.put(SharedPreferencesConstant.IS_STORE, "0");
        paramMap.put(SharedPreferencesConstant.UNPAID_COUNT, "0");
        paramMap.put(SharedPreferencesConstant.CONFIRMED_COUNT, "0");
        paramMap.put(SharedPreferencesConstant.CONSIGNMENT_COUNT, "0");
        paramMap.put(SharedPreferencesConstant.CART_COUNT, "0");
        paramMap.put(SharedPreferencesConstant.SERVICE_NUMBER, "");
        paramMap.put(SharedPreferencesConstant.SYSTEM_COUNT, "0");
        paramMap.put(SharedPreferencesConstant.ACCESS_TOKEN, "");
        SharedPreferencesUtils.saveInfo(context, paramMap);
    }

    /**
     * @param context 上下文
     * @param type    类型 - 修改类型
     */
    public static void saveUserInfo(Context context, String type, String info) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put(type, info);
        SharedPreferencesUtils.saveInfo(context, paramMap);
    }

    public static void outlog(final Context context, final HHSoftCallBack callBack, final Handler handler) {
        // Both branches reset the stored user and then mark the device offline; only the branch
        // without a callback also clears the app's notifications.
        if (callBack == null) {
            //清除消息通知
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            //用户登出本地状态改变
            resetUserInfo(context);
            //改变后台设备在线状态
            updateDeviceState(context, "0");
        } else {
            //用户登出本地状态改变
            resetUserInfo(context);
            //改变后台设备在线状态
            updateDeviceState(context, "0");
            // The callback is posted with a null argument and runs on the handler's thread;
            // without a handler it is never called.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callBack(null);
                    }
                });
            }

        }

    }

    /**
     * Reads CLIENT_ID straight from preferences, without getClientID's device-token fallback, and
     * ignores both the response and any failure. resetUserInfo leaves CLIENT_ID in place, so
     * outlog still sends it after the reset.
     */
    public static void updateDeviceState(Context context, String onlineState) {
        String clientID = SharedPreferencesUtils.getInfo(context, SharedPreferencesConstant.CLIENT_ID);
        SettingDataManager.updateDeviceState(onlineState, clientID,
                (call, response) -> {
                }, (call, t) -> {
                });
    }

    /**
     * Counters, service number and system count are not written here and keep their earlier values
     * until saveUserInfo runs.
     */
    public static void saveLoginInfo(Context context, RegisterInfo registerInfo) {
        Map<String, String> paramMap = new HashMap<>();
        // The ID is stored as RegisterInfo returns it, so a zero or empty ID here leaves isLogin
        // false.
        paramMap.put(SharedPreferencesConstant.USER_ID, registerInfo.getUserID());
        paramMap.put(SharedPreferencesConstant.LOGIN_NAME, registerInfo.getLoginName());
        paramMap.put(SharedPreferencesConstant.NICK_NAME, registerInfo.getNickName());
        paramMap.put(SharedPreferencesConstant.HEAD_IMG, registerInfo.getHeadImg());
        paramMap.put(SharedPreferencesConstant.PICKUP_CODE, registerInfo.getPickupCode());
        paramMap.put(SharedPreferencesConstant.IS_JOIN, registerInfo.getIsJoin());
        paramMap.put(SharedPreferencesConstant.IS_STORE, registerInfo.getIsStore());
        //添加token的数据
        if ("1".equals(registerInfo.getAccessTokenCode())) {
            // Code "1" stores the token with the Bearer scheme prefix, so "abc" becomes "Bearer
            // abc"; any other code, or null, stores an empty token.
            paramMap.put(SharedPreferencesConstant.ACCESS_TOKEN, "Bearer " + (registerInfo.getAccessToken()));
        } else {
            paramMap.put(SharedPreferencesConstant.ACCESS_TOKEN, "");
        }
        SharedPreferencesUtils.saveInfo(context, paramMap);
    }

    /**
     * LOGIN_NAME and ACCESS_TOKEN are left out, so they keep the values saveLoginInfo stored.
     */
    public static void saveUserInfo(Context context, UserInfo userInfo) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put(SharedPreferencesConstant.USER_ID, userInfo.getUserID());
        paramMap.put(SharedPreferencesConstant.NICK_NAME, userInfo.getNickName());
        paramMap.put(SharedPreferencesConstant.HEAD_IMG, userInfo.getHeadImg());
        paramMap.put(SharedPreferencesConstant.PICKUP_CODE, userInfo.getPickupCode());
        paramMap.put(SharedPreferencesConstant.IS_JOIN, userInfo.getIsJoin());
        paramMap.put(SharedPreferencesConstant.IS_STORE, userInfo.getIsStore());
        paramMap.put(SharedPreferencesConstant.UNPAID_COUNT, userInfo.getUnpaidCount());
        paramMap.put(SharedPreferencesConstant.CONFIRMED_COUNT, userInfo.getConfirmedCount());
        paramMap.put(SharedPreferencesConstant.CONSIGNMENT_COUNT, userInfo.getConsignmentCount());
        paramMap.put(SharedPreferencesConstant.CART_COUNT, userInfo.getCartCount());
        paramMap.put(SharedPreferencesConstant.SERVICE_NUMBER, userInfo.getServiceNumber());
        paramMap.put(SharedPreferencesConstant.SYSTEM_COUNT, userInfo.getSystemCount());
        SharedPreferencesUtils.saveInfo(context, paramMap);
    }

    public static UserInfo getUserInfo(Context context) {
        // Each key is passed with its default for when nothing is stored, and these defaults match
        // what resetUserInfo writes.
        Map<String, String> paramMap = new HashMap<>();
        //用户信息的默认值
        paramMap.put(SharedPreferencesConstant.USER_ID, "0");
        paramMap.put(SharedPreferencesConstant.LOGIN_NAME, "");
        paramMap.put(SharedPreferencesConstant.NICK_NAME, "");
        paramMap.put(SharedPreferencesConstant.HEAD_IMG, "");
        paramMap.put(SharedPreferencesConstant.PICKUP_CODE, "");
        paramMap.put(SharedPreferencesConstant.IS_JOIN, "0");
        paramMap.put(SharedPreferencesConstant.IS_STORE, "0");
        paramMap.put(SharedPreferencesConstant.UNPAID_COUNT, "0");
        paramMap.put(SharedPreferencesConstant.CONFIRMED_COUNT, "0");
        paramMap.put(SharedPreferencesConstant.CONSIGNMENT_COUNT, "0");
        paramMap.put(SharedPreferencesConstant.CART_COUNT, "0");
        paramMap.put(SharedPreferencesConstant.SERVICE_NUMBER, "");
        paramMap.put(SharedPreferencesConstant.SYSTEM_COUNT, "0");
        // The access token is not among these keys, so the returned UserInfo never carries it.
        Map<String, String> serviceMap = SharedPreferencesUtils.getInfo(context, paramMap);
        UserInfo userInfo = new UserInfo();
        userInfo.setUserID(serviceMap.get(SharedPreferencesConstant.USER_ID));
        userInfo.setLoginName(serviceMap.get(SharedPreferencesConstant.LOGIN_NAME));
        userInfo.setNickName(serviceMap.get(SharedPreferencesConstant.NICK_NAME));
        userInfo.setHeadImg(serviceMap.get(SharedPreferencesConstant.HEAD_IMG));
        userInfo.setPickupCode(serviceMap.get(SharedPreferencesConstant.PICKUP_CODE));
        userInfo.setIsJoin(serviceMap.get(SharedPreferencesConstant.IS_JOIN));
        userInfo.setIsStore(serviceMap.get(SharedPreferencesConstant.IS_STORE));
        userInfo.setUnpaidCount(serviceMap.get(SharedPreferencesConstant.UNPAID_COUNT));
        userInfo.setConfirmedCount(serviceMap.get(SharedPreferencesConstant.CONFIRMED_COUNT));
        userInfo.setConsignmentCount(serviceMap.get(SharedPreferencesConstant.CONSIGNMENT_COUNT));
        userInfo.setCartCount(serviceMap.get(SharedPreferencesConstant.CART_COUNT));
        userInfo.setServiceNumber(serviceMap.get(SharedPreferencesConstant.SERVICE_NUMBER));
        userInfo.setSystemCount(serviceMap.get(SharedPreferencesConstant.SYSTEM_COUNT));
        return userInfo;
    }

    /**
     * Unlike getUserID this applies no default, so the result is whatever SharedPreferencesUtils
     * returns for a missing key.
     */
    public static String getLoginName(Context context) {
        return SharedPreferencesUtils.getInfo(context, SharedPreferencesConstant.LOGIN_NAME);
    }
}
