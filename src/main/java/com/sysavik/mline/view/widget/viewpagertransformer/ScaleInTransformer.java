/*
 * Scales each page between 1 and mMinScale (0.85) by its distance from the centre, moving the
 * horizontal pivot so the page shrinks toward its outer side. Pages beyond the visible range stay
 * at minimum scale, pivoted on the edge facing the current page.
 */
package com.sysavik.mline.view.widget.viewpagertransformer;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 *  缩放
 */

public class ScaleInTransformer extends BasePageTransformer {
    private static final float DEFAULT_MIN_SCALE = 0.85f;
    private static final float DEFAULT_CENTER = 0.5F;

    private float mMinScale = DEFAULT_MIN_SCALE;

    @Override
    public void handleRightInvisiblePage(View view, float position) {
        ViewHelper.setScaleX(view, mMinScale);
        ViewHelper.setScaleY(view, mMinScale);
        ViewHelper.setPivotX(view, 0);
    }

    @Override
    public void handleLeftInvisiblePage(View view, float position) {
        ViewHelper.setScaleX(view, mMinScale);
        ViewHelper.setScaleY(view, mMinScale);
        ViewHelper.setPivotX(view, view.getWidth());
    }

    @Override
    public void handleLeftPage(View view, float position) {
        // At position -0.5 the scale is 0.85 + 0.15 * 0.5 = 0.925 and pivotX is (0.5 + 0.25) *
        // width = 0.75 width. At position -1 it reaches the left-invisible state: scale 0.85,
        // pivot at the right edge.
        float scale = mMinScale + (1 - mMinScale) * (1 + position);
        ViewHelper.setScaleX(view, scale);
        ViewHelper.setScaleY(view, scale);
        ViewHelper.setPivotX(view, (DEFAULT_CENTER - DEFAULT_CENTER * position) * view.getWidth());
    }

    @Override
    public void handleRightPage(View view, float position) {
        // At position 0.5 the scale is 0.925 and pivotX is 0.25 width. At position 1 the pivot
        // reaches 0, matching handleRightInvisiblePage.
        float scale = mMinScale + (1 - mMinScale) * (1 - position);
        ViewHelper.setScaleX(view, scale);
        ViewHelper.setScaleY(view, scale);
        ViewHelper.setPivotX(view, (DEFAULT_CENTER * (1 - position)) * view.getWidth());
    }
}
