/*
 * Persists a friend as a greenDAO row, unique by gId, and carries it between screens as a
 * Parcelable. setSort derives the three stored sort columns from the names and must run again
 * after nickName or remarkName change, because nothing else updates them. compareTo then orders
 * users by firstChar alone. Identity rests on gId through equals and hashCode. The transient
 * fields travel only partly: groupNickName is parcelled and copied, while userName, online and
 * displaySpan are not.
 */
package com.sysavik.xmpp.greendao.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;

import com.sysavik.xmpp.utils.PinYinUtil;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A friend. Contacts are sorted by firstChar, the upper-case pinyin initial of the display name
 * (remark name, else nickname), with "#" for anything that is not a letter, listed last.
 */
@Entity
public class User implements Parcelable, Comparable<User> {
    @Id(autoincrement = true)
    private Long id;
    /**
     * A second insert with the same gId violates the unique constraint; equals and hashCode also
     * key on this field.
     */
    @Unique
    private String gId;
    private String nickName;
    private String remarkName;
    private String avatar;
    private String gender;
    private String validEnable;
    private String lineAccount;
    private String firstChar;
    private String nickNameInitials;
    private String remarkNameInitials;

    /** Group nickname, user name and online state come from the server and are not stored. */
    @Transient
    private String groupNickName;
    @Transient
    private String userName;
    @Transient
    private boolean online;
    /**
     * Neither parcelled nor copied by copyTo, so a received or copied user starts with a null
     * span.
     */
    @Transient
    private SpannableString displaySpan;

    public User(Long id, String gId, String nickName, String remarkName, String avatar, String gender, String validEnable, String lineAccount, String firstChar, String nickNameInitials, String remarkNameInitials) {
        this.id = id;
        this.gId = gId;
        this.nickName = nickName;
        this.remarkName = remarkName;
        this.avatar = avatar;
        this.gender = gender;
        this.validEnable = validEnable;
        this.lineAccount = lineAccount;
        this.firstChar = firstChar;
        this.nickNameInitials = nickNameInitials;
        this.remarkNameInitials = remarkNameInitials;
    }

    /**
     * Used when filling a user through setters; call setSort before sorting such a user.
     */
    public User() {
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

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemarkName() {
        return this.remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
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

    public String getLineAccount() {
        return this.lineAccount;
    }

    public void setLineAccount(String lineAccount) {
        this.lineAccount = lineAccount;
    }

    public String getFirstChar() {
        return this.firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    public String getNickNameInitials() {
        return this.nickNameInitials;
    }

    public void setNickNameInitials(String nickNameInitials) {
        this.nickNameInitials = nickNameInitials;
    }

    public String getRemarkNameInitials() {
        return this.remarkNameInitials;
    }

    public void setRemarkNameInitials(String remarkNameInitials) {
        this.remarkNameInitials = remarkNameInitials;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public SpannableString getDisplaySpan() {
        return displaySpan;
    }

    public void setDisplaySpan(SpannableString displaySpan) {
        this.displaySpan = displaySpan;
    }

    /** Fills the sort keys: the names' upper-case pinyin initials and the first letter or "#". */
    public void setSort() {
        // Both names' initials are stored, though only one of them decides firstChar.
        nickNameInitials = PinYinUtil.translateUpperInitials(nickName);
        remarkNameInitials = PinYinUtil.translateUpperInitials(remarkName);
        // A non-empty remark name wins; TextUtils.isEmpty also treats null as empty.
        String initials = TextUtils.isEmpty(remarkName) ? nickNameInitials : remarkNameInitials;
        char first = TextUtils.isEmpty(initials) ? '#' : initials.charAt(0);
        // Only upper-case A to Z count. If the chosen initials are "ZS" the key is "Z", while
        // empty initials, or initials starting with a digit or a lower-case letter, give "#".
        firstChar = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    /** Copies this user's fields into the given one. */
    public void copyTo(User user) {
        // Copies the stored columns and groupNickName but not userName, online or displaySpan,
        // which the target keeps; the id is copied too, so both objects then address the same row.
        user.id = id;
        user.gId = gId;
        user.nickName = nickName;
        user.remarkName = remarkName;
        user.avatar = avatar;
        user.gender = gender;
        user.validEnable = validEnable;
        user.lineAccount = lineAccount;
        user.firstChar = firstChar;
        user.nickNameInitials = nickNameInitials;
        user.remarkNameInitials = remarkNameInitials;
        user.groupNickName = groupNickName;
    }

    @Override
    public int compareTo(@NonNull User user) {
        // "#" 排在最后
        String mine = firstChar == null ? "#" : firstChar;
        // A null firstChar, as on a user whose setSort never ran, counts as "#".
        String other = user.firstChar == null ? "#" : user.firstChar;
        // Letters compare alphabetically and "#" sorts after any of them: "B" against "#" gives
        // -1, and "#" against "#" gives 0. Users with the same letter also give 0, so a stable
        // sort keeps their previous order, and identity must come from equals.
        return "#".equals(mine) ? ("#".equals(other) ? 0 : 1) : ("#".equals(other) ? -1 : mine.compareTo(other));
    }

    /** Users are the same person when their gIds are equal. */
    @Override
    public boolean equals(Object other) {
        // Two users with null gIds compare equal, because TextUtils.equals accepts nulls.
        return other instanceof User && TextUtils.equals(gId, ((User) other).gId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal gIds, including both null, hash alike.
        return gId == null ? 0 : gId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts a null Long, unlike writeLong. The reads in the Parcel constructor
        // must follow these writes field by field, or values land in the wrong fields.
        dest.writeValue(id);
        dest.writeString(gId);
        dest.writeString(nickName);
        dest.writeString(remarkName);
        dest.writeString(avatar);
        dest.writeString(gender);
        dest.writeString(validEnable);
        dest.writeString(lineAccount);
        dest.writeString(firstChar);
        dest.writeString(nickNameInitials);
        dest.writeString(remarkNameInitials);
        dest.writeString(groupNickName);
    }

    /**
     * Leaves userName, online and displaySpan at their defaults, because writeToParcel does not
     * send them.
     */
    protected User(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        gId = in.readString();
        nickName = in.readString();
        remarkName = in.readString();
        avatar = in.readString();
        gender = in.readString();
        validEnable = in.readString();
        lineAccount = in.readString();
        firstChar = in.readString();
        nickNameInitials = in.readString();
        remarkNameInitials = in.readString();
        groupNickName = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild users from a Parcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
