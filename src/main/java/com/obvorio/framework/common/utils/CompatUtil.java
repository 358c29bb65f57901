/*
 * Thin wrappers that read a color through ContextCompat, which picks the call that fits the
 * device's API level, and read a string straight from the Context.
 */
package com.obvorio.framework.common.utils;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

/**
 * Resource reads that work on every API level.
 */
public class CompatUtil {

    public static int getColor(Context context, @ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    public static String getString(Context context, @StringRes int id) {
        return context.getString(id);
    }
}
