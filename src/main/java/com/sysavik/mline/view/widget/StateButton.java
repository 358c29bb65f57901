/*
 * Builds its background and white text in code in the constructor, so any background or text
 * colour from XML is replaced.
 */
package com.sysavik.mline.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Rounded button whose colour shows its state: darker while pressed, grey while disabled.
 */
public class StateButton extends Button {

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states all match, so order matters:
        // pressed first, then disabled, then the empty set, which matches any state and must come
        // last.
        background.addState(new int[]{android.R.attr.state_pressed}, shape(0xFF3A9444));
        background.addState(new int[]{-android.R.attr.state_enabled}, shape(0xFFBDBDBD));
        background.addState(new int[0], shape(0xFF51C05C));
        setBackground(background);
        setTextColor(Color.WHITE);
    }

    /**
     * Corners of 4 dp, converted to pixels using the screen density.
     */
    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        return shape;
    }
}
