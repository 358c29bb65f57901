package com.isseiaoki.simplecropview.callback;

/**
 * Stand-in for SimpleCropView's LoadCallback (com.isseiaoki), which no registry serves.
 */
public interface LoadCallback {
    void onSuccess();

    void onError();
}
