/*
 * Item decoration that reserves space under every row except the adapter's last and paints a
 * full-width rectangle into that space. getItemOffsets and onDraw use the same thickness and the
 * same last-row test, so the drawn line fills exactly the gap it opened.
 */
package com.sysavik.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a horizontal line with the given paint below every row except the last one. The line is
 * as thick as the paint's stroke width, at least one pixel.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;

    private HorizontalDividerItemDecoration(Paint paint) {
        this.paint = paint;
    }

    private int thickness() {
        // The stroke width is cut to an int, so 2.7 gives 2; a default Paint has width 0, which
        // becomes 1 pixel.
        return Math.max(1, (int) paint.getStrokeWidth());
    }

    private boolean isLast(View view, RecyclerView parent) {
        return parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : thickness());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isLast(child, parent)) {
                // Adding translationY keeps the line under rows that are moving during item
                // animations.
                int top = child.getBottom() + (int) child.getTranslationY();
                c.drawRect(left, top, right, top + thickness(), paint);
            }
        }
    }

    public static class Builder {

        /**
         * Used unless paint() replaces it: a plain new Paint, which draws a 1 pixel line.
         */
        private Paint paint = new Paint();

        public Builder(Context context) {
        }

        public Builder paint(Paint paint) {
            this.paint = paint;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(paint);
        }
    }
}
