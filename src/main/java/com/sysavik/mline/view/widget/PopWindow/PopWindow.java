/*
 * Shows an inflated layout as a focusable popup that closes on outside touches, and reports taps
 * on its three row containers to one callback as a position. The constructor builds and wires the
 * content and also dims the host Activity window. Callers then either toggle it as a drop-down
 * under an anchor with showPopupWindow, or place it with show. show works out the position from
 * the anchor's edges, the popup's own measured width and the status bar height from
 * getStatusBarHeight.
 */
package com.sysavik.mline.view.widget.PopWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sysavik.mline.R;

import timber.log.Timber;

/**
 * 类名: PopWindow<br>
 * Popupwindow 通用类<br>
 */
public class PopWindow extends PopupWindow {
    /**
     * Receives the index of the tapped row, 0 to 2, in the order re_item1, re_item2, re_item3.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
    /**
     * 构造函数
     *
     * @param context
     * @param resource 布局
     */
    public PopWindow(final Activity context, int resource,final OnItemClickListener onItemClickListener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popview = inflater.inflate(resource, null);
        Timber.d("调用PopupWindow");
        this.setContentView(popview);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // A transparent background drawable is set so outside touches can dismiss the popup.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Changes alpha on the host Activity's own window attributes, so everything behind the
        // popup is drawn at 40% opacity; the popup is a separate window and keeps full opacity.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.4f;
        context.getWindow().setAttributes(params);
        this.setAnimationStyle(R.style.ActionSheetDialogStyle);
        // The inflated layout must contain LinearLayouts with these three ids; a missing one
        // leaves null in the array and the loop below throws when it sets the listener.
        final LinearLayout[] layouts = {
                (LinearLayout) popview.findViewById(R.id.re_item1),
                (LinearLayout) popview.findViewById(R.id.re_item2),
                (LinearLayout) popview.findViewById(R.id.re_item3)};
        for (int i = 0; i < layouts.length; i++) {
            // Copies the loop index into a final local so that each anonymous listener captures
            // its own position rather than the changing loop variable.
            final int finalI = i;
            layouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the callback runs, so the callback already
                    // sees it closed.
                    dismiss();
                    onItemClickListener.onClick(finalI);
                }
            });
        }

    }

    /**
     * 显示popupWindow
     *
     * @param parent 父布局
     */
    public void showPopupWindow(View parent) {
        // Works as a toggle: a second call while the popup is showing closes it instead of showing
        // it again.
        if (!this.isShowing()) {
            this.showAsDropDown(parent, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * 显示popupWindow
     *
     * @param parent 父布局
     */
    public void showPopupWindow(View parent,int xo,int yo) {
        if (!this.isShowing()) {
            this.showAsDropDown(parent, xo, yo);
        } else {
            this.dismiss();
        }
    }

    @SuppressWarnings("deprecation")
    public void show(View anchor) {
        // 在锚点控件下方、右边缘对齐显示
        this.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = getStatusBarHeight(anchor.getContext());
        int yPos = anchor.getBottom() + height ;
        // Uses the width measured just above with unbounded specs, because the popup has not been
        // laid out in a window yet; getRight and getBottom are relative to the anchor's parent.
        // Example: right 1080, measured width 300, bottom 200 and status bar 75 give x 780 and y
        // 275, so the popup's right edge lines up with the anchor's right edge.
        int xPos = anchor.getRight() - this.getContentView().getMeasuredWidth();
        this.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    @SuppressWarnings("deprecation")
    public void show(View anchor,int xo,int yo) {
        // 在锚点控件下方、右边缘对齐显示，并减去偏移量
        this.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = getStatusBarHeight(anchor.getContext());
        // The offsets are subtracted, so a positive xo moves the popup left and a positive yo
        // moves it up; with right 1080, width 300 and xo 20, x becomes 760.
        int yPos = anchor.getBottom() + height -yo;
        int xPos = anchor.getRight() - this.getContentView().getMeasuredWidth()-xo;
        this.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    public int getStatusBarHeight(Context context) {
        // Returns 75 pixels when the context is null or the platform status_bar_height dimension
        // is not found, which getIdentifier reports as 0.
        int result = 75;
        if (context != null) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }
}
