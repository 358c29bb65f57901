/*
 * Swaps a plain colour background from XML for a GradientDrawable of the same colour with rounded
 * corners, once, in the constructor.
 */
package com.sysavik.mline.view.widget.RadiusTextView;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose plain colour background gets rounded corners.
 */
public class RadiusTextView extends TextView {

    public RadiusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any other background, or none, is left as it is; a background set later in code is not
        // rounded.
        if (getBackground() instanceof ColorDrawable) {
            GradientDrawable rounded = new GradientDrawable();
            rounded.setColor(((ColorDrawable) getBackground()).getColor());
            // 6 dp in pixels: at density 2 the radius is 12 px.
            rounded.setCornerRadius(6 * getResources().getDisplayMetrics().density);
            setBackground(rounded);
        }
    }
}
