/*
 * Names the page transition effects that can be chosen, with Default first.
 */
package com.sysavik.mline.view.widget.viewpagertransformer;

/**
 *  页面转场特效
 */

public enum TransitionEffect {
    Default,
    Alpha,
    Rotate,
    Cube,
    Flip,
    Accordion,
    ZoomFade,
    Fade,
    ZoomCenter,
    ZoomStack,
    Stack,
    Depth,
    ScaleIn,
    Zoom,
}
