/*
 * Reads stored conversations for the conversation list, totals their unread counts, and turns a
 * stored MessageBean into a Message with a User attached. getConversationsFromDatabase refills the
 * mConversations field and returns that same list object, so the list a caller holds changes on
 * each later call. The unread total goes to an optional TextView, its companion view and
 * MainActivity.setMessageNum.
 */
package com.sysavik.mline.presenter;

import android.view.View;
import android.widget.TextView;

import com.obvorio.framework.common.utils.StringFormat;
import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.sysavik.mline.MainActivity;
import com.sysavik.mline.R;
import com.sysavik.mline.presenter.view.IMViewPresenter;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.MessageBean;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.model.Message;
import com.sysavik.xmpp.utils.GreenDaoUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class IMPresenter extends BasePresenterImpl<IMViewPresenter> {

    /**
     * Reused across calls; when the query returns null, the previous contents are kept.
     */
    List<Conversation> mConversations = new ArrayList<>();

    /**
     * 获取本地数据库会话列表
     *
     * @param tv_totalUnreads
     * @param view
     */
    public List<Conversation> getConversationsFromDatabase(TextView tv_totalUnreads, View view) {
        List<Conversation> conversationList = GreenDaoUtil.queryConversations();
        if (conversationList == null) {
            Timber.d("还没有会话列表");
        } else {
            mConversations.clear();
            mConversations.addAll(conversationList);
        }
        // The count runs over mConversations, so after a null query the previous list is counted
        // again. Example: unread counts 2, 0 and 3 total 5, which shows the view; a total of 0
        // hides it.
        int totalUnreads = 0;
        for (Conversation conversation : mConversations) {
            totalUnreads += conversation.getUnreadCount();
        }
        // With no TextView the companion view is left alone, but MainActivity still gets the
        // total; view must be non-null whenever tv_totalUnreads is.
        if (tv_totalUnreads != null) {
            tv_totalUnreads.setText(StringFormat.formatForRes(R.string.total_messages, totalUnreads));
            if (totalUnreads < 1) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
        MainActivity.setMessageNum(String.valueOf(totalUnreads));
        return mConversations;
    }

    public List<User> getUsers() {
        return null;
    }

    /**
     * 查询数据库得到最后一条消息
     *
     * @param lastMessageBean
     * @return
     */
    public Message getLastMessage(MessageBean lastMessageBean) {
        Timber.d("最后一条消息内容： " + (lastMessageBean != null ? lastMessageBean.getMsgContent() : null));
        // A null bean yields an empty Message rather than null.
        Message message = new Message();
        if (lastMessageBean != null) {
            // 消息id用本地数据库消息id
            message.setId(String.valueOf(lastMessageBean.getId()));
            message.setText(lastMessageBean.getMsgContent());
            // The stored date is read as milliseconds since the epoch.
            message.setCreatedAt(new Date(Long.valueOf(lastMessageBean.getMsgDate())));
            User user = new User();
            user.setUserName(lastMessageBean.getUserName());
            user.setAvatar(lastMessageBean.getAvatar());
            user.setOnline(true);
            user.setLineAccount("123456");
            message.setUser(user);
        }
        return message;
    }

}
