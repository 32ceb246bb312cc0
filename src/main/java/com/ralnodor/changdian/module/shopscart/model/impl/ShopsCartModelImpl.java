/*
 * Implements the cart model by handing each remote request to ShopCartDataManager and turning its
 * result into the presenter's callbacks. Among the requests, only the cart load changes state: on
 * code 100 it replaces the cached shopCartBean, which getGoodsList then reads, so the goods list
 * reflects the last successful load or the last setShopCartBean call. Delete and empty pass the
 * raw response to onSuccess, and their network failures go to the ResponseUtils default handler
 * instead of the callback. Editing forwards both outcomes straight to the two-argument callback
 * and returns the Call.
 */
package com.ralnodor.changdian.module.shopscart.model.impl;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.util.ResponseUtils;
import com.ralnodor.changdian.base.HuahanApplication;
import com.ralnodor.changdian.module.shopscart.ShopCartDataManager;
import com.ralnodor.changdian.module.shopscart.base.BaseMVPCallBack;
import com.ralnodor.changdian.module.shopscart.base.BaseMVPCallBack2;
import com.ralnodor.changdian.module.shopscart.model.IShopsCartModel;
import com.ralnodor.changdian.module.shopscart.model.bean.GoodsShoppingCartInfo;

import java.util.List;

import retrofit2.Call;

public class ShopsCartModelImpl implements IShopsCartModel {

    /**
     * Starts as an empty bean, so getGoodsList can be called before any load without dereferencing
     * a null bean.
     */
    private GoodsShoppingCartInfo shopCartBean = new GoodsShoppingCartInfo();

    @Override
    public void setShopCartBean(GoodsShoppingCartInfo bean) {
        this.shopCartBean = bean;
    }

    @Override
    public List<GoodsShoppingCartInfo> getGoodsList() {
        return shopCartBean.getGoodsList();
    }

    @Override
    public List<GoodsShoppingCartInfo> getShopsCartInvalidGoodsList() {
        return null;
    }

    @Override
    public void getShopCarJson(String userId, BaseMVPCallBack mvpCallBack) {
        ShopCartDataManager.useShopCart(userId, (call, response) -> {
            // Code 100 is the success value checked by every request in this class. Only a
            // loaded cart replaces the cached bean.
            if (100 == response.code) {
                shopCartBean = response.object;
                mvpCallBack.onSuccess(shopCartBean);
            } else {
                mvpCallBack.onFail(response);
            }
        }, (call, e) -> {
            // A network failure is handed on as code -1, the failed state.
            HHSoftBaseResponse response = new HHSoftBaseResponse();
            response.code = -1;
            mvpCallBack.onFail(response);
        });
    }

    @Override
    public void deleteShopCarGoods(String userId, String cartId, BaseMVPCallBack mvpCallBack) {
        // On a network failure mvpCallBack is not called at all; the default handler reports it,
        // so the presenter gets neither onSuccess nor onFail.
        ShopCartDataManager.userShopCartDelete(userId, cartId, (call, response) -> {
            if (100 == response.code) {
                // Success receives the whole HHSoftBaseResponse rather than a parsed object,
                // because nothing is cached for a delete.
                mvpCallBack.onSuccess(response);
            } else {
                mvpCallBack.onFail(response);
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(HuahanApplication.getMyApplicationContext(), call, e));
    }

    @Override
    public Call<String> editShopCarInfo(String userId, String cartId, String buyNum,
                                        BaseMVPCallBack2 mvpCallBack) {
        // The server response reaches onSuccess whatever its code, so any code-100 check is left
        // to whoever implements the callback.
        return ShopCartDataManager.usershopcartedit(userId, cartId,
                buyNum, mvpCallBack::onSuccess, (call, e) -> {
                    mvpCallBack.onFail(call, e);
                });
    }

    @Override
    public void emptyShopsCartGoods(String userId, BaseMVPCallBack mvpCallBack) {
        ShopCartDataManager.emptyShoppingCartGoods(userId, (call, response) -> {
            if (100 == response.code) {
                mvpCallBack.onSuccess(response);
            } else {
                mvpCallBack.onFail(response);
            }
        }, (call, e) -> ResponseUtils.defaultFailureCallBack(HuahanApplication.getMyApplicationContext(), call, e));
    }
}
