/*
 * Builds dialogs through static helpers. The public getCommonDialog overloads fill in defaults
 * step by step until the widest one passes the title, message, button labels and a Serializable
 * payload to CommonDialog.create and attaches the submit listener. A separate private path runs
 * from getCenterDialog, which fixes centered gravity, the shared dim factor and both cancel flags,
 * into createDialog, which configures a BaseDialog through chained setters and ends with show().
 * The only state is the constant dim value.
 */
package com.obvorio.framework.common.utils;

import android.support.annotation.FloatRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;

import com.obvorio.framework.R;
import com.obvorio.framework.view.dialog.BaseDialog;
import com.obvorio.framework.view.dialog.CommonDialog;
import com.obvorio.framework.view.dialog.DialogViewListener;

import java.io.Serializable;

/**
 * 用于生成各种各样的Dialog
 */
public class DialogUtils {
    //------遮罩层-------

    //颜色变化系数，范围为0-1
    private static final float dim = 0.5f;

    /**
     * Throwing here keeps the class from being instantiated even through reflection, since every
     * member is static.
     */
    private DialogUtils() {
        throw new AssertionError();
    }

    //简单普通的dialog，只需要传标题和提示语
    public static BaseDialog getCommonDialog(
            FragmentManager fragmentManager, @NonNull String title,
            @NonNull String message) {
        // The button labels are read from the cancel and submit string resources, and null is
        // passed for both the payload and the listener.
        return getCommonDialog(fragmentManager, title, message,
                StringFormat.formatForRes(R.string.cancel),
                StringFormat.formatForRes(R.string.submit), null, null);
    }

    public static BaseDialog getCommonDialog(
            FragmentManager fragmentManager, @NonNull String title,
            @NonNull String message, Serializable obj,
            CommonDialog.SubmitViewListener listener) {
        // This uses the same resource labels as the two-argument form, but forwards the caller's
        // Serializable payload and submit listener unchanged.
        return getCommonDialog(fragmentManager, title, message,
                StringFormat.formatForRes(R.string.cancel),
                StringFormat.formatForRes(R.string.submit), obj, listener);
    }

    public static BaseDialog getCommonDialog(
            FragmentManager fragmentManager, @NonNull String title,
            @NonNull String message, @NonNull String leftActionViewTip,
            @NonNull String rightActionViewTip,
            Serializable obj,
            CommonDialog.SubmitViewListener listener) {
        // The left label precedes the right one in create's argument order, and the listener is
        // set on the created dialog, whose chained result is returned.
        return CommonDialog.create(fragmentManager, title,
                message, leftActionViewTip, rightActionViewTip, obj)
                .setSubmitViewListener(listener);
    }

    private static BaseDialog getCenterDialog(FragmentManager fragmentManager,
                                              @StyleRes int themeStyle,
                                              @StyleRes int animStyle,
                                              @LayoutRes int layoutRes,
                                              int width,
                                              int height, String tag,
                                              DialogViewListener viewListener) {
        // Every dialog built on this path is centered, uses the class constant dim of 0.5, and has
        // both cancel flags set to true.
        return createDialog(fragmentManager,
                themeStyle,
                animStyle,
                layoutRes,
                width,
                height,
                Gravity.CENTER,
                dim, true, true,
                tag, viewListener);
    }

    private static BaseDialog createDialog(FragmentManager fragmentManager,
                                           @StyleRes int themeStyle,
                                           @StyleRes int animStyle,
                                           @LayoutRes int layoutRes,
                                           int width, int height, int gravity,
                                           @FloatRange(from = 0, to = 1.f) float dim,
                                           boolean cancel,
                                           boolean cancelOutside,
                                           String tag,
                                           DialogViewListener viewListener) {
        // The setters are chained on the instance returned by BaseDialog.create, and show() is
        // called last so that every option is in place before the dialog is displayed; the method
        // returns whatever show() returns.
        return BaseDialog.create(fragmentManager)
                .setThemeStyle(themeStyle)
                .setAnimStyle(animStyle)
                .setLayoutRes(layoutRes)
                .setWidth(width)
                .setHeight(height)
                .setGravity(gravity)
                .setDimAmount(dim)
                .setCancel(cancel)
                .setCancelOutside(cancelOutside)
                .setViewListener(viewListener)
                .setTag(tag)
                .show();
    }
}
