/*
 * Represents one chat message for display: the sender's avatar and nickname, the content, creation
 * time, a direction flag and the message kind. The constructor stores the TYPE enum as its int
 * code, so IMAGE becomes 1 in the type field.
 */
package com.sysavik.mline.model;

public class IM {

    public enum TYPE {
        /**
         * 接收文件格式
         */
        TEXT(0), IMAGE(1), VOICE(2), VIDEO(3);

        int type;

        TYPE(int type) {
            this.type = type;
        }

        public int getValue() {
            return type;
        }
    }


    public String avatar;

    public String nickName;

    public boolean isComMsg;

    public int type;

    public String createDate;

    public String conversation;

    /**
     * The constructor does not set this or imgResultHeight, so both stay 0 until a caller assigns
     * them.
     */
    public int imgResultWidth;

    public int imgResultHeight;

    public IM(String avatar, String nickName, String conversation, String createDate, boolean isComMsg, TYPE type) {
        this.avatar = avatar;
        this.nickName = nickName;
        this.conversation = conversation;
        this.createDate = createDate;
        this.isComMsg = isComMsg;
        this.type = type.getValue();
    }
}
