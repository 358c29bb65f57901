/*
 * Model a conversation must implement for ConversationListAdapter, which reads its name, photo,
 * update time, unread count and last message.
 */
package com.sysavik.im.widget.commons.models;

import java.util.List;

public interface IConversation<MESSAGE extends IMessage> {

    String getConversationId();

    String getConversationName();

    void setConversationName(String markName);

    String getConversationPhoto();

    String getType();

    List<? extends IUser> getUsers();

    MESSAGE getTheLastMessage();

    void setLastMessage(MESSAGE message);

    String getUpdateTime();

    int getUnreadCount();

    String getSourceId();

    /**
     * The list row treats null or 0 as having no last message.
     */
    Long getMessageId();
}
