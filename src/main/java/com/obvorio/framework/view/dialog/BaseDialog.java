/*
 * Configurable dialog fragment whose look and behaviour come from fields set through chained
 * setters and read back through overridable getters during the fragment lifecycle. onCreate
 * restores the fields from saved state and applies cancelability and theme. onCreateView inflates
 * the layout and hands the view to an optional DialogViewListener. onStart pushes dim, size,
 * gravity and animation onto the window, and onSaveInstanceState writes the fields back so a
 * recreated fragment keeps the same configuration. Because the lifecycle reads getters rather than
 * fields, a subclass can fix any value by overriding its getter.
 */
package com.obvorio.framework.view.dialog;

import android.os.Bundle;
import android.support.annotation.FloatRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialog extends DialogFragment implements IBaseDialog {
    /**
     * Size constants from ViewGroup, so setWidth and setHeight accept either these or a pixel
     * size.
     */
    public static final int  MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int  WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Default dim behind the window, on the 0 to 1 scale of WindowManager.LayoutParams.dimAmount.
     */
    public static final float DEFAULT_DIM = 0.4f;
    /**
     * Keys for saving configuration; the dialog_ prefix keeps them apart from keys a view listener
     * writes into the same bundle, such as CommonDialog's title and message.
     */
    protected static final String KEY_LAYOUT_RES     = "dialog_layout_res";
    protected static final String KEY_THEME_STYLE    = "dialog_theme_style";
    protected static final String KEY_WIDTH          = "dialog_width";
    protected static final String KEY_HEIGHT         = "dialog_height";
    protected static final String KEY_DIM            = "dialog_dim";
    protected static final String KEY_GRAVITY        = "dialog_gravity";
    protected static final String KEY_CANCEL_OUTSIDE = "dialog_cancel_outside";
    protected static final String KEY_ANIM_STYLE     = "dialog_anim";
    protected static final String KEY_CANCEL         = "dialog_cancel";

    @LayoutRes
    private int mLayoutRes;
    /**
     * Used only by the no-argument show(); it is not saved, so a recreated fragment starts with it
     * null.
     */
    private FragmentManager mFragmentManager;
    /**
     * Not saved either, so a recreated plain BaseDialog has no listener; subclasses that override
     * getViewListener, as CommonDialog does, still bind.
     */
    private DialogViewListener mViewListener;
    /**
     * Null by default; show uses it both to find an earlier dialog and to add this one.
     */
    private String mTag = null;
    private float  mDimAmount = DEFAULT_DIM;
    private int mWidth = WRAP_CONTENT;
    private int mHeight = WRAP_CONTENT;
    private int         mGravity = Gravity.CENTER;
    private boolean     mIsCancelOutside = true;
    private boolean     mIsCancel = true;
    private int         mAnimStyle = android.R.style.Animation;
    @StyleRes
    private int         mThemeStyle =0;
    /**
     * The inflated layout, kept so onViewStateRestored can pass it to the listener.
     */
    private View rootView;

    /**
     * Only records the manager; layout, listener and the other values must be set before show(),
     * because onCreate and onCreateView read them.
     */
    public static BaseDialog create(FragmentManager manager) {
        BaseDialog dialog = new BaseDialog();
        dialog.setFragmentManager(manager);
        return dialog;
    }

    /**
     * Runs on every start, once the dialog window exists, copying dim, width, height, gravity and
     * animation into the window attributes. With the defaults the window is WRAP_CONTENT by
     * WRAP_CONTENT, centred and dimmed by 0.4.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = getDimAmount();
            params.width = getWidth();
            params.height = getHeight();
            params.gravity = getGravity();
            params.windowAnimations = getAnimStyle();
            window.setAttributes(params);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state overrides whatever setters ran before recreation; onSaveInstanceState writes
        // every key, so none of them falls back to Bundle's 0 or false.
        if (savedInstanceState != null) {
            mThemeStyle = savedInstanceState.getInt(KEY_THEME_STYLE);
            mLayoutRes = savedInstanceState.getInt(KEY_LAYOUT_RES);
            mWidth = savedInstanceState.getInt(KEY_WIDTH);
            mHeight = savedInstanceState.getInt(KEY_HEIGHT);
            mGravity = savedInstanceState.getInt(KEY_GRAVITY);
            mDimAmount = savedInstanceState.getFloat(KEY_DIM);
            mIsCancelOutside = savedInstanceState.getBoolean(KEY_CANCEL_OUTSIDE);
            mIsCancel = savedInstanceState.getBoolean(KEY_CANCEL);
            mAnimStyle = savedInstanceState.getInt(KEY_ANIM_STYLE);
        }

        // Cancelability and style are set here because setStyle only takes effect before
        // DialogFragment builds its Dialog.
        setCancelable(canCancel());
        if (getThemeStyle() != 0) {
            setStyle(DialogFragment.STYLE_NO_TITLE, getThemeStyle());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content is set, which DialogFragment does
        // after onCreateView returns, so it happens here.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        getDialog().setCanceledOnTouchOutside(canTouchOutside());

        // Inflated without attaching to the container; DialogFragment places the returned view
        // into the dialog itself.
        rootView = inflater.inflate(getLayout(), container, false);

        // Arguments are parsed only when a listener exists, and before bindView so the listener
        // sees their values; without a listener the layout is shown unbound.
        if (getViewListener() != null) {
            handleArgument(getArguments());
            getViewListener().bindView(rootView,this);
        }

        return rootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onCreateView with the same bundle, so the listener can overwrite what
        // argument handling put into the views; on a first show the bundle is null and nothing
        // happens.
        if (rootView != null && getViewListener() != null && savedInstanceState != null) {
            getViewListener().restoreViewState(rootView, savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the fields rather than the getter values, so overriding a getter does not change
        // what is stored; the listener then adds its own keys before the superclass saves.
        outState.putInt(KEY_THEME_STYLE,mThemeStyle);
        outState.putInt(KEY_LAYOUT_RES, mLayoutRes);
        outState.putInt(KEY_WIDTH, mWidth);
        outState.putInt(KEY_HEIGHT, mHeight);
        outState.putInt(KEY_GRAVITY, mGravity);
        outState.putFloat(KEY_DIM, mDimAmount);
        outState.putBoolean(KEY_CANCEL_OUTSIDE,mIsCancelOutside);
        outState.putBoolean(KEY_CANCEL, mIsCancel);
        outState.putInt(KEY_ANIM_STYLE,mAnimStyle);
        if (getViewListener() != null) {
            getViewListener().saveViewState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Hook for subclasses to read the fragment arguments; onCreateView calls it just before
     * bindView, and only when a listener exists. It is empty here.
     */
    public void handleArgument(Bundle bundle) {

    }

    /**
     * Overridable, so a subclass can return itself as listener whatever setViewListener received.
     */
    public DialogViewListener getViewListener() {
        return mViewListener;
    }

    @Override
    public float getDimAmount() {
        return mDimAmount;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getGravity() {
        return mGravity;
    }

    @Override
    public boolean canTouchOutside() {
        return mIsCancelOutside;
    }

    @Override
    public boolean canCancel() {
        return mIsCancel;
    }

    @Override
    public String getFragmentTag() {
        return mTag;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        // Dismisses any DialogFragment already registered under the same tag, so a repeated show
        // replaces the earlier dialog instead of stacking a second one.
        Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag());
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismiss();
        }
        super.show(fragmentManager, getFragmentTag());
    }

    @Override
    public int getThemeStyle() {
        return mThemeStyle;
    }

    @Override
    public int getAnimStyle() {
        return mAnimStyle;
    }

    @Override
    public int getLayout() {
        return mLayoutRes;
    }

    /**
     * Setters only store a field and return this for chaining; each value is read by the lifecycle
     * step that uses it, so a change made after that step does not reach the visible dialog until
     * that step runs again.
     */
    public BaseDialog setFragmentManager(FragmentManager manager) {
        mFragmentManager = manager;
        return this;
    }


    public BaseDialog setViewListener(DialogViewListener listener) {
        mViewListener = listener;
        return this;
    }

    public BaseDialog setThemeStyle(@StyleRes int themeStyle) {
        mThemeStyle = themeStyle;
        return this;
    }

    public BaseDialog setLayoutRes(@LayoutRes int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public BaseDialog setCancelOutside(boolean cancel) {
        mIsCancelOutside = cancel;
        return this;
    }

    public BaseDialog setCancel(boolean cancel) {
        mIsCancel = cancel;
        return this;
    }

    public BaseDialog setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public BaseDialog setTag(String tag) {
        mTag = tag;
        return this;
    }

    /**
     * Range 0 to 1 per the annotation; onStart copies the value into the window's dimAmount.
     */
    public BaseDialog setDimAmount(@FloatRange(from = 0.0f, to = 1.0f) float dim) {
        mDimAmount = dim;
        return this;
    }

    /**
     * Takes pixels or MATCH_PARENT / WRAP_CONTENT.
     */
    public BaseDialog setWidth(int widthPx) {
        mWidth = widthPx;
        return this;
    }

    public BaseDialog setHeight(int heightPx) {
        mHeight = heightPx;
        return this;
    }

    /**
     * Shows through the manager given to create or setFragmentManager.
     */
    public BaseDialog show() {
        show(mFragmentManager);
        return this;
    }

    public BaseDialog setAnimStyle(@StyleRes int animStyle) {
        mAnimStyle = animStyle;
        return this;
    }
}
