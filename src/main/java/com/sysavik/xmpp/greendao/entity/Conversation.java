/*
 * greenDAO entity for one row of the conversation list, also serving as the IConversation the chat
 * widgets read. The last message is stored only as the foreign key messageId. getTheLastMessage
 * loads that Message through the attached DaoSession and caches it with the key it was loaded for,
 * and setLastMessage updates the object, the key and the cache together. The session and the cache
 * key are transient, so a serialized copy comes back detached.
 */
package com.sysavik.xmpp.greendao.entity;

import com.sysavik.im.widget.commons.models.IConversation;
import com.sysavik.im.widget.commons.models.IUser;
import com.sysavik.xmpp.greendao.gen.DaoSession;
import com.sysavik.xmpp.greendao.gen.MessageDao;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

import java.io.Serializable;
import java.util.List;

/**
 * A chat with one friend (sourceId = the friend's gId) or a group (sourceId = the node id);
 * messageId points at its last message.
 */
@Entity
public class Conversation implements IConversation<Message>, Serializable {
    private static final long serialVersionUID = 1L;

    @Id(autoincrement = true)
    private Long id;
    private String sourceId;
    private String conversationName;
    private String conversationPhoto;
    private String conversationType;
    private int unreadCount;
    private String createTime;
    private String updateTime;
    /**
     * Foreign key to Message, and the only part of the relation stored in the row.
     */
    private Long messageId;

    @ToOne(joinProperty = "messageId")
    private Message theLastMessage;
    /**
     * The messageId that theLastMessage was loaded for; null means nothing has been resolved yet.
     */
    private transient Long theLastMessage__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Takes every column in order; the relation, its cache key and the session stay unset.
     */
    public Conversation(Long id, String sourceId, String conversationName, String conversationPhoto, String conversationType, int unreadCount, String createTime, String updateTime, Long messageId) {
        this.id = id;
        this.sourceId = sourceId;
        this.conversationName = conversationName;
        this.conversationPhoto = conversationPhoto;
        this.conversationType = conversationType;
        this.unreadCount = unreadCount;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.messageId = messageId;
    }

    public Conversation() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getConversationName() {
        return this.conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public String getConversationPhoto() {
        return this.conversationPhoto;
    }

    public void setConversationPhoto(String conversationPhoto) {
        this.conversationPhoto = conversationPhoto;
    }

    public String getConversationType() {
        return this.conversationType;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Long getMessageId() {
        return this.messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    /** The id as text, or null while the conversation is not saved. */
    @Override
    public String getConversationId() {
        return id == null ? null : String.valueOf(id);
    }

    @Override
    public String getType() {
        return conversationType;
    }

    @Override
    public List<? extends IUser> getUsers() {
        return null;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Message getTheLastMessage() {
        Long __key = this.messageId;
        // Reloads whenever messageId has changed since the last load: with messageId 7 and nothing
        // resolved it loads 7, and after setMessageId(9) the next call loads 9. With messageId
        // null the resolved key stays null, so every call takes this branch again.
        if (theLastMessage__resolvedKey == null || !theLastMessage__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // A conversation created with new, or deserialized, has no session, so the first call
            // throws here unless setLastMessage has already cached a saved message.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageDao targetDao = daoSession.getMessageDao();
            Message theLastMessageNew = targetDao.load(__key);
            // The load runs outside the lock; only the two cache fields are written under it, so
            // they change together.
            synchronized (this) {
                theLastMessage = theLastMessageNew;
                theLastMessage__resolvedKey = __key;
            }
        }
        return theLastMessage;
    }

    @Override
    public void setLastMessage(Message theLastMessage) {
        synchronized (this) {
            this.theLastMessage = theLastMessage;
            // An unsaved message has a null id, so messageId and the cache key both become null,
            // and the next getTheLastMessage looks the message up again instead of returning this
            // object.
            messageId = theLastMessage == null ? null : theLastMessage.getId();
            theLastMessage__resolvedKey = messageId;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
