/*
 * Holds one store picture as thumbnail, big and source addresses; unlike WebImageInfo, these
 * getters return the raw fields with no fallback when one is empty.
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;

/**
 * Store picture.
 */
public class StoreGalleryInfo implements Serializable {
    private String thumbImg = "";
    private String bigImg = "";
    private String sourceImg = "";

    public StoreGalleryInfo() {
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public String getBigImg() {
        return bigImg;
    }

    public String getSourceImg() {
        return sourceImg;
    }
}
