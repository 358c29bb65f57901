package com.sysavik.mline.view.widget.PromptView;

import com.sysavik.mline.view.widget.PromptView.location.ICalculateLocation;

/**
 * Where a prompt view is placed against its anchor; promptLocation is the anchor's position on
 * the screen and the prompt view is measured.
 */
public enum Location {

    TOP_CENTER((promptLocation, promptView, anchor) -> new int[]{
            promptLocation[0] + (anchor.getWidth() - promptView.getMeasuredWidth()) / 2,
            promptLocation[1] - promptView.getMeasuredHeight()});

    final ICalculateLocation calculateLocation;

    Location(ICalculateLocation calculateLocation) {
        this.calculateLocation = calculateLocation;
    }
}
