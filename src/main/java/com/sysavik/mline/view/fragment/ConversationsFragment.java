/*
 * Shows the conversation list with the chat connection status in its header, and keeps an XMPP
 * login going as the network changes. initView hands the list adapter and a conversation source to
 * the view presenter, and wires up the add popup and the search entry. delayLoadData then either
 * marks the header unconnected or starts toLogin. reloadData registers two broadcast receivers: a
 * connectivity change or an "action.add.listener" broadcast schedules a login 5000 ms later
 * through the shared timer. A successful login starts MessageListenerService and cancels that
 * timer, and onDestroy unregisters the receivers and cancels the timer.
 */
package com.sysavik.mline.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.obvorio.framework.view.BaseFragment;
import com.obvorio.framework.view.dialog.CommonDialog;
import com.sysavik.im.widget.commons.ImageLoader;
import com.sysavik.im.widget.commons.utils.DateFormatUtils;
import com.sysavik.im.widget.commons.utils.DateFormatter;
import com.sysavik.im.widget.conversations.ConversationListAdapter;
import com.sysavik.im.widget.conversations.ConversationListView;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseApp;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.common.util.XmppLoadThread;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.presenter.IMPresenter;
import com.sysavik.mline.presenter.view.IMViewPresenter;
import com.sysavik.mline.service.MessageListenerService;
import com.sysavik.mline.view.AddFriendActivity;
import com.sysavik.mline.view.GroupAddMemberActivity;
import com.sysavik.mline.view.SearchActivity;
import com.sysavik.mline.view.widget.PopWindow.PopWindow;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.utils.XmppManager;
import com.sysavik.xmpp.utils.XmppUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.SmackException;

import timber.log.Timber;

/**
 * 消息列表
 * <p/>
 */

public class ConversationsFragment extends BaseFragment<IMViewPresenter, IMPresenter> implements ImageLoader, ConversationListAdapter.OnConversationClickListener<Conversation>
        , ConversationListAdapter.OnConversationLongClickListener<Conversation>
        , DateFormatter.Formatter, CommonDialog.SubmitViewListener, IMViewPresenter.GetConversationListener {

    /**
     * The fields below are filled by the generated ViewBinder from the matching layout ids, so
     * they are null before binding and after unbinding.
     */
    @Bind(R.id.conversationList)
    ConversationListView conversationListView;
    @Bind(R.id.totalUnreads)
    TextView tvTotalUnreads;
    @Bind(R.id.fragment_conversation_unread_container)
    LinearLayout vUnreadContainer;
    @Bind(R.id.tvMessage)
    TextView tvMessage;
    @Bind(R.id.fragment_conversation_error)
    TextView vError;
    @Bind(R.id.fragment_conversation_progress)
    ProgressBar vProgressBar;
    @Bind(R.id.layoutSearch)
    LinearLayout layoutSearch;
    @Bind(R.id.layoutAdd)
    LinearLayout layoutAdd;

    /**
     * Holds the last status text chosen by judgeIfLogin or the login result, which is later copied
     * into tvMessage on the UI thread.
     */
    private String messageTag;
    private final String MESSAGE_CONNECTED = "消息";
    private final String MESSAGE_UNCONNECT = "消息(未连接)";
    /**
     * Holds at most one pending delayed login. Every scheduling path calls clearTimer first, and
     * clearTimer also runs after a successful login and on destroy.
     */
    private Timer timer;
    private AddListenersReceiver mAddListenersReceiver;
    private NetworkStatusChangedReceiver mNetworkStatusChangedReceiver;

    @Override
    protected int getLayoutID() {
        return R.layout.layout_conversations;
    }

    @Override
    protected void initView(View view, Bundle saveInstanceState) {
        // Registering this fragment first lets the presenter pull conversations through
        // getConversations; the adapter that initView returns is then set on the list.
        vPresenter.setGetConversationListener(this);
        conversationListView.setAdapter(vPresenter.initView(this));
        layoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popup position 0 opens AddFriendActivity and position 1 starts
                // GroupAddMemberActivity; any other position does nothing.
                PopWindow mPopWindow = new PopWindow(getActivity(), R.layout.popupwindow_add, new PopWindow.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        switch (position) {
                            case 0:
                                //添加朋友
                                IntentCompatUtils.startActivity(getActivity(), AddFriendActivity.class, false);
                                break;
                            case 1:
                                //发起群聊
                                startActivity(new Intent(getActivity(), GroupAddMemberActivity.class));
                                break;
                        }
                    }
                });
                mPopWindow.show(layoutAdd, 20, 0);
                mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Resets the window alpha to 1 so the activity is fully opaque again once
                        // the popup closes.
                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                        lp.alpha = 1f;
                        getActivity().getWindow().setAttributes(lp);
                    }
                });
            }
        });
        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentCompatUtils.startActivity(getActivity(), SearchActivity.class, false);
            }
        });
        //加入list集合
        MLineHelper.getInstance().addActivity("MainActivity", getActivity());
    }


    @Override
    public void loadImage(ImageView imageView, String url, ImageType type) {
        // TextUtils.isEmpty covers both null and "", so an entry with no avatar URL gets the
        // default head image instead of a Glide load.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.head);
        }
    }

    @Override
    public void loadSendImage(ImageView imageView, String path) {
    }

    @Override
    public String format(Date date) {
        return DateFormatUtils.getFormatDate(date);
    }

    @Override
    public void onCommonDialogSubmit(Serializable obj) {
        // Only Conversation payloads are handled; the toast shows the content of that
        // conversation's last message.
        if (obj instanceof Conversation) {
            Conversation conversation = (Conversation) obj;
            Toast.makeText(mActivity, conversation.getTheLastMessage().getContent(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void delayLoadData() {
        super.delayLoadData();
        // Runs after the base class's delayed load and uses the current connectivity to decide
        // whether to show the unconnected header or start logging in.
        judgeIfLogin();
    }

    @Override
    protected void reloadData() {
        vPresenter.reloadData();
        // The receivers are registered here on reload and are unregistered only from onDestroy.
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down in order: the presenter's receiver, then this fragment's two receivers, then
        // any queued delayed login.
        vPresenter.unregisterReceiver();
        unRegisterReceivers();
        clearTimer();
    }

    @Override
    public List<Conversation> getConversations() {
        // Queries through the model presenter rather than vPresenter and passes the unread-total
        // views in with the query.
        return presenter.getConversationsFromDatabase(tvTotalUnreads, vUnreadContainer);
    }

    @Override
    public void onConversationClick(Conversation conversation, ConversationListAdapter.OnConversationClickListener.TYPE type) {
        // A DELETE click passes only the conversation id to deleteClick; every other click type
        // forwards the whole conversation together with its type.
        if (type.equals(ConversationListAdapter.OnConversationClickListener.TYPE.DELETE)) {
            vPresenter.deleteClick(conversation.getConversationId());
        } else {
            vPresenter.conversationClick(conversation, type);
        }
    }

    @Override
    public void onConversationLongClick(View view, Conversation conversation) {
    }


    private void judgeIfLogin() {
        // When offline, the header shows the unconnected text (only if the view is bound) and no
        // login is tried. When online, it logs in with the stored password and the stored account
        // converted to an XMPP user name.
        if (!NetworkUtil.isConnected(BaseApp.getInstance())) {
            Timber.d("网络没有连接");
            messageTag = MESSAGE_UNCONNECT;
            if (tvMessage != null) {
                tvMessage.setText(messageTag);
            }
        } else {
            Timber.d("delay登录的名字");
            toLogin(getActivity(), XmppUtil.getUsername(UserConstant.getAccount()), UserConstant.getPassword());
        }

    }

    /**
     * 登录
     */
    private void toLogin(final Context context, final String name, final String password) {
        Timber.d("登录的名字: " + name);
        // When already authenticated, it skips the login and only sets the connected header and
        // hides the progress bar. These updates are posted to the UI thread because toLogin is
        // also called from the timer's thread. The try block prints the exception instead of
        // throwing it if posting fails, for example when getActivity() returns null after the
        // fragment detaches.
        if (XmppManager.getInstance().isAuthenticated()) {
            Timber.d("已经登录");
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvMessage.setText(MESSAGE_CONNECTED);
                        vProgressBar.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Timber.d("判断已经登录后");
            //开启线程登录
            new XmppLoadThread(context, false) {
                @Override
                protected Object load() {
                    XmppManager.getInstance().login(name, password);
                    return null;
                }

                @Override
                protected void result(Object object) {
                    boolean result = false;
                    try {
                        result = XmppManager.getInstance().getLoginStatus();
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                    // On success it sets the connected text, starts MessageListenerService and
                    // cancels any pending retry timer; on failure it only sets the unconnected
                    // text.
                    if (result) {
                        Timber.d("登录成功");
                        messageTag = MESSAGE_CONNECTED;
                        //启动消息接收服务
                        IntentCompatUtils.startService(BaseApp.getInstance(), MessageListenerService.class);
                        clearTimer();
                    } else {
                        Timber.d("登录失败");
                        messageTag = MESSAGE_UNCONNECT;
                    }

                    // Both outcomes update the header and hide the progress bar on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvMessage.setText(messageTag);
                            vProgressBar.setVisibility(View.GONE);
                        }
                    });
                }
            };
        }
    }

    /**
     * 结束定时器
     */
    private void clearTimer() {
        // A cancelled java.util.Timer cannot schedule again, so callers create a new Timer after
        // this. Nulling the field makes repeated calls harmless.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    private void updateNetworkStatus() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network (null info) or a DISCONNECTED state counts as offline; any other
        // state, such as CONNECTING, takes the login branch.
        if (info == null || info.getState() == NetworkInfo.State.DISCONNECTED) {
            //没有网络连接
            if (vError != null) {
                vError.setVisibility(View.VISIBLE);
                tvMessage.setText(MESSAGE_UNCONNECT);
                //停止服务
                getActivity().stopService(new Intent(getActivity(), MessageListenerService.class));
            }
        } else {
            if (vError != null) {
                vError.setVisibility(View.GONE);
            }
            //登录
            clearTimer();
            // For example, a connectivity broadcast at time t cancels any earlier pending task and
            // runs MyTimertask at t + 5000 ms. A burst of network changes less than 5 s apart
            // therefore yields a single login attempt.
            timer = new Timer();
            timer.schedule(new MyTimertask(), 5000);

        }
    }

    /**
     * Runs on the Timer's own thread, not the main thread, and retries the login with the same
     * stored credentials that judgeIfLogin uses.
     */
    class MyTimertask extends TimerTask {
        @Override
        public void run() {
            Timber.d("TimerTask登录的名字");
            toLogin(getActivity(), XmppUtil.getUsername(UserConstant.getAccount()), UserConstant.getPassword());
        }
    }

    private void registerReceivers() {
        // The receiver instances are created once and kept in fields, so unRegisterReceivers can
        // remove exactly what was registered.
        if (mNetworkStatusChangedReceiver == null) {
            mNetworkStatusChangedReceiver = new NetworkStatusChangedReceiver();
        }
        IntentFilter networkStatusIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(mNetworkStatusChangedReceiver, networkStatusIntentFilter);

        if (mAddListenersReceiver == null) {
            mAddListenersReceiver = new AddListenersReceiver();
        }
        IntentFilter addListenersIntentFilter = new IntentFilter("action.add.listener");
        getContext().registerReceiver(mAddListenersReceiver, addListenersIntentFilter);
    }

    private void unRegisterReceivers() {
        // Each receiver is unregistered only if present and is then nulled, so a second call does
        // not try to unregister it again.
        if (mNetworkStatusChangedReceiver != null) {
            getContext().unregisterReceiver(mNetworkStatusChangedReceiver);
            mNetworkStatusChangedReceiver = null;
        }
        if (mAddListenersReceiver != null) {
            getContext().unregisterReceiver(mAddListenersReceiver);
            mAddListenersReceiver = null;
        }
    }

    private class AddListenersReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("广播登录的名字");
            // Schedules a delayed login only while XMPP is not yet authenticated; when a session
            // is authenticated the broadcast is ignored.
            if (!XmppManager.getInstance().isAuthenticated()) {
                Timber.d("还没登录");
                clearTimer();
                timer = new Timer();
                timer.schedule(new MyTimertask(), 5000);
            }
        }

    }

    private class NetworkStatusChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity change re-evaluates the network, then either shows the error
            // state or schedules a login.
            updateNetworkStatus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending delayed login once the view is destroyed, which happens before
        // onDestroy.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
