/*
 * Each method packs its arguments into a form map under fixed keys and hands it to
 * BaseNetworkUtils with an endpoint name; the reply reaches the first callback on the main thread.
 * Detail and comment lookups use object mode, so response.object holds a parsed model, or a blank
 * one when the code is not 100. The favourite and cart calls use no model and leave object null.
 */
package com.ralnodor.changdian.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.ralnodor.changdian.model.GoodsAllCommentInfo;
import com.ralnodor.changdian.model.GoodsInfo;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Goods detail, favourites, add to cart and comments.
 */
public class GoodsDataManager {
    /**
     * Goods detail (GoodsInfo).
     *
     * @param userID  "0" when logged out
     */
    public static Call<String> goodsdetails(String userID, String goodsID, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer,
                                            BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        // Null arguments anywhere here are sent as empty strings by postForm.
        params.put("userID", userID);
        params.put("goodsID", goodsID);
        return BaseNetworkUtils.postRequest(GoodsInfo.class, "goodsdetails", params, biConsumer, throwableBiConsumer);
    }

    /**
     * Adds the goods to the user's favourites.
     */
    public static Call<String> addGoodsCollectInfo(String userID, String goodsID, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer,
                                                   BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userID);
        params.put("goodsID", goodsID);
        // Only response.code and msg tell whether the goods was added.
        return BaseNetworkUtils.postRequest("goodscollectadd", params, biConsumer, throwableBiConsumer);
    }

    /**
     * Removes the goods from the user's favourites.
     */
    public static Call<String> delectGoodsCollectInfo(String userID, String goodsID, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer,
                                                      BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userID);
        params.put("goodsID", goodsID);
        // Uses the same keys as addGoodsCollectInfo; only the endpoint differs.
        return BaseNetworkUtils.postRequest("goodscollectdelete", params, biConsumer, throwableBiConsumer);
    }

    /**
     * Adds goods to the cart.
     *
     * @param goodsList JSON array [{"GoodsID","SpecificationsID","BuyNum"}]
     */
    public static Call<String> addusershopcartinfo(String userID, String goodsID, String goodsList, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer,
                                                   BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userID);
        params.put("goodsID", goodsID);
        // goodsList travels as one form field holding the JSON text, and goodsID is sent alongside
        // it as its own field.
        params.put("goodsList", goodsList);
        return BaseNetworkUtils.postRequest("usershopcartadd", params, biConsumer, throwableBiConsumer);
    }

    /**
     * Comments of a goods (GoodsAllCommentInfo).
     *
     * @param changeType "0" all, "1" good, "2" middle, "3" bad, "4" with pictures
     */
    public static Call<String> goodsCommentList(String goodsID, String page, String pageSize, String changeType,
                                                BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer,
                                                BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("goodsID", goodsID);
        // page and pageSize are forwarded as given; no range check is made here.
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("changeType", changeType);
        // On a non-100 code, object is a blank GoodsAllCommentInfo rather than null, so check code
        // before showing an empty comment list.
        return BaseNetworkUtils.postRequest(GoodsAllCommentInfo.class, "goodscommentlist", params, biConsumer, throwableBiConsumer);
    }
}
