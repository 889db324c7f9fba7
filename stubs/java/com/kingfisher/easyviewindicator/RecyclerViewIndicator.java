/*
 * Stand-in for com.kingfisher.easyviewindicator.RecyclerViewIndicator (easyviewindicator library,
 * not obtainable here), written from the project's callers. Draws one dot per item of the
 * RecyclerView's adapter in a centred row; the dot of the first visible item is highlighted and
 * follows scrolling. Takes no custom XML attributes.
 */
package com.kingfisher.easyviewindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewIndicator extends View {

    private final int radius;
    private final int spacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private int itemCount;
    private int currentPosition;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateCurrentPosition();
        }
    };

    public RecyclerViewIndicator(Context context) {
        this(context, null);
    }

    public RecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = Math.max(1, Math.round(4 * density));
        spacing = Math.round(8 * density);
        paint.setColor(Color.LTGRAY);
        selectedPaint.setColor(Color.DKGRAY);
    }

    /**
     * Follows the scrolling of recyclerView and counts its adapter's items.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
        forceUpdateItemCount();
    }

    /**
     * Reads the item count of the adapter again, e.g. after the adapter changed.
     */
    public void forceUpdateItemCount() {
        RecyclerView.Adapter<?> adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        itemCount = adapter != null ? adapter.getItemCount() : 0;
        updateCurrentPosition();
        requestLayout();
    }

    private void updateCurrentPosition() {
        int position = 0;
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
        currentPosition = Math.max(0, Math.min(position, itemCount - 1));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = itemCount * 2 * radius + Math.max(0, itemCount - 1) * spacing
                + getPaddingLeft() + getPaddingRight();
        int desiredHeight = 2 * radius + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int rowWidth = itemCount * 2 * radius + Math.max(0, itemCount - 1) * spacing;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + (contentWidth - rowWidth) / 2f + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < itemCount; i++) {
            canvas.drawCircle(x, y, radius, i == currentPosition ? selectedPaint : paint);
            x += 2 * radius + spacing;
        }
    }
}
