/*
 * Carries one store sign-up record: name, address parts, contact, audit state with its reason, and
 * the store's pictures. It follows FactoryInfo's layout but names the detail field addressDetail
 * and adds storeGalleryList; every field has a getter only.
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Store sign-up record; auditState "" none, "1" under review, "2" approved, "3" not passed.
 */
public class StoreApplyInfo implements Serializable {
    private String storeID = "";
    private String storeName = "";
    private String storeAddress = "";
    private String addressDetail = "";
    private String contactsName = "";
    private String contactsTel = "";
    /**
     * A fresh instance reads as "", meaning no sign-up; compare as a string against "1", "2" or
     * "3".
     */
    private String auditState = "";
    private String noPassReason = "";
    /**
     * Starts empty rather than null, so it can be iterated directly.
     */
    private List<StoreGalleryInfo> storeGalleryList = new ArrayList<>();

    public StoreApplyInfo() {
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

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getContactsName() {
        return contactsName;
    }

    public String getContactsTel() {
        return contactsTel;
    }

    public String getAuditState() {
        return auditState;
    }

    public String getNoPassReason() {
        return noPassReason;
    }

    public List<StoreGalleryInfo> getStoreGalleryList() {
        return storeGalleryList;
    }
}
