package com.sysavik.mline.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvorio.framework.common.utils.StringFormat;
import com.obvorio.framework.view.BaseFragment;
import com.sysavik.mline.MainActivity;
import com.sysavik.mline.R;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.presenter.ContactPresenter;
import com.sysavik.mline.presenter.view.ContactViewPresenter;
import com.sysavik.mline.view.AddFriendActivity;
import com.sysavik.mline.view.GroupAddMemberActivity;
import com.sysavik.mline.view.GroupListActivity;
import com.sysavik.mline.view.NewFriendsActivity;
import com.sysavik.mline.view.PersonalCardActivity;
import com.sysavik.mline.view.SearchActivity;
import com.sysavik.mline.view.adapter.ContactAdapter;
import com.sysavik.mline.view.widget.PopWindow.PopWindow;
import com.sysavik.mline.view.widget.SideBar;
import com.sysavik.xmpp.greendao.entity.NewFriend;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.GreenDaoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Contact list screen. It shows the friends sorted, with a header holding the total count and the
 * unread new-friend badge. Four broadcast receivers keep it current; they are registered in
 * initView and removed in onDestroy.
 */
public class ContactFragment extends BaseFragment<ContactViewPresenter, ContactPresenter> implements View.OnClickListener {
    @Bind(R.id.rv_recycle)
    RecyclerView mRecyclerView;
    @Bind(R.id.tv_dialog)
    TextView mTvDialog;
    @Bind(R.id.layoutSearch)
    LinearLayout layoutSearch;
    @Bind(R.id.layoutAdd)
    LinearLayout layoutAdd;
    @Bind(R.id.sb_address)
    SideBar mSideBar;

    /**
     * The adapter holds this same list instance, so it is only changed in place with clear and
     * addAll. Assigning a new list would leave the adapter showing the old one.
     */
    private List<User> mUsers = new ArrayList<>();
    private List<NewFriend> mNewFriends = new ArrayList<>();
    private ContactAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView tvTotalFriends;
    private TextView tvNewFriendNum;
    /**
     * The number of NewFriend rows whose hasRead is false. It is reset to zero on every
     * getAllNewFriendAndShow call.
     */
    private int unAcceptNum = 0;

    private UpdateFriendsBroadcastReceiver updateFriendsBroadcastReceiver;
    private OnlyUpdateFriendsBroadcastReceiver onlyUpdateFriendsBroadcastReceiver;
    private UpdateNewFriendsBroadcastReceiver updateNewFriendsBroadcastReceiver;
    private MarknameChangedReceiver marknameChangedReceiver;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_contact;
    }

    @Override
    public ContactPresenter getPresent() {
        return new ContactPresenter();
    }

    @Override
    public ContactViewPresenter getViewPresent() {
        return new ContactViewPresenter(getActivity());
    }

    @Override
    protected void initView(View view, Bundle saveInstanceState) {
        mAdapter = new ContactAdapter(mUsers);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mSideBar.setTextView(mTvDialog);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = 0;
                if (mAdapter != null) {
                    // The first contact index for the touched letter, or -1 when no contact
                    // sorts under it.
                    position = mAdapter.getPositionForSection(s.charAt(0));
                }
                if (position != -1) {
                    // the list's row 0 is its header
                    mLinearLayoutManager.scrollToPositionWithOffset(position + 1, 0);
                } else if (s.contains("#")) {
                    mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                User user = mUsers.get(position);
                startActivity(new Intent(getActivity(), PersonalCardActivity.class).putExtra("gid", user.getGId()));
            }
        });
        layoutSearch.setOnClickListener(this);
        layoutAdd.setOnClickListener(this);
        // Header first, receivers after. The receivers write tvTotalFriends and tvNewFriendNum,
        // which exist only once getHeaderView has run. mUsers is still empty here, so the header
        // shows 0 until data loads.
        mAdapter.addHeaderView(getHeaderView());
        registerBroadcast();
    }

    /**
     * Each receiver registered here must also be released in unregisterReceiver. The action
     * strings must match those the senders use.
     */
    public void registerBroadcast() {
        //联系人数据变化
        IntentFilter updateFriendFilter = new IntentFilter();
        updateFriendFilter.addAction("action_update_broadcast");
        updateFriendsBroadcastReceiver = new UpdateFriendsBroadcastReceiver();
        getActivity().registerReceiver(updateFriendsBroadcastReceiver, updateFriendFilter);
        //只更新好友列表广播
        IntentFilter onlyUpdateFriendFilter = new IntentFilter();
        onlyUpdateFriendFilter.addAction("action_only_update_broadcast");
        onlyUpdateFriendsBroadcastReceiver = new OnlyUpdateFriendsBroadcastReceiver();
        getActivity().registerReceiver(onlyUpdateFriendsBroadcastReceiver, onlyUpdateFriendFilter);
        //更新新朋友数据广播
        IntentFilter updatenewFriendFilter = new IntentFilter();
        updatenewFriendFilter.addAction("action.update.new.friend.broadcast");
        updateNewFriendsBroadcastReceiver = new UpdateNewFriendsBroadcastReceiver();
        getActivity().registerReceiver(updateNewFriendsBroadcastReceiver, updatenewFriendFilter);
        //更新联系人备注
        IntentFilter marknameChangedFilter = new IntentFilter();
        marknameChangedFilter.addAction("action_markname_changed");
        marknameChangedReceiver = new MarknameChangedReceiver();
        getActivity().registerReceiver(marknameChangedReceiver, marknameChangedFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * Each receiver is nulled after release, so a second call skips it instead of unregistering it
     * twice.
     */
    public void unregisterReceiver() {
        if (updateFriendsBroadcastReceiver != null) {
            getContext().unregisterReceiver(updateFriendsBroadcastReceiver);
            updateFriendsBroadcastReceiver = null;
        }
        if (updateNewFriendsBroadcastReceiver != null) {
            getContext().unregisterReceiver(updateNewFriendsBroadcastReceiver);
            updateNewFriendsBroadcastReceiver = null;
        }
        if (marknameChangedReceiver != null) {
            getContext().unregisterReceiver(marknameChangedReceiver);
            marknameChangedReceiver = null;
        }
        if (onlyUpdateFriendsBroadcastReceiver != null) {
            getContext().unregisterReceiver(onlyUpdateFriendsBroadcastReceiver);
            onlyUpdateFriendsBroadcastReceiver = null;
        }
    }


    @Override
    protected void delayLoadData() {

    }

    @Override
    protected void reloadData() {
        Timber.d("ContactFragment_reloadData");
        // The Handler is bound to the calling thread's looper. initData therefore runs 1500 ms
        // later on that thread, after the count logged below has been read from the database,
        // unless the fragment is gone by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    initData();
                }
            }
        }, 1500);
        List<User> users = GreenDaoUtil.queryUserList();
        if (users == null || users.size() == 0) {
            Timber.d("用户的个数为0");
        } else Timber.d("用户的个数" + users.size());
    }

    //获取联系人信息并显示
    private void initData() {
        // The list from getFriends(false) is used first. getFriends(true) is tried only when that
        // list comes back empty.
        List<User> users = MyLineUtil.filterRepeat(MLineHelper.getInstance().getFriends(false));
        if (users.size() == 0) {
            users = MyLineUtil.filterRepeat(MLineHelper.getInstance().getFriends(true));
        }
        if (users != null) {
            mUsers.clear();
            mUsers.addAll(users);
            Collections.sort(mUsers);
            // runOnUiThread runs at once when already on the main thread and posts otherwise.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvTotalFriends.setText(StringFormat.formatForRes(R.string.total_friends, mUsers.size()));
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
        getAllNewFriendAndShow();
    }

    private View getHeaderView() {
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.head_contact_view, (ViewGroup) mRecyclerView.getParent(), false);
        tvTotalFriends = view.findViewById(R.id.totalFriends);
        tvNewFriendNum = view.findViewById(R.id.tvNewfriendNum);
        RelativeLayout newFriendLayout = view.findViewById(R.id.newFriendsLayout);
        RelativeLayout myGroupLayout = view.findViewById(R.id.myGroupLayout);

        tvTotalFriends.setText(StringFormat.formatForRes(R.string.total_friends, mUsers.size()));

        myGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GroupListActivity.class));
            }
        });

        newFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity starts this with request code 1, so the result goes to the
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(new Intent(getActivity(), NewFriendsActivity.class), 1);
                // Unread new friends are marked read on the tap itself, before NewFriendsActivity
                // returns.
                setNewFriendsHasRead();
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutSearch:
                IntentCompatUtils.startActivity(getActivity(), SearchActivity.class, false);
                break;
            case R.id.layoutAdd:
                PopWindow mPopWindow = new PopWindow(getActivity(), R.layout.popupwindow_add, new PopWindow.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Popup item 0 opens add-friend and item 1 opens group creation; any other
                        // position does nothing.
                        switch (position) {
                            case 0:
                                IntentCompatUtils.startActivity(getActivity(), AddFriendActivity.class, false);
                                break;
                            case 1:
                                startActivity(new Intent(getActivity(), GroupAddMemberActivity.class));
                                break;
                        }
                    }
                });
                mPopWindow.show(layoutAdd, 20, 0);
                // When the popup closes, the activity window is set back to full opacity.
                mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                        lp.alpha = 1f;
                        getActivity().getWindow().setAttributes(lp);
                    }
                });
                break;
        }
    }

    /**
     * Rebuilds the unread count from the database. Clearing first keeps repeated calls from
     * counting rows twice. The count is passed to MainActivity even when it is 0.
     */
    private void getAllNewFriendAndShow() {
        unAcceptNum = 0;
        mNewFriends.clear();
        List<NewFriend> newFriends = GreenDaoUtil.queryNewFriends();
        Timber.d("newFriends: " + (newFriends == null ? 0 : newFriends.size()));
        mNewFriends.addAll(newFriends);
        Timber.d("mNewFriends: " + mNewFriends.size());

        for (NewFriend newFriend : mNewFriends) {//统计未读的新好友
            if (!newFriend.getHasRead()) {
                unAcceptNum++;
            }
        }
        if (unAcceptNum != 0) {//如果有未读的新好友
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvNewFriendNum.setText(String.valueOf(unAcceptNum));
                    tvNewFriendNum.setVisibility(View.VISIBLE);
                }
            });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvNewFriendNum.setVisibility(View.GONE);
                }
            });
        }
        MainActivity.setFriendNum(String.valueOf(unAcceptNum));
    }


    /**
     * The badge is hidden at once. The database write happens on a background thread and is
     * skipped when there are no new friends.
     */
    private void setNewFriendsHasRead() {
        tvNewFriendNum.setVisibility(View.GONE);
        if (mNewFriends.size() != 0) {
            // a copy: the list may be refilled on the main thread meanwhile
            final List<NewFriend> read = new ArrayList<>(mNewFriends);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (NewFriend friend : read) {
                        friend.setHasRead(true);
                    }
                    GreenDaoUtil.updateNewFriends(read);
                    Timber.d("新好友已读状态已更新");
                }
            }).start();
        }
    }

    //更新备注之后，更新列表
    private void updateMarkname(User user) {
        User oldUser = null;
        int length = mUsers.size();
        for (int i = 0; i < length; i++) {
            User current = mUsers.get(i);
            // TextUtils.equals treats two null GIds as equal.
            if (TextUtils.equals(user.getGId(), current.getGId())) {
                oldUser = current;
                break;
            }
        }
        if (oldUser != null) {
            // The matching entry is updated in place, and its sort key is rebuilt. The list is
            // then re-sorted because a changed mark name can move the contact. A user not in the
            // list is ignored.
            user.copyTo(oldUser);
            oldUser.setSort();
            Collections.sort(mUsers);
            mAdapter.notifyDataSetChanged();
        }
    }

    //联系人数据变化的广播
    private class UpdateFriendsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("接收到更新好友的广播");
            // Unlike initData, this always reads getFriends(true). An empty result clears the
            // list, and only a null result keeps the old contents.
            List<User> userList = MyLineUtil.filterRepeat(MLineHelper.getInstance().getFriends(true));
            if (userList != null) {
                mUsers.clear();
                mUsers.addAll(userList);
                Collections.sort(mUsers);
            }
            // The total and adapter are refreshed even when the list was left unchanged.
            tvTotalFriends.setText(StringFormat.formatForRes(R.string.total_friends, mUsers.size()));
            mAdapter.notifyDataSetChanged();
        }
    }

    //只更新好友列表广播
    private class OnlyUpdateFriendsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("接收只更新好友列表广播...");
            // initData also refreshes the new-friend badge.
            initData();
        }
    }

    private class UpdateNewFriendsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getAllNewFriendAndShow();
        }
    }

    private class MarknameChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without a "user" Parcelable are ignored.
            User user = intent.getParcelableExtra("user");
            if (user != null) updateMarkname(user);
        }
    }
}
