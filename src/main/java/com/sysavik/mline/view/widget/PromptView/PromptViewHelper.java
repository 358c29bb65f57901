/*
 * createPrompt needs setPromptViewManager to have been called first. It asks the manager for a new
 * view with this helper as the click target, measures it, computes the top-left screen point from
 * the manager's Location, and shows it in a new PopupWindow. The items call back onItemClick,
 * which closes the popup held in the field.
 */
package com.sysavik.mline.view.widget.PromptView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows the prompt of its ChatPromptViewManager in a popup at the long-pressed view. A tapped item
 * closes the popup and goes to the OnItemClickListener set at that time.
 */
public class PromptViewHelper {

    private final Activity activity;
    private ChatPromptViewManager promptViewManager;
    private OnItemClickListener onItemClickListener;
    private PopupWindow popupWindow;

    public PromptViewHelper(Activity activity) {
        this.activity = activity;
    }

    public void setPromptViewManager(ChatPromptViewManager promptViewManager) {
        this.promptViewManager = promptViewManager;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void createPrompt(View anchor) {
        View promptView = promptViewManager.createPromptView(this);
        // Measuring with no limits fills getMeasuredWidth and getMeasuredHeight before the view is
        // shown; TOP_CENTER needs both.
        promptView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        // With TOP_CENTER, an anchor at (100, 500) that is 300 px wide and a prompt of 200 x 80
        // give x = 100 + (300 - 200) / 2 = 150 and y = 500 - 80 = 420, so the prompt sits centred
        // just above the anchor.
        int[] location = promptViewManager.location.calculateLocation.calculate(anchorLocation, promptView, anchor);
        // Each call makes a new popup and replaces the field, so onItemClick dismisses only the
        // most recent one.
        popupWindow = new PopupWindow(promptView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0], location[1]);
    }

    void onItemClick(int position) {
        popupWindow.dismiss();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
