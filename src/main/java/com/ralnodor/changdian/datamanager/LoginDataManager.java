/*
 * Builds the parameter maps for the account screens (verification codes, registration, login,
 * password reset and a help-text lookup) and passes each to BaseNetworkUtils.postRequest,
 * returning the Call it gives back. Results and failures reach the caller only through the two
 * BiConsumer callbacks. The overloads that also take a model class (RegisterInfo, ExplainSetting)
 * name the type the response should be read into. Every password value is hashed with MD5 twice
 * before it is put into a map, so register, login and forgetPwd all send passwords in the same
 * form.
 */
package com.ralnodor.changdian.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.ralnodor.changdian.model.ExplainSetting;
import com.ralnodor.changdian.model.RegisterInfo;
import com.vector.update_app.HHEncryptUtils;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Stateless holder of static request builders; each call creates its own HashMap, so calls share
 * nothing.
 */
public class LoginDataManager {
    /**
     * 获取验证码
     *
     * @param loginName     手机号码
     * @param verifyCodeType 验证码类型
     */
    public static Call<String> getCode(final String loginName, String verifyCodeType, BiConsumer<Call<String>
            , HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("loginName", loginName);
        params.put("verifyCodeType", verifyCodeType);
        // Uses the overload without a model class, unlike register and login, so the callback
        // receives only the base response.
        return BaseNetworkUtils.postRequest("verifycodebytel", params, biConsumer, throwableBiConsumer);
    }

    /**
     * @param loginName 手机号码
     * @param loginPwd  登录密码
     * @param smsCode   验证码
     */
    public static Call<String> register(final String loginName, String loginPwd, String smsCode, String deviceToken,
                                        BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("loginName", loginName);
        // The second call hashes the string returned by the first, so the server receives
        // MD5(MD5(password)); dropping either step would send a different value than login and
        // forgetPwd produce for the same password.
        loginPwd = HHEncryptUtils.encodeMD5_32(loginPwd);
        loginPwd = HHEncryptUtils.encodeMD5_32(loginPwd);
        params.put("loginPwd", loginPwd);
        params.put("verifyCode", smsCode);
        // The device type is a fixed "1" here, in login, and as device_type in
        // SettingDataManager.updateDeviceState.
        params.put("deviceType", "1");
        params.put("deviceToken", deviceToken);
        // realName is always sent, but always empty; the key is present even though the caller
        // cannot set it.
        params.put("realName", "");
        return BaseNetworkUtils.postRequest(RegisterInfo.class, "userregister", params, biConsumer,
                throwableBiConsumer);
    }

    /**
     * 获取帮助
     */
    public static Call<String> helperUrl(String explainId, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("explain_id", explainId);
        return BaseNetworkUtils.postRequest(ExplainSetting.class, "explainsettingurl", params, biConsumer, throwableBiConsumer);
    }

    /**
     * 用户登录
     *
     * @param loginName 手机号
     * @param loginPwd  登录密码
     */
    public static Call<String> login(String loginName, String loginPwd, String deviceToken,
                                     BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("loginName", loginName);
        // Must match the two passes in register, or the same password would be sent as a different
        // value at login.
        loginPwd = HHEncryptUtils.encodeMD5_32(loginPwd);
        loginPwd = HHEncryptUtils.encodeMD5_32(loginPwd);
        params.put("loginPwd", loginPwd);
        params.put("deviceType", "1");
        params.put("deviceToken", deviceToken);
        return BaseNetworkUtils.postRequest(RegisterInfo.class, "userlogin", params, biConsumer, throwableBiConsumer);
    }

    /**
     * 忘记密码
     *
     * @param loginName  手机号码
     * @param verifyCode 验证码
     * @param newLoginPwd    新密码
     */
    public static Call<String> forgetPwd(String loginName, String verifyCode, String newLoginPwd,
                                         BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("loginName", loginName);
        params.put("verifyCode", verifyCode);
        // The new password gets the same double MD5 as register and login, so the reset value
        // matches what a later login sends.
        newLoginPwd = HHEncryptUtils.encodeMD5_32(newLoginPwd);
        newLoginPwd = HHEncryptUtils.encodeMD5_32(newLoginPwd);
        params.put("newLoginPwd", newLoginPwd);
        return BaseNetworkUtils.postRequest("userforgetpassword", params, biConsumer, throwableBiConsumer);
    }
}
