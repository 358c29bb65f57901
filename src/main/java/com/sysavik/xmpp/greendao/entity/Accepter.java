/*
 * Maps one table row per accepted gId: greenDAO assigns id on insert, and the unique index allows
 * only one row per gId.
 */
package com.sysavik.xmpp.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * Someone whose friend request we accepted: their "subscribed" then only refreshes the friend list.
 */
@Entity
public class Accepter {
    /**
     * Left null on new objects; greenDAO fills it in on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Inserting a second row with the same gId fails on the unique constraint.
     */
    @Unique
    private String gId;

    public Accepter(String gId) {
        this.gId = gId;
    }

    /**
     * Takes every column, as greenDAO's generated code needs when it reads a row.
     */
    public Accepter(Long id, String gId) {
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
