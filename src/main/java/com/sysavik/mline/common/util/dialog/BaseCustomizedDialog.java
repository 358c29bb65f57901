/*
 * A base DialogFragment that subclasses configure through overridable hooks instead of setting
 * window details themselves. onCreate applies the theme. onCreateView drops the title, sets the
 * touch-outside behaviour, inflates the layout and passes it to initView. onActivityCreated sets
 * back-key cancelling, and onStart writes the dim, size, gravity and animation into the window
 * attributes. The defaults give a centred, wrap-content, non-cancelable dialog dimmed at 0.4.
 */
package com.sysavik.mline.common.util.dialog;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseCustomizedDialog extends DialogFragment {

    public static final float DEFAULT_DIM = 0.4f;
    public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    @Override
    public abstract int getTheme();

    @LayoutRes
    public abstract int getLayoutRes();

    public abstract void initView(View view, DialogFragment fragment);

    @Override
    public void onStart() {
        super.onStart();

        // This runs on every start, so the hook values are applied again each time the dialog
        // becomes visible.
        Window window = getDialog().getWindow();
        if (window == null) {
            // Without a window, the dialog keeps the platform's own attributes.
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = getDimAmount();
        params.width = getWidth();
        params.height = getHeight();
        params.gravity = getGravity();
        params.windowAnimations = getAnimStyle();

        window.setAttributes(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A theme of 0 means none, so the dialog keeps DialogFragment's default style.
        if (getTheme() != 0) {
            setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        getDialog().setCanceledOnTouchOutside(canTouchOutside());

        View parent = inflater.inflate(getLayoutRes(), container, false);
        initView(parent, this);

        return parent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This is called after super because DialogFragment.onActivityCreated sets the dialog's
        // cancelable flag itself and would otherwise overwrite this value.
        getDialog().setCancelable(canCancel());

    }

    protected float getDimAmount() {
        return DEFAULT_DIM;
    }

    protected int getWidth() {
        return WRAP_CONTENT;
    }

    protected int getHeight() {
        return WRAP_CONTENT;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected boolean canTouchOutside() {
        return false;
    }

    protected boolean canCancel() {
        return false;
    }

    protected String getFragmentTag() {
        return null;
    }

    public void show(FragmentManager manager) {
        // A DialogFragment already registered under the same tag is dismissed first, so repeated
        // calls with one tag do not stack dialogs.
        Fragment oldFragment = manager.findFragmentByTag(getFragmentTag());
        if (oldFragment instanceof DialogFragment) {
            ((DialogFragment) oldFragment).dismissAllowingStateLoss();
        }

        show(manager, getFragmentTag());
    }

    protected int getAnimStyle() {
        return android.R.style.Animation;
    }
}
