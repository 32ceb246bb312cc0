package com.ralnodor.changdian.datamanager;

import org.json.JSONObject;

/**
 * Reads single values out of a JSON text.
 */
public class JsonParse {
    /**
     * The string value of key in the JSON object text json; "" when absent, null or not parseable.
     */
    public static String getParamInfo(String json, String key) {
        // Any failure, including null or malformed json, lands in the catch and returns "" instead
        // of throwing.
        try {
            JSONObject object = new JSONObject(json);
            // isNull is true for a missing key and for a JSON null, so both give "".
            return object.isNull(key) ? "" : object.optString(key);
        } catch (Exception e) {
            return "";
        }
    }
}
