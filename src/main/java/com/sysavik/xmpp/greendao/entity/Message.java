/*
 * Persists a chat message as a greenDAO table row and hands the same object to the chat widget
 * through IMessage, whose getters read the stored columns under the widget's names. Only
 * getCreatedAt converts anything. It parses the text timestamp again on every call, so no Date is
 * cached, and a row with a malformed createTime fails only when the widget asks for the time.
 */
package com.sysavik.xmpp.greendao.entity;

import com.sysavik.im.widget.commons.models.IMessage;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;
import java.util.Date;

/**
 * One chat message of a conversation; createTime and updateTime hold epoch milliseconds as text.
 */
@Entity
public class Message implements IMessage, Serializable {
    /**
     * Fixed so that the serialized form does not depend on a computed UID; objects written by one
     * build read back in another only while field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null for a message not yet saved; greenDAO fills in the autoincrement key when the row is
     * inserted.
     */
    @Id(autoincrement = true)
    private Long id;
    private Long conversationId;
    private String fromBJid;
    private String toBJid;
    private String nodeId;
    private String fromDisplayName;
    private String avatar;
    private String displayLocation;
    private String msgContent;
    private String msgType;
    private String chatType;
    private String sendState;
    /**
     * Must hold only a decimal long for getCreatedAt to work; updateTime is never parsed in this
     * class.
     */
    private String createTime;
    private String updateTime;

    /**
     * Arguments follow the field order, and twelve of them are Strings, so passing two in swapped
     * positions still compiles and stores them in the wrong columns.
     */
    public Message(Long id, Long conversationId, String fromBJid, String toBJid, String nodeId, String fromDisplayName, String avatar, String displayLocation, String msgContent, String msgType, String chatType, String sendState, String createTime, String updateTime) {
        this.id = id;
        this.conversationId = conversationId;
        this.fromBJid = fromBJid;
        this.toBJid = toBJid;
        this.nodeId = nodeId;
        this.fromDisplayName = fromDisplayName;
        this.avatar = avatar;
        this.displayLocation = displayLocation;
        this.msgContent = msgContent;
        this.msgType = msgType;
        this.chatType = chatType;
        this.sendState = sendState;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public Message() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getConversationId() {
        return this.conversationId;
    }

    public void setConversationId(Long conversationId) {
        this.conversationId = conversationId;
    }

    public String getFromBJid() {
        return this.fromBJid;
    }

    public void setFromBJid(String fromBJid) {
        this.fromBJid = fromBJid;
    }

    public String getToBJid() {
        return this.toBJid;
    }

    public void setToBJid(String toBJid) {
        this.toBJid = toBJid;
    }

    public String getNodeId() {
        return this.nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getFromDisplayName() {
        return this.fromDisplayName;
    }

    public void setFromDisplayName(String fromDisplayName) {
        this.fromDisplayName = fromDisplayName;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDisplayLocation() {
        return this.displayLocation;
    }

    public void setDisplayLocation(String displayLocation) {
        this.displayLocation = displayLocation;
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

    public String getChatType() {
        return this.chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getSendState() {
        return this.sendState;
    }

    public void setSendState(String sendState) {
        this.sendState = sendState;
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

    /**
     * Answers with the sender's fromBJid, never toBJid, so the widget sees who wrote the message
     * rather than who receives it.
     */
    @Override
    public String getUserId() {
        return fromBJid;
    }

    /**
     * sendState here and msgType below pass through as raw strings; no mapping or check happens in
     * this class.
     */
    @Override
    public String getMessageSendType() {
        return sendState;
    }

    @Override
    public String getMessageType() {
        return msgType;
    }

    @Override
    public String getUserAvator() {
        return avatar;
    }

    @Override
    public String getDisplayName() {
        return fromDisplayName;
    }

    @Override
    public String getContent() {
        return msgContent;
    }

    @Override
    public Date getCreatedAt() {
        // Parses on each call: createTime "1500000000000" gives the Date that many milliseconds
        // after the epoch, while null or non-numeric text throws NumberFormatException.
        return new Date(Long.parseLong(createTime));
    }
}
