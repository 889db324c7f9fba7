/*
 * Input filter whose filter always returns null, which Android treats as keeping the typed text
 * unchanged.
 */
package com.evdevan.apptfleet.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class CustomInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        return null;
    }
}
