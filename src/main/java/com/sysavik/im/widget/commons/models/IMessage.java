package com.sysavik.im.widget.commons.models;

import java.util.Date;

public interface IMessage {

    /**
     * The stored row id; MessageListAdapter.deleteById compares it as a String.
     */
    Long getId();

    String getUserId();

    String getMessageSendType();

    /**
     * Compared with equals against the Constant text and image types, so it must not be null.
     */
    String getMessageType();

    String getUserAvator();

    String getDisplayName();

    String getContent();

    String getDisplayLocation();

    Date getCreatedAt();

    String getChatType();
}
