/*
 * Holds three image strings for one store picture and joins a list of them into a single upload
 * string.
 */
package com.ralnodor.param;

import java.io.Serializable;
import java.util.List;

/**
 * One store picture of a store sign-up request (local path or http URL).
 */
public class ApplyJoinGalleryReq implements Serializable {
    private String bigImage = "";
    private String thumbImage = "";
    private String sourceImage = "";

    public ApplyJoinGalleryReq() {
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public void setSourceImage(String sourceImage) {
        this.sourceImage = sourceImage;
    }

    /**
     * Images joined by "|", each written as "thumbUrl,bigUrl,sourceUrl"; "" for none.
     */
    public static String getGalleryUploadImageString(List<ApplyJoinGalleryReq> list) {
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (ApplyJoinGalleryReq req : list) {
                if (builder.length() > 0) {
                    builder.append("|");
                }
                // Each entry is written in thumb, big, source order, the reverse of the first two
                // getters' order.
                builder.append(req.thumbImage).append(",").append(req.bigImage).append(",").append(req.sourceImage);
            }
        }
        return builder.toString();
    }
}
