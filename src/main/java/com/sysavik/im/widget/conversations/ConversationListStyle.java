/*
 * Holds the colors, text styles, sizes and the bubble switch for one conversation list; parse
 * fills it once from the view's XML attributes, and afterwards it is only read through getters.
 * parse reads each attribute with a fixed fallback and turns the dp and sp fallbacks into pixels
 * for the current display. Colors are ARGB ints, and text styles are Typeface style constants such
 * as NORMAL or BOLD.
 */
package com.sysavik.im.widget.conversations;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sysavik.im.widget.R;

/**
 * Look of the conversation rows, read from the ConversationList attributes of a
 * ConversationListView. Sizes and paddings are in pixels.
 */
public class ConversationListStyle {

    private int itemBackground;
    private int titleTextColor;
    private int titleTextStyle;
    private int messageTextColor;
    private int messageTextStyle;
    private int lastMessageUserNameTextStyle;
    private int dateColor;
    /**
     * dateSize and unreadBubbleTextSize are pixel sizes, so a TextView must get them with
     * TypedValue.COMPLEX_UNIT_PX rather than as sp.
     */
    private int dateSize;
    private int dateStyle;
    private int unreadDateColor;
    private int unreadDateStyle;
    /**
     * True unless the attribute turns the unread counter bubble off.
     */
    private boolean unreadBubbleEnabled;
    private int unreadBubbleTextColor;
    private int unreadBubbleTextSize;
    private int unreadBubbleTextStyle;
    private int unreadBubbleBackgroundColor;
    private int avatarWidth;
    private int avatarHeight;
    private int dividerColor;
    private int dividerLeftPadding;
    private int dividerRightPadding;

    /**
     * Package-private: ConversationListView calls it from its constructor with the attributes it
     * was inflated with.
     */
    static ConversationListStyle parse(Context context, AttributeSet attrs) {
        ConversationListStyle style = new ConversationListStyle();
        // Each read below falls back to its second argument when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConversationList);
        style.itemBackground = a.getColor(R.styleable.ConversationList_conversationItemBackground, Color.WHITE);
        style.titleTextColor = a.getColor(R.styleable.ConversationList_conversationTitleTextColor, 0xff282a2b);
        style.titleTextStyle = a.getInt(R.styleable.ConversationList_conversationTitleTextStyle, Typeface.NORMAL);
        style.messageTextColor = a.getColor(R.styleable.ConversationList_conversationMessageTextColor, 0xff7f7f7f);
        style.messageTextStyle = a.getInt(R.styleable.ConversationList_conversationMessageTextStyle, Typeface.NORMAL);
        style.lastMessageUserNameTextStyle = a.getInt(R.styleable.ConversationList_conversationLastMessageUserTextStyle, Typeface.NORMAL);
        style.dateColor = a.getColor(R.styleable.ConversationList_conversationDateColor, 0xff9c9c9c);
        // getDimensionPixelSize turns an XML dimension into pixels; the fallback must already be
        // in pixels, hence sp().
        style.dateSize = a.getDimensionPixelSize(R.styleable.ConversationList_conversationDateSize, sp(context, 12));
        style.dateStyle = a.getInt(R.styleable.ConversationList_conversationDateStyle, Typeface.NORMAL);
        style.unreadDateColor = a.getColor(R.styleable.ConversationList_conversationUnreadDateColor, 0xff4f62d7);
        style.unreadDateStyle = a.getInt(R.styleable.ConversationList_conversationUnreadDateStyle, Typeface.BOLD);
        // Unread rows show a counter bubble by default.
        style.unreadBubbleEnabled = a.getBoolean(R.styleable.ConversationList_conversationUnreadBubbleEnabled, true);
        style.unreadBubbleTextColor = a.getColor(R.styleable.ConversationList_conversationUnreadBubbleTextColor, Color.WHITE);
        style.unreadBubbleTextSize = a.getDimensionPixelSize(R.styleable.ConversationList_conversationUnreadBubbleTextSize, sp(context, 11));
        style.unreadBubbleTextStyle = a.getInt(R.styleable.ConversationList_conversationUnreadBubbleTextStyle, Typeface.NORMAL);
        style.unreadBubbleBackgroundColor = a.getColor(R.styleable.ConversationList_conversationUnreadBubbleBackgroundColor, 0xffe53935);
        // The avatar defaults to a 48dp square; at density 2.0 that is 96 pixels.
        style.avatarWidth = a.getDimensionPixelSize(R.styleable.ConversationList_conversationAvatarWidth, dp(context, 48));
        style.avatarHeight = a.getDimensionPixelSize(R.styleable.ConversationList_conversationAvatarHeight, dp(context, 48));
        style.dividerColor = a.getColor(R.styleable.ConversationList_conversationDividerColor, 0xffe0e0e0);
        // The divider's left padding falls back to 72dp in pixels and its right padding to 0.
        style.dividerLeftPadding = a.getDimensionPixelSize(R.styleable.ConversationList_conversationDividerLeftPadding, dp(context, 72));
        style.dividerRightPadding = a.getDimensionPixelSize(R.styleable.ConversationList_conversationDividerRightPadding, 0);
        // The TypedArray is shared and must be recycled once read; no value can be read from it
        // afterwards.
        a.recycle();
        return style;
    }

    private static int dp(Context context, float value) {
        // Converts dp with the display density; the int cast truncates, so 7dp at density 1.8,
        // which is 12.6, becomes 12.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private static int sp(Context context, float value) {
        // Like dp, but scaled by the user's font size setting as well, so the date and bubble text
        // follow it.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
    }

    public int getItemBackground() {
        return itemBackground;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getTitleTextStyle() {
        // A Typeface style such as NORMAL or BOLD, for TextView.setTypeface.
        return titleTextStyle;
    }

    public int getMessageTextColor() {
        return messageTextColor;
    }

    public int getMessageTextStyle() {
        return messageTextStyle;
    }

    public int getLastMessageUserNameTextStyle() {
        return lastMessageUserNameTextStyle;
    }

    public int getDateColor() {
        return dateColor;
    }

    public int getDateSize() {
        // Pixel text size of the date; 12sp converted to pixels when not set in XML.
        return dateSize;
    }

    public int getDateStyle() {
        return dateStyle;
    }

    public int getUnreadDateColor() {
        return unreadDateColor;
    }

    public int getUnreadDateStyle() {
        // Unread dates fall back to BOLD, read dates to NORMAL.
        return unreadDateStyle;
    }

    public boolean isUnreadBubbleEnabled() {
        return unreadBubbleEnabled;
    }

    public int getUnreadBubbleTextColor() {
        return unreadBubbleTextColor;
    }

    public int getUnreadBubbleTextSize() {
        return unreadBubbleTextSize;
    }

    public int getUnreadBubbleTextStyle() {
        return unreadBubbleTextStyle;
    }

    public int getUnreadBubbleBackgroundColor() {
        return unreadBubbleBackgroundColor;
    }

    public int getAvatarWidth() {
        return avatarWidth;
    }

    public int getAvatarHeight() {
        return avatarHeight;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public int getDividerLeftPadding() {
        // Falls back to 72dp in pixels.
        return dividerLeftPadding;
    }

    public int getDividerRightPadding() {
        return dividerRightPadding;
    }
}
