/*
 * One type covers an order list wrapper (orderList with orderCount), a single order or settlement
 * with its totals, payment, pickup and store fields, and a goods line inside it. Nesting uses the
 * same type: orders sit in orderList, and their goods lines in orderGoodsList or goodsList. Every
 * field is a string defaulting to "" and every list starts empty, with getters only, so reading a
 * field that does not apply at the current level gives "" instead of null.
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Order or settlement, order list wrapper, or one goods line.
 */
public class OrderInfo implements Serializable {
    /**
     * All three lists share this element type, so a goods line is itself an OrderInfo whose own
     * lists stay empty unless filled.
     */
    private List<OrderInfo> orderList = new ArrayList<>();
    private List<OrderInfo> orderGoodsList = new ArrayList<>();
    private List<OrderInfo> goodsList = new ArrayList<>();
    private String orderID = "";
    private String orderSN = "";
    private String orderState = "";
    private String paymentType = "";
    private String orderMemo = "";
    private String orderCount = "";
    private String goodsCount = "";
    /**
     * Amounts stay as text; parse them before adding, since for "100.00" and "5.00" string
     * concatenation gives "100.005.00" while parsing first gives 105.00.
     */
    private String totalFess = "";
    private String totalAmount = "";
    private String totalGoodsFreight = "";
    private String totalOrderFess = "";
    private String addTime = "";
    private String paymentTime = "";
    private String cardMaster = "";
    private String account = "";
    private String pickupCode = "";
    private String storeName = "";
    private String storeAddress = "";
    private String contactsName = "";
    private String contactsTel = "";
    private String goodsID = "";
    private String goodsName = "";
    private String goodsImg = "";
    private String specificationName = "";
    private String specificationPrice = "";
    private String specificationPriceID = "";
    /**
     * Like the other counts, buyNum is a string; "" means no value was given, and parsing ""
     * directly as an integer throws.
     */
    private String buyNum = "";

    public OrderInfo() {
    }

    public List<OrderInfo> getOrderList() {
        return orderList;
    }

    public List<OrderInfo> getOrderGoodsList() {
        return orderGoodsList;
    }

    public List<OrderInfo> getGoodsList() {
        return goodsList;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getOrderSN() {
        return orderSN;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getOrderMemo() {
        return orderMemo;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public String getTotalFess() {
        return totalFess;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalGoodsFreight() {
        return totalGoodsFreight;
    }

    public String getTotalOrderFess() {
        return totalOrderFess;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public String getCardMaster() {
        return cardMaster;
    }

    public String getAccount() {
        return account;
    }

    public String getPickupCode() {
        return pickupCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getContactsName() {
        return contactsName;
    }

    public String getContactsTel() {
        return contactsTel;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getSpecificationName() {
        return specificationName;
    }

    public String getSpecificationPrice() {
        return specificationPrice;
    }

    public String getSpecificationPriceID() {
        return specificationPriceID;
    }

    public String getBuyNum() {
        return buyNum;
    }
}
