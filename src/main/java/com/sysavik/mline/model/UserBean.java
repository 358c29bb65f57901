/*
 * A Serializable set of registration strings (nickname, mobile, password, area code, avatar and
 * verification code), each read and written through its own accessor with no checks.
 */
package com.sysavik.mline.model;

import java.io.Serializable;

/**
 * The registration body posted to user/register as JSON; the password is Base64 text.
 */
public class UserBean implements Serializable {
    /**
     * No field has a default, so any field that is not set stays null.
     */
    private String nickname;
    private String mobile;
    private String password;
    private String areaCode;
    private String avatar;
    private String verifyCode;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // The value is stored as given and nothing here encodes it, so the caller must pass the
        // Base64 text.
        this.password = password;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
