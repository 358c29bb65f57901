/*
 * Reads and writes strings and ints in one private preferences file, reached through the
 * application instance so callers need no Context. Writes go through apply, so they return before
 * the value reaches disk.
 */
package com.obvorio.framework.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvorio.framework.common.BaseApplication;

/**
 * The app's SharedPreferences, read and written without a Context.
 */
public class SharedPre {

    private static final String NAME = "shared_pre";

    /**
     * Depends on BaseApplication.onCreate having run, since getInstance returns null before it.
     */
    private static SharedPreferences get() {
        return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return get().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        get().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return get().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        get().edit().putInt(key, value).apply();
    }
}
