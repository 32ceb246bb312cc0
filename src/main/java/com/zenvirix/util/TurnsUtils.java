package com.zenvirix.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Parses numbers from strings, falling back to a default on null or bad input.
 */
public class TurnsUtils {

    public static int getInt(String value, int defValue) {
        // A null value throws on trim(). The catch turns that into defValue, the same as for
        // unparsable text.
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static float getFloat(String value, float defValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static double getDouble(String value, double defValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Formats with exactly {@code count} decimals, rounding half up, e.g. 12.5 and 2 give "12.50".
     */
    public static String setDecimalCount(double value, int count) {
        // BigDecimal.valueOf starts from the double's shortest string. So 2.675 with 2 gives
        // "2.68", not "2.67", and toPlainString never uses exponent form.
        return BigDecimal.valueOf(value).setScale(count, RoundingMode.HALF_UP).toPlainString();
    }
}
