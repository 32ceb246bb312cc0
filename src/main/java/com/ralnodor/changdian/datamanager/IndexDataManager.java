/*
 * Wraps one lookup endpoint that sends a region name and returns the server's reply.
 */
package com.ralnodor.changdian.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Location lookups.
 */
public class IndexDataManager {
    /**
     * Looks up a region by its full name.
     */
    public static Call<String> getAddressByName(String addressName, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer,
                                                BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("addressName", addressName);
        // No model class is given, so the caller reads any data from response.result as text, and
        // object stays null.
        return BaseNetworkUtils.postRequest("getaddressbyname", params, biConsumer, throwableBiConsumer);
    }
}
