/*
 * Converts dp by display density and sp by scaled density, adding 0.5 before truncating to round.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.content.Context;

/**
 * dp/sp to pixel conversion.
 */
public class HHSoftDensityUtils {

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // E.g. 10dp at density 2.75: 27.5 + 0.5 = 28.
        return (int) (dpValue * density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }
}
