/*
 * Static factories for the app's stock prompts. Each one picks a dialog class and fills title,
 * content or hint from string resources or from caller text. It highlights the right-hand button,
 * attaches the caller's listener, shows the dialog and returns it so the caller can keep a
 * reference. loadingDialog differs: it only constructs its dialog. The input prompts differ in
 * their length limits: 15 characters for names and passwords, 50 for the friend validation
 * message, and none for the group chat name.
 */
package com.sysavik.mline.view.widget.dialog;

import android.content.Context;
import android.view.View;

import com.obvorio.framework.common.utils.CompatUtil;
import com.sysavik.mline.R;

public class DialogMaker {

    /**
     * The listener receives CenterContentDialog.LEFT or RIGHT, and the dialog dismisses itself
     * right after the callback returns, so callers need not dismiss it.
     */
    public final static CenterContentDialog alertClearChatLogInGroup(Context context, CenterContentDialog.OnClickListener listener) {
        CenterContentDialog dialog = new CenterContentDialog(context);
        dialog.setTitle(CompatUtil.getString(context, R.string.clear_chat_log_title))
                .setContent(CompatUtil.getString(context, R.string.clear_chat_log_in_group_content))
                .highlightRight()
                .setListener(listener).show();
        return dialog;
    }


    public final static CenterContentDialog alertClearChatLog(Context context, CenterContentDialog.OnClickListener listener) {
        CenterContentDialog dialog = new CenterContentDialog(context);
        dialog.setTitle(CompatUtil.getString(context, R.string.clear_chat_log_title))
                .setContent(CompatUtil.getString(context, R.string.clear_chat_log_content))
                .highlightRight()
                .setListener(listener).show();
        return dialog;
    }

    public final static CenterContentDialog alertLeaveGroup(Context context, CenterContentDialog.OnClickListener listener) {
        CenterContentDialog dialog = new CenterContentDialog(context);
        dialog.setTitle(CompatUtil.getString(context, R.string.leave_group_title))
                .setContent(CompatUtil.getString(context, R.string.leave_group_content))
                .highlightRight()
                .setListener(listener).show();
        return dialog;
    }

    /**
     * Sets only the content line, from a string named as a title; the title view keeps whatever
     * text the layout gives it.
     */
    public final static CenterContentDialog reSendMessage(Context context, CenterContentDialog.OnClickListener listener) {
        CenterContentDialog dialog = new CenterContentDialog(context);
        dialog.setContent(CompatUtil.getString(context, R.string.resend_message_title))
                .highlightRight()
                .setListener(listener).show();
        return dialog;
    }

    public final static CenterContentDialog alertDeleteConversation(Context context, CenterContentDialog.OnClickListener listener) {
        CenterContentDialog dialog = new CenterContentDialog(context);
        dialog.setTitle(CompatUtil.getString(context, R.string.delete_conversation_title))
                .setContent(CompatUtil.getString(context, R.string.delete_conversation_content))
                .highlightRight()
                .setListener(listener).show();
        return dialog;
    }

    public final static CenterContentDialog alertDeleteNotExistGroupConversation(Context context, CenterContentDialog.OnClickListener listener) {
        CenterContentDialog dialog = new CenterContentDialog(context);
        dialog.setTitle(CompatUtil.getString(context, R.string.delete_not_exist_group_conversation_title))
                .setContent(CompatUtil.getString(context, R.string.delete_not_exist_group_conversation_content))
                .highlightRight()
                .setListener(listener).show();
        return dialog;
    }

    public final static CenterContentDialog alertDeleteFriend(Context context, CenterContentDialog.OnClickListener listener) {
        CenterContentDialog dialog = new CenterContentDialog(context);
        dialog.setTitle(CompatUtil.getString(context, R.string.delete_friend_title))
                .setContent(CompatUtil.getString(context, R.string.delete_friend_content))
                .highlightRight()
                .setListener(listener).show();
        return dialog;
    }

    public final static CenterContentDialog alertExitMLine(Context context, CenterContentDialog.OnClickListener listener) {
        CenterContentDialog dialog = new CenterContentDialog(context);
        dialog.setTitle(CompatUtil.getString(context, R.string.exit_title))
                .setContent(CompatUtil.getString(context, R.string.exit_content))
                .highlightRight()
                .setListener(listener).show();
        return dialog;
    }


    public final static CenterContentDialog alertClearCache(Context context, CenterContentDialog.OnClickListener listener) {
        CenterContentDialog dialog = new CenterContentDialog(context);
        dialog.setTitle(CompatUtil.getString(context, R.string.clear_cache_title))
                .setContent(CompatUtil.getString(context, R.string.clear_cache_content))
                .highlightRight()
                .setListener(listener).show();
        return dialog;
    }

    /**
     * Sets no content line, so only the title and the button highlight are configured and the
     * content view keeps its layout visibility.
     */
    public final static CenterContentDialog alertResendConfirmation(Context context, CenterContentDialog.OnClickListener listener) {
        CenterContentDialog dialog = new CenterContentDialog(context);
        dialog.setTitle(CompatUtil.getString(context, R.string.resend_confirm_title))
                .highlightRight()
                .setListener(listener).show();
        return dialog;
    }


    /**
     * Passes the current name in as the starting text and caps input at 15 characters; the
     * returned dialog is already showing.
     */
    public final static InputDialog editMyName(Context context, String name, InputDialog.OnClickListener listener) {
        InputDialog dialog = new InputDialog(context);
        dialog.setTitle(CompatUtil.getString(context, R.string.edit_my_name))
                .setContent(name)
                .setMaxLength(15)
                .highlightRight()
                .setListener(listener);
        dialog.show();
        return dialog;
    }

    public final static InputDialog editMarkname(Context context, String name, InputDialog.OnClickListener listener) {
        InputDialog dialog = new InputDialog(context);
        dialog.setTitle(CompatUtil.getString(context, R.string.edit_friend_markname))
                .setContent(name)
                .highlightRight()
                .setMaxLength(15)
                .setListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * Sets no length limit, unlike the two other name editors above.
     */
    public final static InputDialog editGroupChatName(Context context, String name, InputDialog.OnClickListener listener) {
        InputDialog dialog = new InputDialog(context);
        dialog.setTitle(CompatUtil.getString(context, R.string.edit_groupchat_name))
                .setContent(name)
                .highlightRight()
                .setListener(listener);
        dialog.show();
        return dialog;
    }


    /**
     * Starts with an empty field and a hint, masks the input and caps it at 15 characters; the
     * listener gets the typed text together with LEFT or RIGHT.
     */
    public final static CenterInputDialog inputPassword(Context context, CenterInputDialog.OnClickListener listener) {
        CenterInputDialog dialog = new CenterInputDialog(context);
        dialog.setTitle(CompatUtil.getString(context, R.string.input_password_title))
                .setHint(CompatUtil.getString(context, R.string.input_password_hint))
                .highlightRight()
                .setMaxLength(15)
                .setEncryptionEnable(true)
                .setListener(listener);
        dialog.show();
        return dialog;
    }

    public final static CenterInputDialog inputLoginPassword(Context context, CenterInputDialog.OnClickListener listener) {
        CenterInputDialog dialog = new CenterInputDialog(context);
        dialog.setTitle(CompatUtil.getString(context, R.string.input_loginpassword_title))
                .setHint(CompatUtil.getString(context, R.string.input_loginpassword_hint))
                .highlightRight()
                .setMaxLength(15)
                .setEncryptionEnable(true)
                .setListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * The caller's msg becomes the editable starting text below a fixed description; setContent
     * runs before the 50-character limit is installed.
     */
    public final static CenterInputDialog inputFriendValidation(Context context, String msg, CenterInputDialog.OnClickListener listener) {
        CenterInputDialog dialog = new CenterInputDialog(context);
        dialog.setTitle(CompatUtil.getString(context, R.string.friend_validation_title))
                .setDescription(CompatUtil.getString(context, R.string.friend_validation_content))
                .setContent(msg)
                .highlightRight()
                .setMaxLength(50)
                .setListener(listener);
        dialog.show();
        return dialog;
    }


    /**
     * Only constructs the dialog; the caller has to show it.
     */
    public final static LoadingDialog loadingDialog(Context context) {
        return new LoadingDialog(context);
    }


    /**
     * Uses a fixed Chinese OK label instead of a string resource and sets no title; the listener
     * gets the button view before the dialog dismisses.
     */
    public static ConfirmDialog confirm(Context context, String msg, View.OnClickListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setContent(msg)
                .setButtonText("确定")
                .setOnClickListener(listener);
        dialog.show();
        return dialog;
    }


    /**
     * Uses a fixed Chinese title for a version update notice, with the caller's msg as the content
     * line.
     */
    public static CenterContentDialog newVersion(Context context, String msg, CenterContentDialog.OnClickListener listener) {
        CenterContentDialog dialog = new CenterContentDialog(context);
        dialog.setTitle("版本更新提示")
                .setContent(msg)
                .highlightRight()
                .setListener(listener)
                .show();
        return dialog;
    }

}
