package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

/**
 * Stand-in for SimpleCropView's CropCallback (com.isseiaoki), which no registry serves.
 */
public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
