package com.ralnodor.changdian.module.shopscart.presenter;

import android.content.Context;

import com.ralnodor.changdian.module.shopscart.model.bean.GoodsShoppingCartInfo;

import java.util.List;

/**
 * Cart screen actions. Most take an adapter position, which must still index the current goods
 * list when the call runs.
 */
public interface IShopCarPresenter {
    /**
     * 初始化
     *
     * @param userID
     */
    public void initData(String userID);
    
    /**
     * 删除购物车单个元素
     *
     * @param userID
     * @param position
     */
    public void pDeleteShopCarGoodsSingle(String userID, int position);
    
    /**
     * 改变定单商品复选框状态
     *
     * @param position
     */
    public void pChangeGoodsCheckState(int position);
    
    /**
     * 跳转商店
     *
     * @param position
     */
    public void pJumpToMerchantInfo(int position);
    
    /**
     * 改变商品数量
     *
     * @param userID
     * @param position
     */
    public void pAddGoodsNum(final String userID, final int position);
    
    /**
     * 改变商品数量
     *
     * @param userID
     * @param position
     */
    public void pReduceGoodsNum(final String userID, final int position);
    
    /**
     * 确认选中商品之后数量和钱的设置
     */
    public String[] pSetShopCarCheckGoodsNumAndMoney();
    
    /**
     * 跳转商品结算
     */
    public void pGoSettle();
    
    /**
     * 选择商品类型
     *
     * @param position
     */
    public void pTypeChoosed(int position);
    
    /**
     * 获取购物车数据
     *
     * @return
     */
    public List<GoodsShoppingCartInfo> getGoodsData();
    
    /**
     * 切换商品状态
     *
     * @param type
     */
    public void pChangeShopsCartState(int type);
    
    /**
     * 改变购物车所有商品状态
     *
     * @param allState
     */
    public void pChangeShopsCartAllGoodsState(int allState);
    
    /**
     * 批量删除购物车商品
     *
     * @param userID
     * @param context
     */
    public void pDeleteShopsCartGoodsBatch(String userID, Context context);
    
    /**
     * 修改购物车商品数量
     *
     * @param userID
     * @param position
     * @param num
     */
    public void pChangeShopCarGoodsNum(String userID, int position, String num);
    
    /**
     * 下单成功后删除购物车商品
     */
    void pDeleteShopCarGoodsAfterOrderSuccess();
}
