/*
 * Reacts to Smack XMPP connection events. Most callbacks only log. When a connection closes on
 * error, it stops MessageListenerService. If the server reports a conflict stream error, it also
 * posts a message to its Handler, and the Handler shows a toast and runs loginOut. The reconnect
 * callbacks set and clear the shared Constant.isReconnecting flag. A successful reconnect fetches
 * offline messages on a worker thread, stores each one through handlerAsmackMessage, and
 * broadcasts "action.add.listener". getInstance hands out one lazily created instance, but the
 * public constructor lets other instances exist too.
 */
package com.sysavik.mline.service.listener;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.sysavik.mline.base.BaseApp;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.constant.Constant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.service.MessageListenerService;
import com.sysavik.mline.view.LoginMobileActivity;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.XmppManager;
import com.sysavik.xmpp.utils.XmppUtil;

import java.util.List;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

import timber.log.Timber;

public class XmppConnectionListener implements ConnectionListener {

    /**
     * Value of msg.what that the Handler acts on; connectionClosedOnError sends it only for a
     * conflict stream error.
     */
    private final int LOGIN_OTHER_PLACE = 1;

    /**
     * The no-argument Handler is tied to the Looper of the thread that builds this listener, so
     * the toast and loginOut run there rather than on the thread that delivered the connection
     * callback. Any other msg.what is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_OTHER_PLACE:
                    MyLineUtil.showWarningToast("你的账号已在别的地方登录");
                    loginOut();
                    break;
                default:
                    break;
            }
        }
    };

    public static XmppConnectionListener instance;

    /**
     * Synchronized so that concurrent first calls create a single instance; the field stays public
     * and non-final, so callers can read or replace it directly.
     */
    public static synchronized XmppConnectionListener getInstance() {
        if (instance == null) {
            instance = new XmppConnectionListener();
        }
        return instance;
    }

    public XmppConnectionListener() {
        super();
    }

    @Override
    public void connected(XMPPConnection connection) {
        Timber.d("XmppConnectionListener_connected");
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        Timber.d("XmppConnectionListener_authenticated");
    }

    @Override
    public void connectionClosed() {
        Timber.d("XmppConnectionListener_连接关闭");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Timber.d("XmppConnectionListener_连接关闭异常");
        Timber.d("XmppConnectionListener_e: " + e.toString());
        // The service is stopped on every error close, whether the cause is a conflict or a lost
        // network.
        BaseApp.getInstance().stopService(new Intent(BaseApp.getInstance(), MessageListenerService.class));
        // Only a stream error whose condition is conflict means the same account logged in
        // elsewhere and leads to logout. Other stream errors are dropped silently, and any other
        // exception type is logged as a network loss without logging the user out.
        if (e instanceof XMPPException.StreamErrorException) {
            StreamError streamError = ((XMPPException.StreamErrorException) e).getStreamError();
            if (streamError.getCondition() == StreamError.Condition.conflict) {
                Timber.d("账号在别的地方登录");
                mHandler.sendEmptyMessage(LOGIN_OTHER_PLACE);
            }
        } else {
            Timber.d("断网");
        }

    }

    /**
     * 账号在别的地方登录
     */
    private void loginOut() {
        // Order of teardown: session data, then the XMPP connection, then the database, the
        // service and the cached friends. Only after that does the login screen start.
        Timber.d("退出登录");
        UserConstant.logout();
        XmppManager.getInstance().closeConnection();
        GreenDaoUtil.closeDatabase();
        BaseApp.getInstance().stopService(new Intent(BaseApp.getInstance(), MessageListenerService.class));
        MLineHelper.getInstance().clearFriends();
        Intent intent = new Intent(BaseApp.getInstance(), LoginMobileActivity.class);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getInstance().startActivity(intent);
        // MainActivity is looked up by name in MLineHelper's registry and finished only if it is
        // still registered, so the login screen ends up as the only screen left.
        if (MLineHelper.getInstance().getActivity("MainActivity") != null) {
            MLineHelper.getInstance().getActivity("MainActivity").finish();
        }
    }

    @Override
    public void reconnectingIn(int seconds) {
        Timber.d("XmppConnectionListener_reconnectingIn");
        // Stays true until reconnectionSuccessful runs, or the app logs in again on a new connection
        // (MessageListenerService.onStartCommand). A failed reconnect does not reset it.
        Constant.isReconnecting = true;
    }

    @Override
    public void reconnectionFailed(Exception e) {
        Timber.d("XmppConnectionListener_reconnectionFailed");
    }

    /**
     * 重连成功时调用
     */
    @Override
    public void reconnectionSuccessful() {
        Timber.d("XmppConnectionListener_reconnectionSuccessful");
        Constant.isReconnecting = false;
        // the connection logs in again without a presence: getOffLineMessages sends it
        getOffLineMessages();
        //重连xmpp之后添加监时监听器
        Intent intent = new Intent();
        intent.setAction("action.add.listener");
        BaseApp.getInstance().sendBroadcast(intent);
    }

    /**
     * 获取离线消息
     */
    private void getOffLineMessages() {
        // The fetch runs on its own thread so that reconnectionSuccessful returns without waiting
        // on network or database work. A null list means nothing is stored; otherwise messages are
        // handled in list order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Timber.d("获取离线消息");
                List<org.jivesoftware.smack.packet.Message> offLineMessages = XmppManager.getInstance().getOffLineMessages();
                if (offLineMessages != null) {
                    Timber.d("离线消息个数：" + offLineMessages.size());
                    for (org.jivesoftware.smack.packet.Message message : offLineMessages) {
                        Timber.d("offLineMessages消息的个数： " + offLineMessages.size());
                        handlerAsmackMessage(message);
                    }
                }
            }
        }).start();
    }


    /**
     * Stores a message only when the sender's bare JID matches a friend's GId, ignoring case;
     * messages from non-friends are dropped and null is returned. A sender with no conversation
     * gets a new one, named after the friend and typed "type_chat_single" whatever the message
     * type. Once created, that conversation is reused by later matches in the loop.
     */
    private static com.sysavik.xmpp.greendao.entity.Message handlerAsmackMessage(org.jivesoftware.smack.packet.Message message) {
        com.sysavik.xmpp.greendao.entity.Message tempMessage = null;
        Conversation conversation = GreenDaoUtil.queryConversation(XmppUtil.getUserBJid(message.getFrom()));
        List<User> users = MLineHelper.getInstance().getFriends(false);
        Timber.d("users的个数： " + users.size());
        for (User user : users) {
            if (MyLineUtil.ignoreCaseEquals(user.getGId(), XmppUtil.getUserBJid(message.getFrom()))) {
                if (conversation == null) {
                    conversation = MyLineUtil.createAndSaveNewConversation(XmppUtil.getUserBJid(message.getFrom()));
                    conversation.setConversationName(MyLineUtil.getDisplayName(user));
                    tempMessage = MyLineUtil.aSmackMessageToMessageAndSaveByUser(conversation.getConversationId(), message, user);
                    Timber.d("ChatType: " + message.getType());
                    String conversationType = "type_chat_single";
                    GreenDaoUtil.updateConversation(MyLineUtil.updateConversation(conversation, conversationType, tempMessage));
                } else {
                    tempMessage = MyLineUtil.aSmackMessageToMessageAndSaveByUser(conversation.getConversationId(), message, user);
                    // The message is saved either way. The unread count and conversation summary
                    // change only when the sender differs from UserConstant.getCurrentSourceId().
                    // For example, an unread count of 2 becomes 3 for a sender other than the
                    // current source.
                    if (!UserConstant.getCurrentSourceId().equals(XmppUtil.getUserBJid(message.getFrom()))){
                        conversation.setUnreadCount(conversation.getUnreadCount() + 1);
                        GreenDaoUtil.updateConversation(MyLineUtil.existAndUpdateConversation(conversation, tempMessage, user));
                    }
                }
            }
        }
        return tempMessage;
    }


}
