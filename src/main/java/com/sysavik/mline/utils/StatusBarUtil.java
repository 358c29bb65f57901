package com.sysavik.mline.utils;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Colours the status bar.
 */
public class StatusBarUtil {

    /**
     * light: a white status bar with dark icons; otherwise a black one with light icons.
     */
    public static void set(Window window, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        window.setStatusBarColor(light ? Color.WHITE : Color.BLACK);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
