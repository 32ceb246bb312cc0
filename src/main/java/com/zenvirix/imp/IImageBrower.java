package com.zenvirix.imp;

import java.io.Serializable;
import java.util.Map;

/**
 * An image (or video) that the picture browser can show.
 */
public interface IImageBrower extends Serializable {
    /**
     * Implementations are serialized, so every field they hold must be Serializable as well.
     */
    String thumbImage();

    String bigImage();

    String sourceImage();

    String imageType();

    boolean isGif();

    Map<String, Integer> widthAndHeight();

    String videoPath();
}
