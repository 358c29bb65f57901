/*
 * Lays tabs out side by side at equal width and keeps their look in step with the selection.
 * setTabItemViews adds each TabItemView and wires its click to select(position). select recolours
 * every tab, selected or not, and then tells the listener. setTabItemViews must run before select,
 * because select walks the list that setTabItemViews stores. Each TabItemView resolves its two
 * colours once, in its constructor, so a later selection change only swaps colour and icon.
 */
package com.sysavik.mline.base.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.mline.R;

import java.util.List;

/**
 * Bottom bar of equal-width tabs. A click selects the tab and reports its position.
 */
public class BottomTabView extends LinearLayout {

    /**
     * Kept so that select can reach every tab; it stays null until setTabItemViews runs.
     */
    private List<TabItemView> tabItemViews;
    private OnTabItemSelectListener onTabItemSelectListener;

    public BottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabItemViews(List<TabItemView> tabItemViews) {
        this.tabItemViews = tabItemViews;
        // Drops the tabs from any earlier call, so a second call replaces the bar rather than
        // adding to it.
        removeAllViews();
        for (int i = 0; i < tabItemViews.size(); i++) {
            final int position = i;
            TabItemView tab = tabItemViews.get(i);
            // A width of 0 with weight 1 gives each tab an equal share of the bar: with four tabs,
            // a quarter each.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
        }
    }

    public void setOnTabItemSelectListener(OnTabItemSelectListener listener) {
        this.onTabItemSelectListener = listener;
    }

    /**
     * An already selected position is not skipped, so the listener is called again on every repeat
     * and must cope with that.
     */
    public void select(int position) {
        for (int i = 0; i < tabItemViews.size(); i++) {
            tabItemViews.get(i).setTabSelected(i == position);
        }
        if (onTabItemSelectListener != null) {
            onTabItemSelectListener.onTabItemSelect(position);
        }
    }

    public interface OnTabItemSelectListener {
        void onTabItemSelect(int position);
    }

    /**
     * One tab: icon, title and an unread badge (layout item_main_tab). Selected tabs show the
     * press colour and icon.
     */
    public static class TabItemView extends LinearLayout {

        private final int normalColor;
        private final int pressColor;
        private final int normalIcon;
        private final int pressIcon;
        private final TextView tvTitle;
        private final ImageView ivIcon;
        private final TextView tvUnread;

        public TabItemView(Context context, String title, @ColorRes int normalColor, @ColorRes int pressColor,
                           @DrawableRes int normalIcon, @DrawableRes int pressIcon) {
            super(context);
            this.normalColor = ContextCompat.getColor(context, normalColor);
            this.pressColor = ContextCompat.getColor(context, pressColor);
            this.normalIcon = normalIcon;
            this.pressIcon = pressIcon;
            LayoutInflater.from(context).inflate(R.layout.item_main_tab, this);
            tvTitle = findViewById(R.id.tv_item);
            ivIcon = findViewById(R.id.iv_item);
            tvUnread = findViewById(R.id.tv_unreadBubble);
            tvTitle.setText(title);
            // A new tab starts in the normal look until select marks one tab.
            setTabSelected(false);
        }

        void setTabSelected(boolean selected) {
            tvTitle.setTextColor(selected ? pressColor : normalColor);
            ivIcon.setImageResource(selected ? pressIcon : normalIcon);
        }

        /**
         * Shows num on the badge; "0" hides it.
         */
        public void setUnreadNum(String num) {
            // Only the exact text "0" hides the badge; null or "00" leave it visible.
            if ("0".equals(num)) {
                tvUnread.setVisibility(GONE);
            } else {
                tvUnread.setText(num);
                tvUnread.setVisibility(VISIBLE);
            }
        }
    }
}
