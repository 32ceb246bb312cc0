/*
 * One type serves three levels of a store list: a wrapper, a city group with cityName, storeCount
 * and its storeList, and a single store with contact details and payment flags. Groups nest stores
 * of this same type in storeList, which starts empty.
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Store, city group of stores, or store list wrapper.
 */
public class StoreInfo implements Serializable {
    private List<StoreInfo> storeList = new ArrayList<>();
    private String cityName = "";
    private String storeCount = "";
    private String storeID = "";
    private String storeName = "";
    private String storeAddress = "";
    private String contactsName = "";
    private String contactsTel = "";
    /**
     * isAlipay and isBankCard are strings defaulting to ""; compare them as text rather than
     * treating them as booleans.
     */
    private String isAlipay = "";
    private String isBankCard = "";

    public StoreInfo() {
    }

    public List<StoreInfo> getStoreList() {
        return storeList;
    }

    public String getCityName() {
        return cityName;
    }

    public String getStoreCount() {
        return storeCount;
    }

    public String getStoreID() {
        return storeID;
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

    public String getIsAlipay() {
        return isAlipay;
    }

    public String getIsBankCard() {
        return isBankCard;
    }
}
