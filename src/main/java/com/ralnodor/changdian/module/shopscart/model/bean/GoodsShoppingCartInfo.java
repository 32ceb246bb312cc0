/*
 * One type is both the cart, through goodsList, and each line in it, with cart id, goods, quantity
 * and chosen specification. The data fields default to "" and the two client-only flags to "0",
 * and most fields have setters so page code can edit lines in place.
 */
package com.ralnodor.changdian.module.shopscart.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shopping cart (goodsList) or one cart line; isCheckIgnore / isCheckTypeIgnore are client-only flags.
 */
public class GoodsShoppingCartInfo implements Serializable {
    /**
     * setGoodsList replaces the list reference; the getter returns the live list, so removing a
     * line from it changes this cart directly.
     */
    private List<GoodsShoppingCartInfo> goodsList = new ArrayList<>();
    private String shopCartID = "";
    private String goodsID = "";
    private String goodsName = "";
    private String goodsImg = "";
    private String goodsPrice = "";
    /**
     * buyNum is a string; parse it before changing a quantity, so "2" plus one becomes 3 and is
     * written back as "3" through setBuyNum.
     */
    private String buyNum = "";
    private String specificationsName = "";
    private String specificationsPrice = "";
    /**
     * Both flags are compared as strings; a fresh line reads "0" for each, and nothing here
     * restricts the values a setter may store.
     */
    private String isCheckIgnore = "0";
    private String isCheckTypeIgnore = "0";
    /**
     * merchantID has a getter only, so it keeps whatever value was filled in from outside.
     */
    private String merchantID = "";

    public GoodsShoppingCartInfo() {
    }

    public List<GoodsShoppingCartInfo> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsShoppingCartInfo> goodsList) {
        this.goodsList = goodsList;
    }

    public String getShopCartID() {
        return shopCartID;
    }

    public void setShopCartID(String shopCartID) {
        this.shopCartID = shopCartID;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getSpecificationsName() {
        return specificationsName;
    }

    public void setSpecificationsName(String specificationsName) {
        this.specificationsName = specificationsName;
    }

    public String getSpecificationsPrice() {
        return specificationsPrice;
    }

    public void setSpecificationsPrice(String specificationsPrice) {
        this.specificationsPrice = specificationsPrice;
    }

    public String getIsCheckIgnore() {
        return isCheckIgnore;
    }

    public void setIsCheckIgnore(String isCheckIgnore) {
        this.isCheckIgnore = isCheckIgnore;
    }

    public String getIsCheckTypeIgnore() {
        return isCheckTypeIgnore;
    }

    public void setIsCheckTypeIgnore(String isCheckTypeIgnore) {
        this.isCheckTypeIgnore = isCheckTypeIgnore;
    }

    public String getMerchantID() {
        return merchantID;
    }
}
