package com.sysavik.mline.view.widget.viewpagertransformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Splits a page's position into four cases: left of the visible pages (below -1), the left page
 * (-1 to 0), the right page (0 to 1) and right of the visible pages (above 1).
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (position < -1.0f) {
            handleLeftInvisiblePage(view, position);
        } else if (position <= 0.0f) {
            handleLeftPage(view, position);
        } else if (position <= 1.0f) {
            handleRightPage(view, position);
        } else {
            handleRightInvisiblePage(view, position);
        }
    }

    public abstract void handleLeftInvisiblePage(View view, float position);

    public abstract void handleLeftPage(View view, float position);

    public abstract void handleRightPage(View view, float position);

    public abstract void handleRightInvisiblePage(View view, float position);
}
