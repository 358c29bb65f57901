package com.sysavik.xmpp.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * Someone we sent a friend request to: their "subscribe" is then agreed to at once.
 */
@Entity
public class Inviter {
    @Id(autoincrement = true)
    private Long id;
    @Unique
    private String gId;

    public Inviter(String gId) {
        this.gId = gId;
    }

    public Inviter(Long id, String gId) {
        this.id = id;
        this.gId = gId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGId() {
        return this.gId;
    }

    public void setGId(String gId) {
        this.gId = gId;
    }
}
