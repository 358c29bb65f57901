/*
 * Stores one chat-list row in its own greenDAO table and gives the list adapter its layout choice
 * through MultiItemEntity.getItemType, which returns the stored itemType unchanged.
 */
package com.sysavik.xmpp.greendao.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One row of the chat list; itemType 0 shows on the left, 1 on the right (ChatAdapter).
 */
@Entity
public class MessageBean implements MultiItemEntity {
    @Id(autoincrement = true)
    private Long id;
    private String userName;
    private String avatar;
    private String msgContent;
    private String msgType;
    /**
     * Kept as text; nothing in this class parses or checks its format.
     */
    private String msgDate;
    /**
     * A primitive, so it is never null; values other than 0 and 1 are not rejected here.
     */
    private int itemType;

    /**
     * The only constructor, so every field is supplied at once; pass a null id for a new row so
     * that the database assigns the key.
     */
    public MessageBean(Long id, String userName, String avatar, String msgContent, String msgType, String msgDate, int itemType) {
        this.id = id;
        this.userName = userName;
        this.avatar = avatar;
        this.msgContent = msgContent;
        this.msgType = msgType;
        this.msgDate = msgDate;
        this.itemType = itemType;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMsgContent() {
        return this.msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgType() {
        return this.msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgDate() {
        return this.msgDate;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    /**
     * The MultiItemEntity method the adapter calls for each row to pick its layout.
     */
    public int getItemType() {
        return this.itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
