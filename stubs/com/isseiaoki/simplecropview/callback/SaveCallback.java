package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

/**
 * Stand-in for SimpleCropView's SaveCallback (com.isseiaoki), which no registry serves.
 */
public interface SaveCallback {
    void onSuccess(Uri uri);

    void onError();
}
