/*
 * Values BaseDialog reads during its lifecycle to set window, style, layout and cancelation, plus
 * showing through a fragment manager.
 */
package com.obvorio.framework.view.dialog;

import android.support.v4.app.FragmentManager;

public interface IBaseDialog {
    int getThemeStyle();
    int getLayout();
    String getFragmentTag();
    int getAnimStyle();
    float getDimAmount();
    int getWidth();
    int getHeight();
    int getGravity();
    boolean canTouchOutside();
    boolean canCancel();
    void show(FragmentManager fragmentManager);
}
