/*
 * Writes info-level logs, passing the text "null" in place of a null message.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.util.Log;

/**
 * Logging.
 */
public class HHSoftLogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }
}
