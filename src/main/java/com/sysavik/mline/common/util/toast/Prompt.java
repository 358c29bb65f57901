package com.sysavik.mline.common.util.toast;

import android.graphics.Color;

/**
 * Kind of a SnackbarToast, with the background that tells it apart.
 */
public enum Prompt {
    SUCCESS(Color.rgb(0x2E, 0x7D, 0x32)),
    ERROR(Color.rgb(0xC6, 0x28, 0x28)),
    WARNING(Color.rgb(0xE6, 0x51, 0x00));

    final int backgroundColor;

    Prompt(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
