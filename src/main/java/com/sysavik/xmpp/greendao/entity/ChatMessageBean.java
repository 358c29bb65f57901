/*
 * greenDAO entity for a single row: an auto-increment id and a date stored as a String.
 */
package com.sysavik.xmpp.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class ChatMessageBean {
    /**
     * Null until the row is inserted, when greenDAO assigns it.
     */
    @Id(autoincrement = true)
    private Long id;
    private String date;

    public ChatMessageBean(Long id, String date) {
        this.id = id;
        this.date = date;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
