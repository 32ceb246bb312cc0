/*
 * Sends the user's device token to the updatedevicestate endpoint. It uses snake_case keys and two
 * fixed values, and only the base response comes back through the callback.
 */
package com.ralnodor.changdian.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 描述:设置相关接口管理类
 */
public class SettingDataManager {
    /**
     * 修改设备推送状态
     *
     * @param userId 用户id
     */
    public static Call<String> updateDeviceState(String userId, String token, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("device_token", token);
        // device_type is a fixed "1", as in LoginDataManager's deviceType; mark is also fixed at
        // "1".
        params.put("device_type", "1");
        params.put("mark", "1");
        return BaseNetworkUtils.postRequest("updatedevicestate", params, biConsumer, throwableBiConsumer);
    }
}
