/*
 * Holds one hot search word as hotName, "" until filled in from outside this class.
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;

/**
 * Hot search word.
 */
public class SearchInfo implements Serializable {
    private String hotName = "";

    public SearchInfo() {
    }

    public String getHotName() {
        return hotName;
    }
}
