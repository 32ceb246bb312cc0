/*
 * Wraps the shopping-cart server endpoints as static methods. Each builds a form-parameter map
 * keyed by userID plus call-specific fields, then posts it through BaseNetworkUtils.postRequest
 * under an endpoint name. Every method returns the Retrofit Call so callers can track or cancel
 * it, and reports back through the two BiConsumer callbacks. Only the cart listing parses its own
 * reply. Settlement, deletion and order creation hand OrderInfo.class to the class-taking
 * overload, while emptying and quantity edits use the plain overload.
 */
package com.ralnodor.changdian.module.shopscart;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.ralnodor.changdian.datamanager.BaseNetworkUtils;
import com.ralnodor.changdian.model.OrderInfo;
import com.ralnodor.changdian.module.shopscart.model.bean.GoodsShoppingCartInfo;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 购物车数据中间层
 * 
 */
public class ShopCartDataManager {
	/**
	 * 获取购物车中商品的详细信息
	 * 
	 * @param userId
	 * @param successCallback
	 * @param errorCallback
	 * @return
	 */
	public static Call<String> useShopCart(String userId, BiConsumer<Call<String>, HHSoftBaseResponse<GoodsShoppingCartInfo>> successCallback, BiConsumer<Call<String>, Throwable> errorCallback) {
		final Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		// The inline success handler runs before the caller's callback, so on success the caller
		// receives response.object already filled.
		return BaseNetworkUtils.postRequest("useshopcart", params, (call, response) -> {
			// Code 100 is treated as success. For any other code the response passes through
			// untouched, object is left as it was and successCallback still fires, so callers must
			// check the code themselves.
			if (100 == response.code) {
				GoodsShoppingCartInfo shop = new GoodsShoppingCartInfo();
                // A result that is not a JSON object makes this constructor throw JSONException,
                // which BiConsumer.accept is allowed to propagate.
                JSONObject obj = new JSONObject(response.result);
				JSONArray array = obj.optJSONArray("lsShopCart");
				// A missing or empty lsShopCart leaves the wrapper's goods list unset rather than
				// set to an empty list, so anything reading getGoodsList must handle that case.
				if (array != null && array.length() > 0) {
					List<GoodsShoppingCartInfo> lsShopCart = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						GoodsShoppingCartInfo cart = new GoodsShoppingCartInfo();
						// optString yields an empty string for an absent key, so missing fields
						// become empty strings; quantities and prices stay strings exactly as
						// sent.
						cart.setShopCartID(object.optString("shopCartID"));
						cart.setGoodsID(object.optString("goodsID"));
						cart.setGoodsName(object.optString("goodsName"));
						cart.setGoodsImg(object.optString("goodsImg"));
						cart.setGoodsPrice(object.optString("goodsPrice"));
						cart.setBuyNum(object.optString("buyNum"));
						cart.setSpecificationsName(object.optString("specificationsName"));
						cart.setSpecificationsPrice(object.optString("specificationsPrice"));
                        lsShopCart.add(cart);
					}
					shop.setGoodsList(lsShopCart);
				}
				// The payload is the wrapper, not the list: one GoodsShoppingCartInfo whose goods
				// list holds the parsed items.
				response.object = shop;
			}
			successCallback.accept(call, response);
		}, errorCallback);
	}

	/**
	 * 清空购物车商品
	 * 
	 * @param userId
	 * @param successCallback
	 * @param errorCallback
	 * @return
	 */
	public static Call<String> emptyShoppingCartGoods(String userId, BiConsumer<Call<String>, HHSoftBaseResponse> successCallback, BiConsumer<Call<String>, Throwable> errorCallback) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		return BaseNetworkUtils.postRequest("emptyshopcar", params, successCallback, errorCallback);
	}

	/**
	 * 修改购物车商品数量
	 * 
	 * @param userId
	 * @param shopCartId
	 * @param goodsNum
	 * @param successCallback
	 * @param errorCallback
	 * @return
	 */
	public static Call<String> usershopcartedit(String userId, String shopCartId, String goodsNum, BiConsumer<Call<String>, HHSoftBaseResponse> successCallback, BiConsumer<Call<String>, Throwable> errorCallback) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("shopCartID", shopCartId);
		// The new quantity travels as the string given, under the key num, alongside the cart row
		// ID.
		params.put("num", goodsNum);
		return BaseNetworkUtils.postRequest("usershopcartedit", params, successCallback, errorCallback);
	}

	/**
	 * 购物车确认订单
	 * 
	 * @param userId
	 * @param cartsId
	 * @param successCallback
	 * @param errorCallback
	 * @return
	 */
	public static Call<String> userShopCartSettlement(String userId, String cartsId, BiConsumer<Call<String>, HHSoftBaseResponse> successCallback, BiConsumer<Call<String>, Throwable> errorCallback) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("shopCartIDStr", cartsId);
		// Passing OrderInfo.class selects the postRequest overload that takes a target class; the
		// cart IDs go as a single string under shopCartIDStr.
		return BaseNetworkUtils.postRequest(OrderInfo.class, "usershopcartsettlement", params, successCallback, errorCallback);
	}
	/**
	 * 删除购物车商品
	 * 
	 * @param userId
	 * @param cartsId
	 * @param successCallback
	 * @param errorCallback
	 * @return
	 */
	public static Call<String> userShopCartDelete(String userId, String cartsId, BiConsumer<Call<String>, HHSoftBaseResponse> successCallback, BiConsumer<Call<String>, Throwable> errorCallback) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("shopCartIDStr", cartsId);
		return BaseNetworkUtils.postRequest(OrderInfo.class, "usershopcartdelete", params, successCallback, errorCallback);
	}

	/**
	 * 用户确认订单 调用接口
	 * 
	 * @param userId
	 * @param storeId
	 * @param userShopCartStr
	 * @param paymentType
	 * @param memo
	 * @param successCallback
	 * @param errorCallback
	 * @return
	 */
	public static Call<String> orderaddbyusershop(String userId, String storeId, 
			String userShopCartStr, String paymentType, String memo, BiConsumer<Call<String>, HHSoftBaseResponse> successCallback, BiConsumer<Call<String>, Throwable> errorCallback) {
		Map<String, String> params = new HashMap<>();
		params.put("userID", userId);
		params.put("userShopCartStr", userShopCartStr);
		params.put("memo", memo);
		params.put("paymentType", paymentType);
		params.put("storeID", storeId);
		// Order creation sends the store, payment type, memo and cart string together in one
		// request.
		return BaseNetworkUtils.postRequest(OrderInfo.class, "orderaddbyusershop", params, successCallback, errorCallback);
	}

}
