/*
 * Keeps the login account, password and current source id in SharedPre, with an empty string
 * meaning not set. login saves the credentials and points the XMPP module's database name at the
 * username taken from the account. logout clears only the password, so the account stays stored
 * while requestLogin reports true.
 */
package com.sysavik.mline.constant;

import android.text.TextUtils;

import com.obvorio.framework.common.utils.SharedPre;
import com.sysavik.xmpp.utils.XmppUtil;

import static com.sysavik.mline.constant.Constant.EMPTY;

public class UserConstant {

    public final static String KEY_CURRENT_SOURCE_ID = "currentUserName";

    public final static String KEY_ACCOUNT = "account";

    public final static String KEY_PASSWORD = "password";

    /**
     * 当前人SourceId
     */
    public static String getCurrentSourceId() {
        return SharedPre.getString(KEY_CURRENT_SOURCE_ID, EMPTY);
    }

    public static void setCurrentSourceId(String sourceId) {
        SharedPre.putString(KEY_CURRENT_SOURCE_ID, sourceId);
    }

    /**
     * 获取账号
     */
    public static String getAccount() {
        return SharedPre.getString(KEY_ACCOUNT, EMPTY);
    }

    /**
     * 获取密码
     */
    public static String getPassword() {
        return SharedPre.getString(KEY_PASSWORD, EMPTY);
    }

    public static void login(String account, String password) {
        // each account has a database of its own
        com.sysavik.xmpp.constant.Constant.DB_NAME = XmppUtil.getUsername(account);
        // The database name has already been switched at this point, so later database access uses
        // the new account's name.
        SharedPre.putString(KEY_ACCOUNT, account);
        SharedPre.putString(KEY_PASSWORD, password);
    }

    public static void logout() {
        // The account key is left as it is; only the password is blanked.
        SharedPre.putString(KEY_PASSWORD, EMPTY);
    }

    /**
     * 判断是否需要登录
     */
    public static boolean requestLogin() {
        // An empty or missing value in either key means login is needed: account "a" with password
        // "" returns true.
        if (TextUtils.isEmpty(getAccount()) || TextUtils.isEmpty(getPassword())) {
            return true;
        }

        return false;
    }

    public static String password;

}
