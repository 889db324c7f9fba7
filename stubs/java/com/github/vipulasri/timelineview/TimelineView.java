/*
 * Stand-in for com.github.vipulasri.timelineview.TimelineView (timelineview library, not
 * obtainable here), written from the project's callers. A View for a row of a vertical timeline:
 * the marker drawable centred, with the line above and/or below it according to the row's type.
 * Takes no custom XML attributes.
 */
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {

    /** First row of several: line below the marker only. */
    public static final int TYPE_BEGIN = 1;
    /** Row between others: line above and below. */
    public static final int TYPE_MIDDLE = 0;
    /** Last row of several: line above only. */
    public static final int TYPE_END = 2;
    /** The only row: no line. */
    public static final int TYPE_ONLY_ONE = 3;

    private final int markerSize;
    private final int lineWidth;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable marker;
    private int lineType = TYPE_MIDDLE;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        markerSize = Math.round(20 * density);
        lineWidth = Math.max(1, Math.round(2 * density));
        linePaint.setColor(Color.GRAY);
    }

    /**
     * Line type for the row at position in a list of total rows.
     */
    public static int getTimeLineViewType(int position, int total) {
        if (total == 1) {
            return TYPE_ONLY_ONE;
        } else if (position == 0) {
            return TYPE_BEGIN;
        } else if (position == total - 1) {
            return TYPE_END;
        }
        return TYPE_MIDDLE;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    /**
     * viewType is one of the TYPE_ constants, as given by getTimeLineViewType.
     */
    public void initLine(int viewType) {
        this.lineType = viewType;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = markerSize + getPaddingLeft() + getPaddingRight();
        int desiredHeight = markerSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        int size = Math.min(markerSize, Math.min(width, height));
        int centerX = left + width / 2;
        int centerY = top + height / 2;
        int markerTop = centerY - size / 2;
        int markerBottom = markerTop + size;
        float lineLeft = centerX - lineWidth / 2f;
        float lineRight = lineLeft + lineWidth;

        if (lineType == TYPE_MIDDLE || lineType == TYPE_END) {
            canvas.drawRect(lineLeft, 0, lineRight, markerTop, linePaint);
        }
        if (lineType == TYPE_MIDDLE || lineType == TYPE_BEGIN) {
            canvas.drawRect(lineLeft, markerBottom, lineRight, getHeight(), linePaint);
        }
        if (marker != null) {
            marker.setBounds(centerX - size / 2, markerTop, centerX - size / 2 + size, markerBottom);
            marker.draw(canvas);
        }
    }
}
