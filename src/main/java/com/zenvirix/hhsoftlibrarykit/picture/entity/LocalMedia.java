/*
 * Serializable record of one picked file. The path and MIME type are fixed at construction, while
 * the compressed flag and the copy's path are set later, only when a JPEG copy is written. Until
 * then compressPath is null and isCompressed is false, so callers should check the flag before
 * using the compressed path.
 */
package com.zenvirix.hhsoftlibrarykit.picture.entity;

import java.io.Serializable;

/**
 * A picked file: its local path, MIME type and, when compressed, the path of the compressed copy.
 */
public class LocalMedia implements Serializable {
    private final String path;
    private final String pictureType;
    private String compressPath;
    private boolean compressed;

    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
