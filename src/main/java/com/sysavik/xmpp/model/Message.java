package com.sysavik.xmpp.model;

import com.sysavik.xmpp.greendao.entity.User;

import java.util.Date;

/**
 * A chat message as the conversation list once took it: id, text, time and sender.
 */
public class Message {
    private String id;
    private String text;
    private Date createdAt;
    private User user;

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
