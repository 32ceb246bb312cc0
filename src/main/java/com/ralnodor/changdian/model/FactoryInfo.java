/*
 * Carries one factory sign-up record as read-only strings: name, address and detail, contact,
 * audit state and reason. Every field starts as "" and this class has no setters, so callers only
 * read values filled in from outside.
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;

/**
 * Factory sign-up record; auditState "" none, "1" under review, "2" settled, "3" not passed.
 */
public class FactoryInfo implements Serializable {
    private String factoryID = "";
    private String factoryName = "";
    private String factoryAddress = "";
    private String factoryAddressDetail = "";
    private String contactsName = "";
    private String contactsTel = "";
    /**
     * Compare as a string against "", "1", "2" or "3"; a fresh instance reads as "", meaning no
     * sign-up.
     */
    private String auditState = "";
    private String noPassReason = "";

    public FactoryInfo() {
    }

    public String getFactoryID() {
        return factoryID;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public String getFactoryAddress() {
        return factoryAddress;
    }

    public String getFactoryAddressDetail() {
        return factoryAddressDetail;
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
}
