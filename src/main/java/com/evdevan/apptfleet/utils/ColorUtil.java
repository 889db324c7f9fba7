/*
 * Reads a color resource, using the theme-aware getColor from API 23 and the older deprecated
 * overload below that.
 */
package com.evdevan.apptfleet.utils;

import android.app.Activity;
import android.os.Build;

public class ColorUtil {

    @SuppressWarnings("deprecation")
    public static int color(Activity activity, int resid) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return activity.getResources().getColor(resid, activity.getTheme());
        else
            return activity.getResources().getColor(resid);
    }

}
