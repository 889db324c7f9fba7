/*
 * EditText that keeps the cursor at the end of its text: each draw moves the selection to the text
 * length before drawing. The setSelection overrides only call the superclass.
 */
package com.evdevan.apptfleet.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextCursorNoFinal extends EditText {

    public EditTextCursorNoFinal(Context context) {
        super(context);
    }

    public EditTextCursorNoFinal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextCursorNoFinal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelection(int start, int stop) {
        super.setSelection(start, stop);
    }

    @Override
    public void setSelection(int index) {
        super.setSelection(index);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This runs on every redraw, so a tap that places the cursor elsewhere is undone at the
        // next frame.
        setSelection(getText().length());
        super.onDraw(canvas);
    }


}
