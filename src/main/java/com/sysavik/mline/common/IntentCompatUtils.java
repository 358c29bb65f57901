/*
 * Launches screens and services from a Context. The two chat openers put the Conversation into the
 * intent under KEY_CONVERSATION for the target activity to read. The generic helpers start a class
 * with no extras.
 */
package com.sysavik.mline.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvorio.framework.common.utils.IntentUtil;
import com.sysavik.mline.view.MessagesActivity;
import com.sysavik.mline.view.RoomMessageActivity;
import com.sysavik.xmpp.greendao.entity.Conversation;

public class IntentCompatUtils extends IntentUtil {
    public static final String KEY_CONVERSATION = "key_conversation";
    public static final String KEY_FROM_CONVERSATION = "key_from_conversation";

    public static void openRoomChat(Context context, Conversation conversation) {
        context.startActivity(new Intent(context, RoomMessageActivity.class).putExtra(KEY_CONVERSATION, conversation));
    }

    public static void openChat(Context context, Conversation conversation) {
        context.startActivity(new Intent(context, MessagesActivity.class).putExtra(KEY_CONVERSATION, conversation));
    }
    /**
     * 普通跳转
     *
     * @param mContext
     * @param isFinish
     */
    public static void startActivity(Context mContext, Class<?> mClass, boolean isFinish) {
        Intent intent = new Intent(mContext, mClass);
        mContext.startActivity(intent);
        // When isFinish is true the context is cast to Activity, so a non-Activity context then
        // throws ClassCastException; the new activity is started before the current one finishes.
        if (isFinish) ((Activity) mContext).finish();
    }

    public static void startService(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        context.startService(intent);
    }

}
