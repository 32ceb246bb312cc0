package com.ralnodor.changdian.constant;

import android.os.Environment;

/**
 * Server address and cache directories.
 */
public class ConstantParam {
    /**
     * The one server address (the replacement shop server on this machine).
     */
    public static final String BASE_URL = "http://localhost:18090/";
    /**
     * App cache root: the app-specific external directory, writable without a permission.
     */
    public static final String BASE_CACHR_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/com.ralnodor.changdian/cache/";
    /**
     * Pictures taken, compressed or cropped.
     */
    public static final String IMAGE_SAVE_CACHE = BASE_CACHR_DIR + "img/";
    /**
     * Logs.
     */
    public static final String LOG_SAVE_CACHE = BASE_CACHR_DIR + "log/";
}
