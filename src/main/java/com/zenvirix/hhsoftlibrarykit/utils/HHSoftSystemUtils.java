/*
 * Returns a device id: ANDROID_ID when it is non-empty, otherwise a random id generated once and
 * kept in private preferences.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device information.
 */
public class HHSoftSystemUtils {

    private static final String PREFS_NAME = "hhsoft_system";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    /**
     * A stable id of this device: ANDROID_ID, or else an id made once and kept in preferences.
     */
    public static String deviceToken(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Checked on every call, so a non-empty ANDROID_ID always wins over a stored id.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        id = preferences.getString(KEY_DEVICE_TOKEN, "");
        if (TextUtils.isEmpty(id)) {
            // A UUID without dashes gives 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply() writes to disk in the background, while later calls already read the new
            // value from the in-memory preferences.
            preferences.edit().putString(KEY_DEVICE_TOKEN, id).apply();
        }
        return id;
    }
}
