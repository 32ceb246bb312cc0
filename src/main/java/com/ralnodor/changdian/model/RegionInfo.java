/*
 * Describes one region by id and name; childCount defaults to "0", so a region given no count is
 * treated as a leaf under the rule above.
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;

/**
 * Region; childCount "0" = leaf.
 */
public class RegionInfo implements Serializable {
    private String regionID = "";
    private String regionName = "";
    private String childCount = "0";

    public RegionInfo() {
    }

    public String getRegionID() {
        return regionID;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getChildCount() {
        return childCount;
    }
}
