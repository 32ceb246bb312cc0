package com.zenvirix.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * String values kept in the app's one preferences file.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "zenvirix_app_info";

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE means only this app can read the file.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveInfo(Context context, String key, String value) {
        // apply() writes to disk asynchronously. Reads in this process see the new value at once.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void saveInfo(Context context, Map<String, String> map) {
        // One editor serves the whole map, so all values are committed together by a single apply.
        SharedPreferences.Editor editor = preferences(context).edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /**
     * @return the stored value, or "" when there is none
     */
    public static String getInfo(Context context, String key) {
        return getInfo(context, key, "");
    }

    public static String getInfo(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    /**
     * Replaces each value of the map (the default) with the stored value of its key, when there is
     * one, and returns the same map.
     */
    public static Map<String, String> getInfo(Context context, Map<String, String> map) {
        SharedPreferences sp = preferences(context);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // setValue writes into the caller's map. An unmodifiable map throws here.
            entry.setValue(sp.getString(entry.getKey(), entry.getValue()));
        }
        return map;
    }
}
