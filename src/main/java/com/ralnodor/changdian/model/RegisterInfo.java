/*
 * Carries the result of a login or registration as strings with getters only: identity, profile,
 * pickup code, join and store flags, and an access token with its code. Every field defaults to
 * "".
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;

/**
 * Login / register result.
 */
public class RegisterInfo implements Serializable {
    private String userID = "";
    private String loginName = "";
    private String nickName = "";
    private String headImg = "";
    private String pickupCode = "";
    private String isJoin = "";
    private String isStore = "";
    /**
     * Both token fields are "" on a fresh instance, so test for emptiness before using them.
     */
    private String accessTokenCode = "";
    private String accessToken = "";

    public RegisterInfo() {
    }

    public String getUserID() {
        return userID;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getPickupCode() {
        return pickupCode;
    }

    public String getIsJoin() {
        return isJoin;
    }

    public String getIsStore() {
        return isStore;
    }

    public String getAccessTokenCode() {
        return accessTokenCode;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
