/*
 * Extends Room with state used for search lists: a visibility flag, a SpannableString for the
 * displayed text, and the entry's initials. All three start as false or null until set.
 */
package com.sysavik.mline.model;

import android.text.SpannableString;

/**
 * 群组搜索Bean
 */
public class RoomSearchBean extends Room {
    /**
     * Starts false, so an entry is hidden until setVisible(true) is called.
     */
    private boolean visible;

    private SpannableString displaySpan;

    private String initials;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public SpannableString getDisplaySpan() {
        return displaySpan;
    }

    public void setDisplaySpan(SpannableString displaySpan) {
        this.displaySpan = displaySpan;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }
}
