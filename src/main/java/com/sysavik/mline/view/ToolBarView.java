package com.sysavik.mline.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.mline.R;

/**
 * Bar at the top of every toolbar screen (activity_base): a left button, the title and a right
 * button with text or an icon.
 */
public class ToolBarView extends LinearLayout {

    private final TextView vLeft;
    private final TextView vTitle;
    private final TextView vRight;

    public ToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_toolbar, this, true);
        vLeft = findViewById(R.id.toolbar_left);
        vTitle = findViewById(R.id.toolbar_title);
        vRight = findViewById(R.id.toolbar_right);
    }

    /**
     * The left button then does what the back key does on that screen.
     */
    public void setBackPressed(final Activity activity) {
        vLeft.setVisibility(VISIBLE);
        vLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public void setOnLeftClickListener(final OnBarLeftClickListener listener) {
        vLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftClick(v);
            }
        });
    }

    public void setOnRightClickListener(final OnBarRightClickListener listener) {
        vRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClick(v);
            }
        });
    }

    public void setTitleText(String title) {
        vTitle.setText(title);
    }

    public void setRightText(String text) {
        vRight.setText(text);
    }

    /**
     * position 0 is the left button, 1 the title, 2 the right button.
     */
    public void setDrawable(int position, @DrawableRes int res) {
        TextView[] views = {vLeft, vTitle, vRight};
        views[position].setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }

    public interface OnBarLeftClickListener {
        void onLeftClick(View v);
    }

    public interface OnBarRightClickListener {
        void onRightClick(View v);
    }
}
