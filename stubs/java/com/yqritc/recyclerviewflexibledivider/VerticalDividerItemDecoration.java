/*
 * Stand-in for com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
 * (recyclerview-flexibledivider library, not obtainable here), written from the project's callers.
 * Draws a vertical divider of one colour and width between the items of a horizontal RecyclerView,
 * leaving a top and bottom margin.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final int marginTop;
    private final int marginBottom;

    private VerticalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
        marginTop = builder.marginTop;
        marginBottom = builder.marginBottom;
    }

    /**
     * Space for the divider on the right of every item but the last.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int top = parent.getPaddingTop() + marginTop;
        int bottom = parent.getHeight() - parent.getPaddingBottom() - marginBottom;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            c.drawRect(left, top, left + size, bottom, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int color;
        private int size;
        private int marginTop;
        private int marginBottom;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * colorInt is a colour value (e.g. Color.LTGRAY), not a resource id.
         */
        public Builder color(int colorInt) {
            this.color = colorInt;
            return this;
        }

        /**
         * Divider width from a dimension resource.
         */
        public Builder sizeResId(int sizeId) {
            this.size = context.getResources().getDimensionPixelSize(sizeId);
            return this;
        }

        /**
         * Top and bottom margins of the divider from dimension resources.
         */
        public Builder marginResId(int topMarginId, int bottomMarginId) {
            this.marginTop = context.getResources().getDimensionPixelSize(topMarginId);
            this.marginBottom = context.getResources().getDimensionPixelSize(bottomMarginId);
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
