/*
 * Holds app-wide constants: broadcast action names, intent extra keys, tags for chat, contact and
 * message types, group role names, default avatar addresses and storage paths. Two static fields
 * can be changed, listenerMap and isReconnecting, and every caller that reaches them through the
 * class sees the same values. FILE_PROVIDER and ETALK_DIRECTORY are computed in the static
 * initializer through BaseApp.getInstance(). The first access to this class therefore relies on
 * that call returning a usable instance at that moment.
 */
package com.sysavik.mline.constant;

import android.net.ConnectivityManager;
import android.os.Environment;

import com.obvorio.framework.common.utils.CompatUtil;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.PacketListener;

/**
 * <p>
 * application constant
 */
public class Constant {

    /**
     * 网络状态
     */
    public static final String ACTION_NETWORK_STATUS = ConnectivityManager.CONNECTIVITY_ACTION;

    public final static String ACTION_UPDATE_BROADCAST = "action_update_broadcast";

    public final static String ACTION_ONLY_UPDATE_BROADCAST = "action_only_update_broadcast";

    public final static String ACTION_ADD_LISTENER = "action.add.listener";

    public final static String ACTION_DELETE_MESSAGE = "action_delete_message";

    public final static String ACTION_MARKNAME_CHANGED = "action_markname_changed";
    /**
     * Default value for the SharedPre lookups in UserConstant and UserInfoConstant, so an unset
     * key reads back as an empty string.
     */
    public final static String EMPTY = "";

    public static final String ACTIVITY_MAIN = "MainActivity";

    public static final String ACTIVITY_ROOM_MESSAGE = "RoomMessageActivity";

    public final static String KEY_FROM_NEWFRIEND = "key_from_newfriend";

    public final static String KEY_ROOM_NAME = "key_room_name";

    public final static String KEY_SINGLE_NAME = "key_single_name";

    public final static String USER_MALE = "MALE";

    public final static String USER_FEMALE = "FEMALE";

    public static final String KEY_CHAT_TYPE = "key_chat_type";

    public static final String CONTACT_USER = "user";

    public static final String CONTACT_ROOM = "room";

    public static final String CONTACT_SOURCE_ID = "contact_source_id";

    public static final String CONTACT_LEFT = "0";

    public static final String CONTACT_RIGHT = "1";

    public static final String CONTACT_FILE_MESSAGE = "file";

    public static final String CONTACT_IMAGE_MESSAGE = "image";

    public static final String CONTACT_TEXT_MESSAGE = "text";

    public static final String CONTACT_VOICE_MESSAGE = "voice";

    public static final String CONTACT_VIDEO_MESSAGE = "video";

    public static final String DEFAULT_SEND_AVATAR = "http://k2.jsqq.net/uploads/allimg/1702/7_170228144936_2.jpg";

    public static final String DEFAULT_RECEIVE_AVATAR = "http://m.3fantizi.com/article/pic/201411815148206.jpg";

    public static final String KEY_FRIEND_GID = "key_friend_gid";

    public static final String GROUP_ROLE_OWNER = "owner";

    public static final String GROUP_ROLE_MEMBER = "member";

    //好友信息页
    public static final String PERSONALCARD_GID = "gid";

    /**
     * One map for all callers, keyed by string and holding Smack packet listeners; it is a plain
     * HashMap with no locking of its own.
     */
    public static Map<String, PacketListener> listenerMap = new HashMap<>();

    /**
     * Static flag that starts false and is read and written directly by any caller.
     */
    public static boolean isReconnecting = false;

    /**
     * Ends with a slash, so a file name can be appended directly; the external storage root is
     * read once, when the class loads.
     */
    public final static String ML_AVATAR = Environment
            .getExternalStorageDirectory() + "/mline/";

    /**
     * Built from the runtime package name plus a fixed suffix, so package a.b yields
     * a.b.com.sysavik.mline.provider.
     */
    public static final String FILE_PROVIDER = BaseApp.getInstance().getApplicationContext().getPackageName() + ".com.sysavik.mline.provider";

    /**
     * The app_name resource is read once, at class load, so a later locale change does not alter
     * this path.
     */
    public final static String ETALK_DIRECTORY = Environment
            .getExternalStorageDirectory() +
            File.separator + CompatUtil.getString(BaseApp.getInstance(), R.string.app_name);
}
