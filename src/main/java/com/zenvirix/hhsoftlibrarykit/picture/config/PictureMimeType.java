package com.zenvirix.hhsoftlibrarykit.picture.config;

/**
 * Media kinds for the picker.
 */
public class PictureMimeType {

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    /**
     * Maps a MIME string ("video/mp4", "image/jpeg") to ofVideo() or ofImage().
     */
    public static int isPictureType(String mimeType) {
        // Only strings starting with "video" count as video; null and "audio/mpeg" give ofImage().
        return mimeType != null && mimeType.startsWith("video") ? ofVideo() : ofImage();
    }
}
