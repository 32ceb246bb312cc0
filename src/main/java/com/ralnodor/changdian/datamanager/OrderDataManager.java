/*
 * Builds the request parameters for the shop and order endpoints: store lists, order lists and
 * details, settlement, order creation, freight lookup, status changes and the payment cashier.
 * Each method fills a fresh HashMap and hands it to BaseNetworkUtils, which returns the Call and
 * later reports to the two callbacks. postRequest is used where one object is expected, and
 * postRequestForList for storeAllList. hybridPayCashier alone wraps the caller's success callback:
 * on code 100 it turns the raw result into payment data, an Alipay string or a filled
 * HHSoftWeChatPayInfo, before passing the response on.
 */
package com.ralnodor.changdian.datamanager;

import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.third.wechat.HHSoftWeChatPayInfo;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.ralnodor.changdian.model.FreightInfo;
import com.ralnodor.changdian.model.OrderInfo;
import com.ralnodor.changdian.model.StoreInfo;
import com.vector.update_app.HHEncryptUtils;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 描述:订单接口管理类
 */
public class OrderDataManager {

    /**
     * 获取店铺列表
     *
     * @param page      页码
     * @param pageSize  页大小
     * @param userId    用户id
     */
    public static Call<String> storeList(final String page, String pageSize,
                                         String userId, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("userID", userId);
        // cityName is always empty and latitude and longitude are always "0", so callers cannot
        // filter stores by place through this method.
        params.put("cityName", "");
        params.put("latitude", "0");
        params.put("longitude", "0");
        // Server keys differ in case across endpoints (userID here, user_id in other managers);
        // each key must match what its endpoint expects.
        return BaseNetworkUtils.postRequest(StoreInfo.class, "storelist", params,biConsumer, throwableBiConsumer);
    }

    /**
     * 描述：获取全部店铺
     */
    public static Call<String> storeAllList(final String userId, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        params.put("latitude", "0");
        params.put("longitude", "0");
        // Uses the list variant because this endpoint returns every store at once, with no page or
        // pageSize.
        return BaseNetworkUtils.postRequestForList(StoreInfo.class, "storealllist", params, biConsumer, throwableBiConsumer);
    }

    /**
     * 描述：订单列表
     *
     * @param userId      用户id
     */
    public static Call<String> orderList(final String page, String pageSize,
                                         String userId, String orderState, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("userID", userId);
        params.put("orderState", orderState);
        // orderState is passed through unchanged; this method does not check its value.
        return BaseNetworkUtils.postRequest(OrderInfo.class, "orderlist", params, biConsumer, throwableBiConsumer);
    }

    /**
     * 描述：订单详情
     *
     * @param orderId      订单id
     */
    public static Call<String> orderInfoGetModel(final String orderId, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("orderID", orderId);
        return BaseNetworkUtils.postRequest(OrderInfo.class, "orderinfogetmodel", params, biConsumer, throwableBiConsumer);
    }


    /**
     * 描述：加入商品结算
     *
     * @param goodsList 商品列表
     */
    public static Call<String> userOrderSettlement(final String goodsList, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("goodsList", goodsList);
        // goodsList is a pre-built string the caller must format; it goes out as one parameter.
        return BaseNetworkUtils.postRequest(OrderInfo.class, "userordersettlement", params, biConsumer,
                throwableBiConsumer);
    }

    /**
     * 描述：购物车结算
     *
     * @param userId         用户id
     * @param shopCartIdStr 商品id字符串
     */
    public static Call<String> userShopCartSettlement(final String userId, String shopCartIdStr,
                                                      BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("userID", userId);
        // shopCartIdStr carries several cart ids in one string, and the caller builds its format.
        params.put("shopCartIDStr", shopCartIdStr);
        return BaseNetworkUtils.postRequest(OrderInfo.class, "usershopcartsettlement", params, biConsumer,
                throwableBiConsumer);
    }

    /**
     * 描述：生成订单
     *
     * @param orderList 商品列表
     * @param storeId   店铺id
     * @param memo      备注
     */
    public static Call<String> orderadd(String orderList, String storeId, String memo, String paymentType, String userId,
                                        BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("orderList", orderList);
        params.put("storeID", storeId);
        params.put("memo", memo);
        params.put("paymentType", paymentType);
        params.put("userID", userId);
        // Unlike orderAddByUserShop, the goods arrive as orderList rather than userShopCartStr;
        // the other four keys are the same in both.
        return BaseNetworkUtils.postRequest(OrderInfo.class, "orderadd", params, biConsumer,
                throwableBiConsumer);
    }

    /**
     * 描述：购物车生成订单
     *
     * @param userShopCarStr          订单列表
     * @param storeId        店铺id
     * @param memo           备注
     * @param paymentType 支付方式
     */
    public static Call<String> orderAddByUserShop(String userShopCarStr, String storeId, String memo, String paymentType, String userId,
                                                  BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        // The map key is spelled userShopCartStr even though the Java parameter is userShopCarStr.
        params.put("userShopCartStr", userShopCarStr);
        params.put("storeID", storeId);
        params.put("memo", memo);
        params.put("paymentType", paymentType);
        params.put("userID", userId);
        return BaseNetworkUtils.postRequest(OrderInfo.class, "orderaddbyusershop", params, biConsumer, throwableBiConsumer);
    }

    /**
     * 描述：根据店铺id获取物品总运费
     *
     * @param storeId  店铺id
     * @param goodsStr 订单列表
     */
    public static Call<String> goodsFreightByStoreid(String storeId, String goodsStr,
                                                     BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        // Read into FreightInfo; only storeID and goodsStr are sent, with no user id.
        params.put("goodsStr", goodsStr);
        params.put("storeID", storeId);
        return BaseNetworkUtils.postRequest(FreightInfo.class, "goodsfreightbystoreid", params,
                biConsumer, throwableBiConsumer);
    }

    /**
     * 修改订单状态
     *
     * @param changeType 修改类型
     */
    public static Call<String> orderInfoEdit(String orderId, String changeType,
                                             BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> throwableBiConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("orderID", orderId);
        params.put("changeType", changeType);
        // No model class is given, so the callback only gets the base response for the status
        // change.
        return BaseNetworkUtils.postRequest("orderinfoedit", params, biConsumer, throwableBiConsumer);
    }

    /**
     * 通用支付收银台
     *
     * @param orderSn : 订单编号
     * @param payType : 支付方式（2为支付宝，3为微信）
     * @param payPwd : 支付密码
     * @param payMark : 操作标识
     */
    public static Call<String> hybridPayCashier(String orderSn, String payType, String payPwd, String payMark, BiConsumer<Call<String>, HHSoftBaseResponse> biConsumer, BiConsumer<Call<String>, Throwable> errorConsumer) {
        Map<String, String> params = new HashMap<>();
        params.put("order_sn", orderSn);
        params.put("pay_type", payType);
        // An empty or null payPwd is sent as an empty string. Otherwise it is hashed with MD5
        // twice, in the same form as the login passwords, so the raw password never goes into the
        // map.
        params.put("pay_pwd", TextUtils.isEmpty(payPwd) ? "" : HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(payPwd)));
        params.put("pay_mark", payMark);
        // The caller's biConsumer is wrapped so the response can be filled in before the caller
        // sees it; errorConsumer is passed straight through.
        return BaseNetworkUtils.postRequest("hybridpaycashier", params, (call, response) -> {
            // Only code 100 is parsed. For any other code, response.object is left as postRequest
            // set it.
            if (100 == response.code) {
                // payType is compared as a string; "2" and "3" match the values listed in the
                // javadoc, and any other value leaves object unset.
                if ("2".equals(payType)) {
                    // For the Alipay path, object becomes the value of the alipay_result field
                    // read out of the raw result JSON.
                    response.object = JsonParse.getParamInfo(response.result, "alipay_result");
                } else if ("3".equals(payType)) {
                    HHSoftWeChatPayInfo hhSoftWeChatPayInfo = new HHSoftWeChatPayInfo();
                    // JSONObject throws JSONException if result is not valid JSON. Because
                    // BiConsumer.accept may throw, that exception leaves this lambda and
                    // biConsumer is never called.
                    JSONObject obj = new JSONObject(response.result);
                    // Each WeChat field is read with optString, which gives "" for a missing key,
                    // and then Base64-decoded. A missing field therefore becomes the decoding of
                    // an empty string rather than an error.
                    hhSoftWeChatPayInfo.setAppid(HHSoftEncodeUtils.decodeBase64(obj.optString("appid")));
                    hhSoftWeChatPayInfo.setNoncestr(HHSoftEncodeUtils.decodeBase64(obj.optString("noncestr")));
                    hhSoftWeChatPayInfo.setPackageValue(HHSoftEncodeUtils.decodeBase64(obj.optString("packageValue")));
                    hhSoftWeChatPayInfo.setPartnerid(HHSoftEncodeUtils.decodeBase64(obj.optString("partnerid")));
                    hhSoftWeChatPayInfo.setPrepayid(HHSoftEncodeUtils.decodeBase64(obj.optString("prepayid")));
                    hhSoftWeChatPayInfo.setSign(HHSoftEncodeUtils.decodeBase64(obj.optString("sign")));
                    hhSoftWeChatPayInfo.setTimestamp(HHSoftEncodeUtils.decodeBase64(obj.optString("timestamp")));
                    response.object = hhSoftWeChatPayInfo;
                }
            }
            // Reached for every code once parsing has not thrown, so the caller gets the response
            // whether or not payment data was added.
            biConsumer.accept(call, response);
        }, errorConsumer);
    }
}
