/*
 * Tracks horizontal drags in dispatchTouchEvent, scrolls the whole row by up to the menu's total
 * width, and once past the touch slop takes the gesture from both the parent and the children.
 */
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for SwipeDelMenuLayout's SwipeMenuLayout (com.mcxtzhang), which no registry serves: the
 * first child fills the row, the others stand to its right as the menu. A swipe to the left
 * slides the menu in; past half its width it stays open, else it closes. A row that leaves the
 * window closes.
 */
public class SwipeMenuLayout extends ViewGroup {

    private final int touchSlop;
    private boolean swipeEnable = true;
    private boolean dragging;
    private float downX;
    private float lastX;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                    menu.getLayoutParams().width), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeEnable) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = ev.getX();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                        dragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (dragging) {
                        int x = getScrollX() + (int) (lastX - ev.getX());
                        scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                    }
                    lastX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        // The row snaps open or shut with no animation or fling speed, unlike the
                        // library, which slides it.
                        scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the row is being swiped, its children get a cancel and no click.
        return dragging;
    }

    @Override
    protected void onDetachedFromWindow() {
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
