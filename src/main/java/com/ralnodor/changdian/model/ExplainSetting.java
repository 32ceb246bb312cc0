/*
 * Holds the explain page address; linkUrl starts as "" and this class never changes it.
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;

/**
 * Explain page address.
 */
public class ExplainSetting implements Serializable {
    private String linkUrl = "";

    public ExplainSetting() {
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
