/*
 * Holds the three addresses of one uploaded image and joins a list of them into one text value.
 * Each image becomes its three URLs separated by commas, and images are separated by "|".
 */
package com.ralnodor.changdian.model;

import java.io.Serializable;
import java.util.List;

/**
 * One uploaded image.
 */
public class UserUploadImgInfo implements Serializable {
    private String thumbImgUrl = "";
    private String bigImgUrl = "";
    private String sourceImgUrl = "";

    public UserUploadImgInfo() {
    }

    public String getThumbImgUrl() {
        return thumbImgUrl;
    }

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    public String getSourceImgUrl() {
        return sourceImgUrl;
    }

    /**
     * Images joined by "|", each written as "thumbUrl,bigUrl,sourceUrl"; "" for none.
     */
    public static String getGalleryUploadImageString(List<UserUploadImgInfo> list) {
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (UserUploadImgInfo info : list) {
                // A separator goes only before the second and later images, so one image yields
                // "t,b,s" with no leading or trailing "|", and two yield "t1,b1,s1|t2,b2,s2".
                if (builder.length() > 0) {
                    builder.append("|");
                }
                builder.append(info.thumbImgUrl).append(",").append(info.bigImgUrl).append(",").append(info.sourceImgUrl);
            }
        }
        return builder.toString();
    }

    /**
     * Same format as {@link #getGalleryUploadImageString(List)}.
     */
    public static String getUploadImageString(List<UserUploadImgInfo> list) {
        // Delegates, so both names always give the same text.
        return getGalleryUploadImageString(list);
    }
}
