package com.ralnodor.changdian.model;

import android.text.TextUtils;
import com.ralnodor.changdian.utils.CommonUtils;
import com.zenvirix.imp.IImageBrower;
import java.io.Serializable;
import java.util.Map;

/**
 * A picture the server hands out by URL (thumbImg, bigImg, sourceImg), as the picture browser and banners show it.
 */
public abstract class WebImageInfo implements Serializable, IImageBrower {
    protected String thumbImg = "";
    protected String bigImg = "";
    protected String sourceImg = "";

    @Override
    public String thumbImage() {
        // Falls back to bigImg; when both are empty the result is "".
        return TextUtils.isEmpty(thumbImg) ? bigImg : thumbImg;
    }

    @Override
    public String bigImage() {
        // An empty big image falls back to the thumbnail.
        return TextUtils.isEmpty(bigImg) ? thumbImg : bigImg;
    }

    @Override
    public String sourceImage() {
        // Goes through bigImage(), so the order is source, then big, then thumb.
        return TextUtils.isEmpty(sourceImg) ? bigImage() : sourceImg;
    }

    @Override
    public String imageType() {
        return "1";
    }

    @Override
    public boolean isGif() {
        // Checks the resolved big image with case ignored, so a picture with only a thumbnail is
        // judged by that thumbnail.
        return bigImage().toLowerCase().endsWith(".gif");
    }

    @Override
    public Map<String, Integer> widthAndHeight() {
        // Sized from the same resolved big image that isGif checks.
        return CommonUtils.setNetImageSize(bigImage());
    }

    @Override
    public String videoPath() {
        return "";
    }
}
