/*
 * Caches the signed-in user's profile fields in SharedPre under fixed keys, with one getter and
 * setter pair per field. Every value is stored as a string, and an empty string means unset.
 * clearUserInfo blanks the profile keys. isUserInfoEmpty decides whether a profile is missing by
 * checking the avatar alone.
 */
package com.sysavik.mline.constant;

import android.text.TextUtils;

import com.obvorio.framework.common.utils.SharedPre;

import static com.sysavik.mline.constant.Constant.EMPTY;

public class UserInfoConstant {

    /**
     * Holds a flag, but it is stored and returned as a string rather than a boolean.
     */
    public final static String KEY_USER_PHONESEARCHENABLE = "key_user_phoneSearchEnable";
    /**
     * Stored as a string like the other flag; callers interpret its content themselves.
     */
    public final static String KEY_USER_VALIDENABLE = "key_user_validEnable";
    public final static String KEY_USER_AVATAR = "key_user_avatar";
    public final static String KEY_USER_GENDER = "key_user_gender";
    public final static String KEY_USER_MLINEID = "key_user_mlineId";
    public final static String KEY_USER_MOBILE = "key_user_mobile";
    public final static String KEY_USER_NICKNAME = "key_user_nickname";

    public static String getKeyUserAvatar() {
        return SharedPre.getString(KEY_USER_AVATAR, EMPTY);
    }

    public static void setKeyUserAvatar(String value) {
        SharedPre.putString(KEY_USER_AVATAR, value);
    }

    public static String getKeyUserGender() {
        return SharedPre.getString(KEY_USER_GENDER, EMPTY);
    }

    public static void setKeyUserGender(String value) {
        SharedPre.putString(KEY_USER_GENDER, value);
    }

    public static String getKeyUserMlineid() {
        return SharedPre.getString(KEY_USER_MLINEID, EMPTY);
    }

    public static void setKeyUserMlineid(String value) {
        SharedPre.putString(KEY_USER_MLINEID, value);
    }

    public static String getKeyUserMobile() {
        return SharedPre.getString(KEY_USER_MOBILE, EMPTY);
    }

    public static void setKeyUserMobile(String value) {
        SharedPre.putString(KEY_USER_MOBILE, value);
    }

    public static String getKeyUserNickname() {
        return SharedPre.getString(KEY_USER_NICKNAME, EMPTY);
    }

    public static void setKeyUserNickname(String value) {
        SharedPre.putString(KEY_USER_NICKNAME, value);
    }

    /**
     * Returns the raw stored string, or an empty string when the key was never set.
     */
    public static String getKeyUserPhonesearchenable() {
        return SharedPre.getString(KEY_USER_PHONESEARCHENABLE, EMPTY);
    }

    public static void setKeyUserPhonesearchenable(String value) {
        SharedPre.putString(KEY_USER_PHONESEARCHENABLE, value);
    }

    public static String getKeyUserValidenable() {
        return SharedPre.getString(KEY_USER_VALIDENABLE, EMPTY);
    }

    public static void setKeyUserValidenable(String value) {
        SharedPre.putString(KEY_USER_VALIDENABLE, value);
    }

    /**
     * Blanks six of the seven keys; KEY_USER_MOBILE is not reset, so the stored mobile number
     * remains after this call.
     */
    public static void clearUserInfo() {
        SharedPre.putString(KEY_USER_AVATAR, EMPTY);
        SharedPre.putString(KEY_USER_GENDER, EMPTY);
        SharedPre.putString(KEY_USER_MLINEID, EMPTY);
        SharedPre.putString(KEY_USER_NICKNAME, EMPTY);
        SharedPre.putString(KEY_USER_PHONESEARCHENABLE, EMPTY);
        SharedPre.putString(KEY_USER_VALIDENABLE, EMPTY);
    }

    /**
     * Only the avatar is checked, so a profile that has a nickname but no avatar still counts as
     * empty.
     */
    public static boolean isUserInfoEmpty(){
        if (TextUtils.isEmpty(getKeyUserAvatar())){
            return true;
        }
        return false;
    }

}
