/*
 * Cart model contract: it keeps the current cart bean, exposes its goods lists, and runs remote
 * cart operations for a user, reporting each outcome through a callback.
 */
package com.ralnodor.changdian.module.shopscart.model;

import com.ralnodor.changdian.module.shopscart.base.BaseMVPCallBack;
import com.ralnodor.changdian.module.shopscart.base.BaseMVPCallBack2;
import com.ralnodor.changdian.module.shopscart.model.bean.GoodsShoppingCartInfo;

import java.util.List;

import retrofit2.Call;

public interface IShopsCartModel {
    void setShopCartBean(GoodsShoppingCartInfo bean);

    List<GoodsShoppingCartInfo> getGoodsList();

    List<GoodsShoppingCartInfo> getShopsCartInvalidGoodsList();

    void getShopCarJson(String userId, BaseMVPCallBack mvpCallBack);

    void deleteShopCarGoods(String userId, String cartId, BaseMVPCallBack mvpCallBack);

    /**
     * Unlike the other operations, editing returns the Retrofit Call, so the caller can hold on to
     * the pending quantity request.
     */
    Call<String> editShopCarInfo(String userId, String cartId, String buyNum,
                                 BaseMVPCallBack2 mvpCallBack);

    void emptyShopsCartGoods(String userId, BaseMVPCallBack mvpCallBack);
}
