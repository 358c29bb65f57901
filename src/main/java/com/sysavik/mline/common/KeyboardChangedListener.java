/*
 * Detects whether the soft keyboard is shown by checking window geometry on every global layout
 * pass of a root view, and reports show or hide to a callback. The listener registers itself in
 * the constructor and must be taken off with remove() when the screen goes away. The context must
 * be an Activity, because both detection paths cast it to one. The callback fires on each layout
 * pass, not only on changes, so it may get the same state many times in a row.
 */
package com.sysavik.mline.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

public class KeyboardChangedListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private View rootLayout;
    private Context activityContext;

    public KeyboardChangedListener(Context context, View rootLayout) {
        this.activityContext = context;
        this.rootLayout = rootLayout;
        if (null != this.rootLayout)
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void remove() {
        if (null != rootLayout) {
            try {
                // A dead observer throws IllegalStateException on removal, so liveness is checked
                // first and any late failure is only printed.
                if (rootLayout.getViewTreeObserver().isAlive())
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        if (null == rootLayout || null == activityContext)
            return;
        if (activityContext instanceof AppCompatActivity) {
            int navigationBarHeight = 0;
            // getIdentifier returns 0 when the system dimension is absent, which leaves that
            // height at 0.
            int resourceId = activityContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight = activityContext.getResources().getDimensionPixelSize(resourceId);
            }
            int statusbarHeight = 0;
            resourceId = activityContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusbarHeight = activityContext.getResources().getDimensionPixelSize(resourceId);
            }
            Rect r = new Rect();
            ((Activity) activityContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // Example: a root of 1920 px, status bar 72, navigation bar 144 and visible frame 1704
            // give 0, so hidden; a keyboard that shrinks the frame to 900 gives 804, so shown.
            int keyboardHeight = rootLayout.getRootView().getHeight() - (statusbarHeight + navigationBarHeight + r.height());
            if (keyboardHeight <= 0) {
                if (keyboardCallback != null)
                    keyboardCallback.onHideKeyboard();
            } else {
                if (keyboardCallback != null)
                    keyboardCallback.onShowKeyboard();
            }
        } else {
            // Example: a root of 1920, layout 1848 and content top 72 give a difference of 72,
            // equal to the top, so hidden; a layout of 1000 gives 920, so shown.
            int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
            int contentViewTop = ((Activity) activityContext).getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
            if (heightDiff <= contentViewTop) {
                if (keyboardCallback != null)
                    keyboardCallback.onHideKeyboard();
            } else {
                if (keyboardCallback != null)
                    keyboardCallback.onShowKeyboard();
            }
        }
    }

    private OnKeyboardChangedCallback keyboardCallback;

    public KeyboardChangedListener setCallback(OnKeyboardChangedCallback callback) {
        this.keyboardCallback = callback;
        return this;
    }

    public interface OnKeyboardChangedCallback {
        void onHideKeyboard();

        void onShowKeyboard();
    }

}
