/*
 * Builds the prompt view for PromptViewHelper: a horizontal row with one white label for each
 * entry of ITEMS, each reporting its index to the helper when tapped. It also holds the Location
 * the helper uses to place that row.
 */
package com.sysavik.mline.view.widget.PromptView;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The long-press prompt of a chat message: item 0 "复制" (copy), item 1 "删除" (delete).
 */
public class ChatPromptViewManager {

    private static final String[] ITEMS = {"复制", "删除"};

    private final Activity activity;
    /**
     * Package-private so that PromptViewHelper can read its calculateLocation.
     */
    final Location location;

    public ChatPromptViewManager(Activity activity, Location location) {
        this.activity = activity;
        this.location = location;
    }

    View createPromptView(PromptViewHelper helper) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setBackgroundColor(0xE0333333);
        for (int i = 0; i < ITEMS.length; i++) {
            // A per-iteration copy, because the lambda cannot capture the changing loop variable
            // i.
            final int position = i;
            TextView item = new TextView(activity);
            item.setText(ITEMS[i]);
            item.setTextColor(Color.WHITE);
            // The padding is in pixels, not dp.
            item.setPadding(40, 24, 40, 24);
            item.setOnClickListener(v -> helper.onItemClick(position));
            layout.addView(item);
        }
        return layout;
    }
}
