/*
 * Collects backend endpoint addresses. The entries up to PORT_UPDATE_USERINFO are relative paths
 * that begin with a slash, so SERVICE_NAME + PORT_SEARCH_USER gives the full address. The later
 * entries already hold complete URLs, some on other service roots, so they must not be prefixed
 * again.
 */
package com.sysavik.mline.constant;

/**
 * 服务器常量
 */
public class ServiceConstant {

    /**
     * Base for the relative paths below; it has no trailing slash, which is why each of those
     * paths starts with one.
     */
    public static final String SERVICE_NAME = "https://mapi.backend.example/muser-service";

    /**
     * 获取用户信息
     */
    public static final String PORT_USER_INFO = "/user/getUserInfo";

    /**
     * 密码校验
     */
    public static final String PORT_VALIDATE_PWD = "/user/validatePwd";

    /**
     * 全球身份标识
     */
    public static final String PORT_GLOBAL_IDENTITY = "/user/globalIdentity";

    /**
     * 修改密码
     */
    public static final String PORT_UPDATE_PWD = "/user/updatePwd";

    /**
     * 搜索用户
     */
    public static final String PORT_SEARCH_USER = "/user/searchUser";

    /**
     * 添加好友
     */
    public static final String PORT_ADD_FRIEND_CFG = "/friend/addFriendCfg";
    /**
     * 忘记密码
     */
    public static final String PORT_FORGET_PASSWORD = "/user/forgetPwd";

    /**
     * 忘记密码验证码
     */
    public static final String PORT_FORGET_VERIFYCODE = "/user/forgetVerifycode";

    /**
     * 更新用户信息
     */
    public static final String PORT_UPDATE_USERINFO = "/user/updateUserInfo";

    /**
     * 获取验证码
     */
    public static final String PORT_GET_VERIFYCODE = "https://mapi.backend.example/muser-service/user/regVerifycode";

    /**
     * Already a complete URL, the same form as PORT_GET_VERIFYCODE.
     */
    public static final String PORT_REGISTER = "https://mapi.backend.example/muser-service/user/register";

    /**
     * 版本检查
     */
    public static final String PORT_VERSION_CHECK = "https://mapi.backend.example/msystem-service/version/check";

    /**
     * 获取朋友信息
     */
    public static final String PORT_GET_FRIEND_LIST = "https://mapi.backend.example/muser-service/friend/getFriendList";
    /**
     * Already a complete URL on the same root as the friend list address.
     */
    public static final String PORT_GET_FRIEND_INFO = "https://mapi.backend.example/muser-service/friend/getFriendInfo";

    /**
     * 群组URL
     */
    public static final String PORT_GROUP_INVITE = "https://mapi.backend.example/muser-service/group/invite";

    /**
     * Already a complete URL under the group path, like PORT_GROUP_INVITE.
     */
    public static final String PORT_GROUP_GET_USERAFFILIATIONLIST = "https://mapi.backend.example/muser-service/group/getUserAffiliationList";

    /**
     * Already a complete URL and needs no SERVICE_NAME prefix.
     */
    public static final String PORT_GROUP_GET_USERINFOLIST = "https://mapi.backend.example/muser-service/group/getUserInfoList";

    /**
     * Already a complete URL under the user path, unlike the relative user entries above.
     */
    public static final String PORT_UPDATE_USERSPECIFICINFO = "https://mapi.backend.example/muser-service/user/updateUserSpecificInfo";

    /**
     * 上传图片
     */
    public static final String PORT_UPLOAD_IMAGE = "https://mapi.backend.example/mmulti-service/media/upload/image";
}
