package com.ralnodor.changdian.model;

import android.text.TextUtils;
import com.ralnodor.changdian.utils.CommonUtils;
import com.zenvirix.imp.IImageBrower;
import java.io.Serializable;
import java.util.Map;

/**
 * Home banner entry; advertType ""/"0" image, "1"/"2" web link, "3" goods (keyID = goods id).
 */
public class AdvertInfo implements Serializable, IImageBrower {
    private String advertType = "";
    private String linkUrl = "";
    private String keyID = "";
    private String thumbImg = "";
    private String bigImg = "";
    private String sourceImg = "";

    public AdvertInfo() {
    }

    public String getAdvertType() {
        return advertType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getKeyID() {
        return keyID;
    }

    @Override
    public String thumbImage() {
        return TextUtils.isEmpty(thumbImg) ? bigImg : thumbImg;
    }

    @Override
    public String bigImage() {
        // An empty big image falls back to the thumbnail.
        return TextUtils.isEmpty(bigImg) ? thumbImg : bigImg;
    }

    @Override
    public String sourceImage() {
        return TextUtils.isEmpty(sourceImg) ? bigImage() : sourceImg;
    }

    @Override
    public String imageType() {
        return "1";
    }

    @Override
    public boolean isGif() {
        return bigImage().toLowerCase().endsWith(".gif");
    }

    @Override
    public Map<String, Integer> widthAndHeight() {
        return CommonUtils.setNetImageSize(bigImage());
    }

    @Override
    public String videoPath() {
        return "";
    }
}
