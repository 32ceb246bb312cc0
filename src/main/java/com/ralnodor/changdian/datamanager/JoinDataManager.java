/*
 * Sends factory and store sign-up requests: reads of the user's current application, add and edit
 * submissions, and the store franchise intro. Add and edit share one private builder per kind,
 * factoryParams or storeParams, and edit only adds the record ID to the map the builder returns.
 * Reads use the object mode of BaseNetworkUtils and submissions use the no-model mode, so only
 * reads fill response.object.
 */
package com.ralnodor.changdian.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.ralnodor.changdian.model.FactoryInfo;
import com.ralnodor.changdian.model.JoinStoreInfo;
import com.ralnodor.changdian.model.StoreApplyInfo;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Factory and store sign-up.
 */
public class JoinDataManager {
    /**
     * The user's factory application (FactoryInfo); 101 = none.
     */
    public static Call<String> getFactoryInfo(String userID, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer,
                                              BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userID);
        // Because object mode falls back to a blank instance, a 101 reply still gives a non-null
        // FactoryInfo; test code, not object, to tell whether an application exists.
        return BaseNetworkUtils.postRequest(FactoryInfo.class, "factoryjoininfo", params, biConsumer, throwableBiConsumer);
    }

    /**
     * Creates a factory application from the shared field set; the reply carries only code, msg
     * and result text.
     */
    public static Call<String> addFactoryJoin(String factoryName, String userID, String factoryAddress, String factoryAddressDetail,
                                              String contactsName, String contactsTel, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer,
                                              BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = factoryParams(factoryName, userID, factoryAddress, factoryAddressDetail, contactsName, contactsTel);
        return BaseNetworkUtils.postRequest("factoryjoinadd", params, biConsumer, throwableBiConsumer);
    }

    public static Call<String> editFactoryJoin(String factoryName, String userID, String factoryAddress, String factoryAddressDetail,
                                               String contactsName, String contactsTel, String factoryID,
                                               BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer,
                                               BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = factoryParams(factoryName, userID, factoryAddress, factoryAddressDetail, contactsName, contactsTel);
        // factoryID is the only extra key, and a null ID is sent as an empty string without any
        // check here.
        params.put("factoryID", factoryID);
        return BaseNetworkUtils.postRequest("factoryjoinedit", params, biConsumer, throwableBiConsumer);
    }

    /**
     * Store franchise intro (JoinStoreInfo).
     */
    public static Call<String> getStoreJoin(BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer,
                                            BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        // A fresh empty map means the form carries no fields.
        return BaseNetworkUtils.postRequest(JoinStoreInfo.class, "storejoinintro", new HashMap<>(), biConsumer, throwableBiConsumer);
    }

    /**
     * The user's store application (StoreApplyInfo); 101 = none.
     */
    public static Call<String> getStoreJoinInfo(String userID, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer,
                                                BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userID);
        // As with getFactoryInfo, a 101 reply still yields a blank StoreApplyInfo, so check code
        // first.
        return BaseNetworkUtils.postRequest(StoreApplyInfo.class, "storejoininfo", params, biConsumer, throwableBiConsumer);
    }

    /**
     * @param storeGalleryStr image string of ApplyJoinGalleryReq.getGalleryUploadImageString
     */
    public static Call<String> addStoreJoin(String storeName, String userID, String storeAddress, String addressDetail,
                                            String contactsName, String contactsTel, String storeGalleryStr,
                                            BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer,
                                            BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        // Like addFactoryJoin, this reads no model, so object stays null.
        Map<String, String> params = storeParams(storeName, userID, storeAddress, addressDetail, contactsName, contactsTel, storeGalleryStr);
        // storeGalleryStr is sent unchanged as one form field.
        return BaseNetworkUtils.postRequest("storejoinadd", params, biConsumer, throwableBiConsumer);
    }

    /**
     * Mirror of editFactoryJoin for stores: all addStoreJoin fields plus storeID.
     */
    public static Call<String> editStoreJoin(String storeName, String userID, String storeAddress, String addressDetail,
                                             String contactsName, String contactsTel, String storeGalleryStr, String storeID,
                                             BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer,
                                             BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = storeParams(storeName, userID, storeAddress, addressDetail, contactsName, contactsTel, storeGalleryStr);
        // Adds storeID to the storeParams map, which is why the builder returns a new mutable
        // HashMap on each call.
        params.put("storeID", storeID);
        return BaseNetworkUtils.postRequest("storejoinedit", params, biConsumer, throwableBiConsumer);
    }

    /**
     * Builds the six factory fields under fixed key names; both factoryjoinadd and factoryjoinedit
     * depend on these keys.
     */
    private static Map<String, String> factoryParams(String factoryName, String userID, String factoryAddress, String factoryAddressDetail,
                                                     String contactsName, String contactsTel) {
        Map<String, String> params = new HashMap<>();
        params.put("factoryName", factoryName);
        params.put("userID", userID);
        params.put("factoryAddress", factoryAddress);
        params.put("factoryAddressDetail", factoryAddressDetail);
        params.put("contactsName", contactsName);
        params.put("contactsTel", contactsTel);
        return params;
    }

    /**
     * Store counterpart of factoryParams with seven fields; its address detail key is
     * addressDetail, unlike factoryAddressDetail on the factory side.
     */
    private static Map<String, String> storeParams(String storeName, String userID, String storeAddress, String addressDetail,
                                                   String contactsName, String contactsTel, String storeGalleryStr) {
        Map<String, String> params = new HashMap<>();
        params.put("storeName", storeName);
        params.put("userID", userID);
        params.put("storeAddress", storeAddress);
        params.put("addressDetail", addressDetail);
        params.put("contactsName", contactsName);
        params.put("contactsTel", contactsTel);
        params.put("storeGalleryStr", storeGalleryStr);
        return params;
    }
}
