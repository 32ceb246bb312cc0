package com.ralnodor.changdian.model;

/**
 * Home banner entry; advertType ""/"0" image, "1"/"2" web link, "3" goods (keyID = goods id).
 */
public class AdvertInfo extends WebImageInfo {
    /**
     * A fresh instance returns "" rather than null, and "" is read like "0", an image banner.
     */
    private String advertType = "";
    private String linkUrl = "";
    /**
     * Holds a goods id only when advertType is "3".
     */
    private String keyID = "";

    public AdvertInfo() {
    }

    public String getAdvertType() {
        return advertType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getKeyID() {
        return keyID;
    }
}
