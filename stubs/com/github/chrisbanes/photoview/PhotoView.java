package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), which no registry serves: the
 * served PhotoView 1.2.4 (uk.co.senab.photoview) under the 2.x name. As in 2.x, a click listener
 * hears single taps, which 1.2.4 gives only to its view-tap listener.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        setOnViewTapListener(listener == null ? null : (view, x, y) -> listener.onClick(view));
    }
}
