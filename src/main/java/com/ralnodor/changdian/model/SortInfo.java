/*
 * Describes a second-level goods class by id and name, using the same field names as
 * GoodsClassInfo but with no image.
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;

/**
 * Second-level goods class.
 */
public class SortInfo implements Serializable {
    private String goodsClassID = "";
    private String goodsClassName = "";

    public SortInfo() {
    }

    public String getGoodsClassID() {
        return goodsClassID;
    }

    public String getGoodsClassName() {
        return goodsClassName;
    }
}
