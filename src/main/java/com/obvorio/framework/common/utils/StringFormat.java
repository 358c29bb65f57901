package com.obvorio.framework.common.utils;

import android.support.annotation.StringRes;

import com.obvorio.framework.common.BaseApplication;

/**
 * String resources, formatted with their arguments, without a Context.
 */
public class StringFormat {

    public static String formatForRes(@StringRes int resId, Object... args) {
        return BaseApplication.getInstance().getString(resId, args);
    }
}
