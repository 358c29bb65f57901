/*
 * Carries one friend's settings, namely a remark name, the friend's gid and a disturb flag, all as
 * plain strings with getters and setters.
 */
package com.sysavik.mline.model;

public class FriendConfigBean {
    private String markName;
    private String friendGid;
    /**
     * Kept as a string, not a boolean.
     */
    private String disturbEnable;

    public String getDisturbEnable() {
        return disturbEnable;
    }

    public void setDisturbEnable(String disturbEnable) {
        this.disturbEnable = disturbEnable;
    }

    public String getFriendGid() {
        return friendGid;
    }

    public void setFriendGid(String friendGid) {
        this.friendGid = friendGid;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }
}
