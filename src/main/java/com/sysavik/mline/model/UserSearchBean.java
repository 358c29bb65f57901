/*
 * Extends the greendao User entity with state used for search lists: a visibility flag, a display
 * SpannableString and initials, each starting false or null.
 */
package com.sysavik.mline.model;

import android.text.SpannableString;

import com.sysavik.xmpp.greendao.entity.User;

/**
 * 群成员搜索Bean
 */
public class UserSearchBean extends User {
    private boolean visible;

    private SpannableString displaySpan;

    private String initials;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * This overrides User's accessor, so the span is kept in this subclass's own field, and code
     * that holds a User reference reads this field.
     */
    @Override
    public SpannableString getDisplaySpan() {
        return displaySpan;
    }

    /**
     * Writes only this subclass's field, matching the overridden getter above.
     */
    @Override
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
