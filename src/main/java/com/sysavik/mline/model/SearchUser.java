/*
 * Serializable holder for one user search result with its id, nickname, avatar and global identity
 * id. Serializable lets it be placed in an Intent or Bundle as a single value.
 */
package com.sysavik.mline.model;

import java.io.Serializable;

/**
 * 搜索实体
 */
public class SearchUser implements Serializable {

    /**
     * Fixed at 1, so the serialized form stays readable by this class unless the value is changed.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Mline ID
     */
    private String mlineId;

    /**
     * 昵称
     */
    private String nickName;

    /**
     * 头像
     */
    private String avatar;

    /**
     * 全球身份标识id
     */
    private String gId;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMlineId() {
        return mlineId;
    }

    public void setMlineId(String mlineId) {
        this.mlineId = mlineId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * The accessor names follow the field name gId with its lowercase g.
     */
    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
    }

}
