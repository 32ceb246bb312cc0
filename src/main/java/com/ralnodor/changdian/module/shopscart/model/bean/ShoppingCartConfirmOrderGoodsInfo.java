/*
 * Plain data holder for one group of goods on the order confirmation page: a group name, its
 * summed figures for count, price, coupon and points, and the per-item goods list. Every value is
 * kept as a String and passed through the getters and setters unchanged, so any parsing or
 * arithmetic on the totals is left to the caller.
 */
package com.ralnodor.changdian.module.shopscart.model.bean;

import java.util.List;

/**
 * 结算页面的商品信息bean
 */

public class ShoppingCartConfirmOrderGoodsInfo {

    /**
     * 当前种类商品的商品数量
     */
    private String totalBuyNum;
    /**
     * 当前种类商品的商品价格
     */
    private String totalGoodsPrice;
    /**
     * 当前种类商品的产惠币
     */
    private String totalCashCoupon;

    /**
     * No default list is created, so this stays null until setGoodsList is called.
     */
    private List<ShoppingCartConfirmOrderGoodsInfoChild> goodsList;

    /**
     * 当前页面的商品种类
     */
    private String goodsTypeName;
    /**
     * 商品积分
     */
    private String totalGoodsPoint;
    /**
     * 赠送积分
     */
    private String totalGivePoint;

    /**
     * Returned exactly as set, for example "3" rather than a number; callers must parse it
     * themselves before summing.
     */
    public String getTotalBuyNum() {
        return totalBuyNum;
    }

    public void setTotalBuyNum(String totalBuyNum) {
        this.totalBuyNum = totalBuyNum;
    }

    public String getTotalGoodsPrice() {
        return totalGoodsPrice;
    }

    public void setTotalGoodsPrice(String totalGoodsPrice) {
        this.totalGoodsPrice = totalGoodsPrice;
    }

    public String getTotalCashCoupon() {
        return totalCashCoupon;
    }

    public void setTotalCashCoupon(String totalCashCoupon) {
        this.totalCashCoupon = totalCashCoupon;
    }

    public List<ShoppingCartConfirmOrderGoodsInfoChild> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<ShoppingCartConfirmOrderGoodsInfoChild> goodsList) {
        this.goodsList = goodsList;
    }

    public String getGoodsTypeName() {
        return goodsTypeName;
    }

    public void setGoodsTypeName(String goodsTypeName) {
        this.goodsTypeName = goodsTypeName;
    }

    public String getTotalGoodsPoint() {
        return totalGoodsPoint;
    }

    public void setTotalGoodsPoint(String totalGoodsPoint) {
        this.totalGoodsPoint = totalGoodsPoint;
    }

    public String getTotalGivePoint() {
        return totalGivePoint;
    }

    public void setTotalGivePoint(String totalGivePoint) {
        this.totalGivePoint = totalGivePoint;
    }
}
