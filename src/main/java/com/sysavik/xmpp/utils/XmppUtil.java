/*
 * Converts between short user or room names and full addresses on a fixed domain by appending a
 * domain suffix or cutting at '@' or '/'.
 */
package com.sysavik.xmpp.utils;

public class XmppUtil {

    /**
     * 登陆用户名去除域名后缀
     *
     * @param username
     */
    public static String getUsername(String username) {
        String[] split = username.split("@");
        return split[0];
    }

    /**
     * 登陆用户名添加域名后缀
     *
     * @param username
     */
    public static String getFullUsername(String username) {
        return username + "@chat.example";
    }


    /**
     * 聊天室名字去除域名部分
     *
     * @param roomname
     */
    public static String getRoomname(String roomname) {
        String[] split = roomname.split("@");
        return split[0];
    }

    /**
     * 聊天室名字添加域名部分
     *
     * @param roomname
     */
    public static String getFullRoomname(String roomname) {
        return roomname + "@conference.chat.example";
    }

    /**
     *  提取出裸JID，去除"/"之后的资源部分
     * @param fullJid  完整JID
     * @return  "/"之前的部分
     */
    public static String getUserBJid(String fullJid) {
        // Without '/' the input comes back unchanged.
        String[] split = fullJid.split("/");
        return split[0];
    }

    public static String getRoomUserName(String roomname) {
        String[] split = roomname.split("/");
        // Needs a '/': "room@x/nick" gives "nick", and a name without one throws
        // ArrayIndexOutOfBoundsException.
        return split[1];
    }
}
