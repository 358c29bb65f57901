/*
 * Prepares window layout parameters for a floating overlay: a system alert window type, opaque
 * RGB_888 pixels, and a not-focusable flag so key input keeps going to the window underneath.
 */
package com.sysavik.mline.common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

public class FloatViewManager {
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowLayoutParams;
    private View globalDialog;

    public FloatViewManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowLayoutParams = new WindowManager.LayoutParams();
        windowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        windowLayoutParams.format = PixelFormat.RGB_888;
        windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

    }


    /**
     * Only the size changes here; the type, format and flags set in the constructor stay as they
     * are.
     */
    private void setWindowParams(int width, int height) {
        windowLayoutParams.width = width;
        windowLayoutParams.height = height;

    }
}
