/*
 * Validates e-mail addresses with Android's built-in pattern.
 */
package com.evdevan.apptfleet.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidadorUtil {

    /**
     * Null or empty input gives false.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
