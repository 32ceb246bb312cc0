/*
 * Describes a first-level goods class by id, display name and image address; all three are strings
 * defaulting to "" with getters only, no setters.
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;

/**
 * First-level goods class.
 */
public class GoodsClassInfo implements Serializable {
    private String goodsClassID = "";
    private String goodsClassName = "";
    private String classImg = "";

    public GoodsClassInfo() {
    }

    public String getGoodsClassID() {
        return goodsClassID;
    }

    public String getGoodsClassName() {
        return goodsClassName;
    }

    public String getClassImg() {
        return classImg;
    }
}
