/*
 * A builder-style dialog: create() remembers the FragmentManager, chained setters fill fields that
 * override the hooks of BaseCustomizedDialog, and show() displays it with the stored manager and
 * tag. The field initializers call the base hooks, so unset values default to a null tag, 0.4 dim,
 * WRAP_CONTENT size, centred gravity, no cancelling and the platform Animation style. Layout,
 * theme, size, gravity, dim, the cancel flags and animation go into the saved instance state and
 * come back in onCreate when the fragment is recreated. The tag, listener and manager are not
 * saved, so after recreation initView binds nothing.
 */
package com.sysavik.mline.common.util.dialog;

import android.os.Bundle;
import android.support.annotation.FloatRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * CustomizedDialog<br>
 * <p/>
 * 注:自定义dialog,继承自DialogFragment
 *
 */
public class CustomizedDialog extends BaseCustomizedDialog {

    /*属性封装*/
    private FragmentManager mFragmentManager; //管理器
    private ViewListener mViewListener;//设置界面监听器

    /*默认值*/
    //设置标识, 通过show 可以区分不同Fragment
    private String mTag = super.getFragmentTag();
    //暗淡程度
    private float mDimAmount = super.getDimAmount();
    //宽
    private int mWidth = super.getWidth();
    //高
    private int mHeight = super.getHeight();
    //gravity 重力位置 位置
    private int mGravity = super.getGravity();
    //是否外部取消
    private boolean mIsCancelOutside = super.canTouchOutside();
    //也可以碰触返回键
    private boolean mIsCancel = super.canCancel();
    //动画
    private int mAnimStyle = super.getAnimStyle();

    //布局id
    private
    @LayoutRes
    int mLayoutRes;
    //主题样式
    private
    @StyleRes
    int mThemeStyle = 0;

    /**
     * These keys hold each configuration field in onSaveInstanceState, and onCreate reads them
     * back with the same keys.
     */
    private static final String KEY_THEME_STYLE = "dialog_theme_style";
    private static final String KEY_LAYOUT_RES = "dialog_layout_res";
    private static final String KEY_WIDTH = "dialog_width";
    private static final String KEY_HEIGHT = "dialog_height";
    private static final String KEY_GRAVITY = "dialog_gravity";
    private static final String KEY_DIM = "dialog_dim";
    private static final String KEY_CANCEL_OUTSIDE = "dialog_cancel_outside";
    private static final String KEY_CANCEL = "dialog_cancel";
    private static final String KEY_ANIM_STYLE = "dialog_anim";


    /**
     * 获取管理器的主要函数
     *
     * @param manager FragmentManager
     * @return CustomizedDialog实例
     */
    public static CustomizedDialog create(FragmentManager manager) {
        // Only this path sets the FragmentManager that show() uses; a dialog built through the
        // constructor has none.
        CustomizedDialog customizedDialog = new CustomizedDialog();
        customizedDialog.setFragmentManager(manager);
        return customizedDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null on first creation, so the values from the setters stay; on
        // recreation, every saved setting replaces the fresh field defaults.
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
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys must mirror the reads in onCreate; a field saved here without a matching read
        // would come back as its field default.
        outState.putInt(KEY_THEME_STYLE, mThemeStyle);
        outState.putInt(KEY_LAYOUT_RES, mLayoutRes);
        outState.putInt(KEY_WIDTH, mWidth);
        outState.putInt(KEY_HEIGHT, mHeight);
        outState.putInt(KEY_GRAVITY, mGravity);
        outState.putFloat(KEY_DIM, mDimAmount);
        outState.putBoolean(KEY_CANCEL_OUTSIDE, mIsCancelOutside);
        outState.putBoolean(KEY_CANCEL, mIsCancel);
        outState.putInt(KEY_ANIM_STYLE, mAnimStyle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getTheme() {
        return mThemeStyle;
    }

    @Override
    public int getAnimStyle() {
        return mAnimStyle;
    }

    @Override
    public int getLayoutRes() {
        return mLayoutRes;
    }

    @Override
    public void initView(View parent, DialogFragment fragment) {
        // Without a listener, the layout shows as inflated, with no bound data or click handlers.
        if (mViewListener != null) {
            mViewListener.bindView(parent, fragment);
        }

    }

    @Override
    protected float getDimAmount() {
        return mDimAmount;
    }

    @Override
    protected int getHeight() {
        return mHeight;
    }

    @Override
    protected boolean canTouchOutside() {
        return mIsCancelOutside;
    }

    @Override
    protected String getFragmentTag() {
        return mTag;
    }

    @Override
    protected int getWidth() {
        return mWidth;
    }

    @Override
    protected int getGravity() {
        return mGravity;
    }

    @Override
    protected boolean canCancel() {
        return mIsCancel;
    }

    //*************************set方法*************************
    private CustomizedDialog setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
        return this;
    }

    public CustomizedDialog setViewListener(ViewListener viewListener) {
        this.mViewListener = viewListener;
        return this;
    }

    public CustomizedDialog setThemeStyle(@StyleRes int themeStyle) {
        this.mThemeStyle = themeStyle;
        return this;
    }

    public CustomizedDialog setLayoutRes(@LayoutRes int layoutRes) {
        this.mLayoutRes = layoutRes;
        return this;
    }

    public CustomizedDialog setCancelOutside(boolean isCancelOutside) {
        this.mIsCancelOutside = isCancelOutside;
        return this;
    }

    public CustomizedDialog setCancel(boolean isCancel) {
        this.mIsCancel = isCancel;
        return this;
    }

    public CustomizedDialog setGravity(int gravity) {
        this.mGravity = gravity;
        return this;
    }

    public CustomizedDialog setTag(String tag) {
        this.mTag = tag;
        return this;
    }

    /**
     * Values outside 0 to 1 are only flagged by lint; the number goes straight into the window's
     * dimAmount in onStart.
     */
    public CustomizedDialog setDimAmount(@FloatRange(from = 0.0, to = 1.0) float dimAmount) {
        this.mDimAmount = dimAmount;
        return this;
    }

    /**
     * Takes pixels, or the MATCH_PARENT and WRAP_CONTENT constants from the base class, and is
     * applied in onStart.
     */
    public CustomizedDialog setWidth(int widthPx) {
        this.mWidth = widthPx;
        return this;
    }

    public CustomizedDialog setHeight(int heightPx) {
        this.mHeight = heightPx;
        return this;
    }

    public CustomizedDialog show() {
        // Uses the manager from create() and the tag from setTag, dismissing any earlier dialog
        // with that tag. Call setLayoutRes first, because the layout is inflated from mLayoutRes
        // and 0 names no layout.
        show(mFragmentManager);
        return this;
    }

    //动画
    public CustomizedDialog setAnimStyle(@StyleRes int animStyle) {
        this.mAnimStyle = animStyle;
        return this;
    }

    /**
     * 设置界面监听器
     */
    public interface ViewListener {
        /**
         * Called from onCreateView with the inflated root view and this fragment, so the listener
         * can find child views and dismiss the dialog.
         */
        void bindView(View v, DialogFragment dialogFragment);
    }

    /**
     * 点击监听器
     */
    public interface OnClickListener {
        void onClick(DialogFragment dialogFragment);
    }
}
