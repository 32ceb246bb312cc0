/*
 * Names the preference keys under which the user profile, order and cart counts, the access token
 * and privacy consent are stored. Readers and writers must use the same key, so changing a value
 * here makes earlier saved data unreachable.
 */
package com.ralnodor.changdian.constant;

/**
 * Keys of the app preferences.
 */
public class SharedPreferencesConstant {
    public static final String USER_ID = "user_id";
    public static final String CLIENT_ID = "client_id";
    public static final String LOGIN_NAME = "login_name";
    public static final String NICK_NAME = "nick_name";
    public static final String HEAD_IMG = "head_img";
    public static final String PICKUP_CODE = "pickup_code";
    public static final String IS_JOIN = "is_join";
    public static final String IS_STORE = "is_store";
    public static final String UNPAID_COUNT = "unpaid_count";
    public static final String CONFIRMED_COUNT = "confirmed_count";
    public static final String CONSIGNMENT_COUNT = "consignment_count";
    public static final String CART_COUNT = "cart_count";
    public static final String SERVICE_NUMBER = "service_number";
    public static final String SYSTEM_COUNT = "system_count";
    /**
     * "Bearer &lt;token&gt;" or "", sent as the Authorization header.
     */
    public static final String ACCESS_TOKEN = "access_token";
    public static final String IS_AGREE_PRIVACY_PROTECT = "is_agree_privacy_protect";
}
