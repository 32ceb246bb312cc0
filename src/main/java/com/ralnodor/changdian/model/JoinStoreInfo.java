/*
 * Holds the store franchise intro: a background image address and the franchise text, both ""
 * until filled in from outside.
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;

/**
 * Store franchise intro.
 */
public class JoinStoreInfo implements Serializable {
    private String backgroundImg = "";
    private String franchiseText = "";

    public JoinStoreInfo() {
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public String getFranchiseText() {
        return franchiseText;
    }
}
