package com.zenvirix.hhsoftlibrarykit.third;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the app context and the third-party keys for the third-party tools.
 */
public class HHSoftThirdTools {

    private static Context context;
    private static final Map<String, String> config = new HashMap<>();

    public static void init(Context context, Map<String, String> config) {
        // Application context only; no Activity stays held.
        HHSoftThirdTools.context = context.getApplicationContext();
        // Each init replaces the whole config; null leaves it empty.
        HHSoftThirdTools.config.clear();
        if (config != null) {
            HHSoftThirdTools.config.putAll(config);
        }
    }
}
