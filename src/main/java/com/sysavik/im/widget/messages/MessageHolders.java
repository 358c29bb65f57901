package com.sysavik.im.widget.messages;

import android.support.annotation.LayoutRes;

/**
 * The four item layouts of a MessageListAdapter: incoming and outgoing, text and image. Each
 * layout may hold the views with the widget ids bubble, messageText, messageTime,
 * messageUserAvatar, messageUserName, image, messageProgress and messageFailImage.
 */
public class MessageHolders {

    static final int IN_TEXT = 0;
    static final int OUT_TEXT = 1;
    static final int IN_IMAGE = 2;
    static final int OUT_IMAGE = 3;

    private final int[] layouts = new int[4];

    public MessageHolders setInTextLayout(@LayoutRes int layout) {
        layouts[IN_TEXT] = layout;
        return this;
    }

    public MessageHolders setOutTextLayout(@LayoutRes int layout) {
        layouts[OUT_TEXT] = layout;
        return this;
    }

    public MessageHolders setInImageLayout(@LayoutRes int layout) {
        layouts[IN_IMAGE] = layout;
        return this;
    }

    public MessageHolders setOutImageLayout(@LayoutRes int layout) {
        layouts[OUT_IMAGE] = layout;
        return this;
    }

    @LayoutRes
    int getLayout(int viewType) {
        return layouts[viewType];
    }
}
