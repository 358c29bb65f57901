/*
 * Set up once per screen through with(...), the chained setters and the bind methods, ending in
 * build(), which sets the window's soft input mode. togglePanel and hideEmotionLayout read the
 * panel view, its ViewPager and the EditText, so setEmotionView, setViewPager and bindToEditText
 * must all run before any bound button or the EditText is touched. Opening the panel hides the
 * keyboard first, and closing it can bring the keyboard back, so the two take turns.
 */
package com.sysavik.mline.view.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Chat input bar: switches between the soft keyboard and the bottom panel (page 0 emotions, page
 * 1 functions) and hands the typed text to the InputListener on send.
 */
public class EmotionInputDetector {

    private final Activity mActivity;
    private final InputMethodManager mInputManager;
    private View mEmotionLayout;
    private ViewPager mViewPager;
    private EditText mEditText;
    private InputListener mInputListener;

    private EmotionInputDetector(Activity activity) {
        mActivity = activity;
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionInputDetector with(Activity activity) {
        return new EmotionInputDetector(activity);
    }

    public EmotionInputDetector setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    /**
     * The content follows the keyboard through the window's adjustResize, so it needs no handling
     * here.
     */
    public EmotionInputDetector bindToContent(View contentView) {
        return this;
    }

    public EmotionInputDetector setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        return this;
    }

    public EmotionInputDetector bindToEditText(EditText editText) {
        mEditText = editText;
        // Touching the field closes the panel and asks for the keyboard; returning false leaves
        // the touch to the EditText, so it still takes focus and moves its cursor.
        mEditText.setOnTouchListener((v, event) -> {
            hideEmotionLayout(true);
            return false;
        });
        return this;
    }

    public EmotionInputDetector bindToEmotionButton(View emotionButton) {
        // Page 0 is the emotion page; tapping the same button again while that page is shown
        // closes the panel.
        emotionButton.setOnClickListener(v -> togglePanel(0));
        return this;
    }

    public EmotionInputDetector bindToAddButton(View addButton) {
        addButton.setOnClickListener(v -> togglePanel(1));
        return this;
    }

    public EmotionInputDetector bindToSendButton(View sendButton) {
        sendButton.setOnClickListener(v -> {
            // The field is cleared only when the listener accepts the text by returning true; with
            // no listener the tap does nothing.
            if (mInputListener != null && mInputListener.onSubmit(mEditText.getText())) {
                mEditText.setText("");
            }
        });
        return this;
    }

    public EmotionInputDetector build() {
        // ADJUST_RESIZE shrinks the window while the keyboard is open, and STATE_HIDDEN keeps the
        // keyboard closed when the screen first appears.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return this;
    }

    public void setInputListener(InputListener inputListener) {
        mInputListener = inputListener;
    }

    /**
     * Shows the given page of the panel, or closes the panel and brings the keyboard back when
     * that page is already shown.
     */
    private void togglePanel(int page) {
        // isShown also needs every ancestor to be visible, so a panel inside a hidden parent
        // counts as closed and takes the else branch.
        if (mEmotionLayout.isShown() && mViewPager.getCurrentItem() == page) {
            hideEmotionLayout(true);
        } else {
            // The keyboard is hidden before the panel is made visible, so the two do not appear
            // together.
            hideSoftInput();
            mViewPager.setCurrentItem(page);
            mEmotionLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmotionLayout(boolean showSoftInput) {
        // When the panel is already hidden this does nothing, and does not show the keyboard
        // either.
        if (mEmotionLayout.getVisibility() == View.VISIBLE) {
            mEmotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                mEditText.requestFocus();
                mInputManager.showSoftInput(mEditText, 0);
            }
        }
    }

    public void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }
}
