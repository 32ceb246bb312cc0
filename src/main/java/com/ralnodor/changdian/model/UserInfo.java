/*
 * Holds the user center and personal data: identity, profile, pickup code, join and store flags,
 * per-state order counts, cart and system message counts, and a service number. Unlike
 * RegisterInfo, which shares its first seven fields, every field here has both a getter and a
 * setter, so callers can update a shown profile in place.
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;

/**
 * User center / personal data.
 */
public class UserInfo implements Serializable {
    private String userID = "";
    private String loginName = "";
    private String nickName = "";
    private String headImg = "";
    private String pickupCode = "";
    private String isJoin = "";
    private String isStore = "";
    /**
     * unpaidCount, confirmedCount, consignmentCount, cartCount and systemCount are strings; ""
     * means no value, and Integer.parseInt on "" throws, so check for empty before parsing.
     */
    private String unpaidCount = "";
    private String confirmedCount = "";
    private String consignmentCount = "";
    private String cartCount = "";
    /**
     * serviceNumber is a plain string with no format checked here; its setter accepts null as
     * readily as text, and a null then replaces the "" default.
     */
    private String serviceNumber = "";
    private String systemCount = "";

    public UserInfo() {
    }

    public String getUserID() {
        return userID;
    }

    /**
     * Each setter stores its argument as given, with no trimming or validation.
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPickupCode() {
        return pickupCode;
    }

    public void setPickupCode(String pickupCode) {
        this.pickupCode = pickupCode;
    }

    public String getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }

    public String getIsStore() {
        return isStore;
    }

    public void setIsStore(String isStore) {
        this.isStore = isStore;
    }

    public String getUnpaidCount() {
        return unpaidCount;
    }

    public void setUnpaidCount(String unpaidCount) {
        this.unpaidCount = unpaidCount;
    }

    public String getConfirmedCount() {
        return confirmedCount;
    }

    public void setConfirmedCount(String confirmedCount) {
        this.confirmedCount = confirmedCount;
    }

    public String getConsignmentCount() {
        return consignmentCount;
    }

    public void setConsignmentCount(String consignmentCount) {
        this.consignmentCount = consignmentCount;
    }

    public String getCartCount() {
        return cartCount;
    }

    public void setCartCount(String cartCount) {
        this.cartCount = cartCount;
    }

    public String getServiceNumber() {
        return serviceNumber;
    }

    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public String getSystemCount() {
        return systemCount;
    }

    public void setSystemCount(String systemCount) {
        this.systemCount = systemCount;
    }
}
