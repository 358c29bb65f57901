/*
 * Persists each received friend request as a greenDAO row keyed by an autoincrement id, with gId
 * unique so that one sender has at most one row. The two boolean columns record whether the
 * request was accepted and whether it was seen. Both start false when the no-arg constructor is
 * used, because they are primitives.
 */
package com.sysavik.xmpp.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * A friend request we received (the new friends list).
 */
@Entity
public class NewFriend {
    @Id(autoincrement = true)
    private Long id;
    /**
     * A second insert with the same gId violates the unique constraint instead of adding a
     * duplicate row.
     */
    @Unique
    private String gId;
    private String nickname;
    private String markName;
    private String displayName;
    private String avatar;
    private String gender;
    private String validEnable;
    private String mlineId;
    private String information;
    /**
     * Primitive, so a row always reads back as true or false, never null.
     */
    private boolean isAccept;
    private boolean hasRead;
    /**
     * Text, with no format checked or parsed in this class.
     */
    private String createTime;
    private String updateTime;

    /**
     * Argument order follows the fields; isAccept comes before hasRead, and because both are
     * booleans a swap compiles and stores them crossed.
     */
    public NewFriend(Long id, String gId, String nickname, String markName, String displayName, String avatar, String gender, String validEnable, String mlineId, String information, boolean isAccept, boolean hasRead, String createTime, String updateTime) {
        this.id = id;
        this.gId = gId;
        this.nickname = nickname;
        this.markName = markName;
        this.displayName = displayName;
        this.avatar = avatar;
        this.gender = gender;
        this.validEnable = validEnable;
        this.mlineId = mlineId;
        this.information = information;
        this.isAccept = isAccept;
        this.hasRead = hasRead;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Leaves isAccept and hasRead false and every other field null until the setters run.
     */
    public NewFriend() {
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

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMarkName() {
        return this.markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getValidEnable() {
        return this.validEnable;
    }

    public void setValidEnable(String validEnable) {
        this.validEnable = validEnable;
    }

    public String getMlineId() {
        return this.mlineId;
    }

    public void setMlineId(String mlineId) {
        this.mlineId = mlineId;
    }

    public String getInformation() {
        return this.information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public boolean getIsAccept() {
        return this.isAccept;
    }

    public void setIsAccept(boolean isAccept) {
        this.isAccept = isAccept;
    }

    /**
     * Nothing in this class changes the flag by itself; it changes only through setHasRead or the
     * constructor.
     */
    public boolean getHasRead() {
        return this.hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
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
}
