/*
 * Callback for a click on a list item, given its view and position.
 */
package com.sysavik.mline.common;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
