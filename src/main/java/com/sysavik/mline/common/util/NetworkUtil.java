/*
 * Reports whether the active network is connected, and defines an IOException with the message "no
 * network" for callers to throw when it is not.
 */
package com.sysavik.mline.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

/**
 * Network state, and the error that requests report when there is no network.
 */
public class NetworkUtil {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }

    public static class NoNetworkException extends IOException {
        public NoNetworkException() {
            super("no network");
        }
    }
}
