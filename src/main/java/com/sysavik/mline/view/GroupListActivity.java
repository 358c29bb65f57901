/*
 * Shows the group nodes the current account subscribes to and lets the user delete one. reload
 * runs getGroupList on a new thread. getGroupList shows a progress dialog, reads subscriptions
 * from the XMPP group manager and builds a Room per node from its title. It then swaps the rooms
 * into mRooms on the UI thread and dismisses the dialog. The toolbar's search icon passes the
 * current mRooms to a search screen. The adapter's delete callback removes a node together with
 * its stored conversation.
 */
package com.sysavik.mline.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.model.Room;
import com.sysavik.mline.view.adapter.RoomListAdapter;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.GroupManager;
import com.sysavik.xmpp.utils.XmppManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.pubsub.Subscription;

import timber.log.Timber;

public class GroupListActivity extends BaseToolBarActivity implements View.OnClickListener, RoomListAdapter.OnLoadImageListener, RoomListAdapter.OnItemDeleteListener {

    @Bind(R.id.rvGroupList)
    RecyclerView mRecyclerView;

    private RoomListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Backing list of the adapter. It is changed only on the UI thread, by getGroupList's posted
     * runnables and by deleteItem. It is declared as an ArrayList because
     * putParcelableArrayListExtra requires one.
     */
    private ArrayList<Room> mRooms = new ArrayList<>();


    @NonNull
    @Override
    protected BasePresenterImpl getPresent() {
        return new BasePresenterImpl();
    }

    @NonNull
    @Override
    protected BaseViewPresenterImpl getViewPresent() {
        return new BaseViewPresenterImpl(this);
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_group;
    }

    @Override
    protected void initView(View contentView) {
        mAdapter = new RoomListAdapter(mRooms);
        mLinearLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnLoadImageListener(this);
        mAdapter.setOnItemDeleteListener(this);
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setTitleText("我的群聊");
        toolBarView.setBackPressed(this);
        toolBarView.setDrawable(2, R.mipmap.icon_search);
        toolBarView.setOnRightClickListener(new ToolBarView.OnBarRightClickListener() {
            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent(GroupListActivity.this, GroupChatsSearchActivity.class);
                // Sends whatever rooms are loaded at the time of the tap; before the first load
                // finishes, this is an empty list.
                intent.putParcelableArrayListExtra("room", mRooms);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void delayLoadData() {
        super.delayLoadData();
    }

    @Override
    protected void reload() {
        super.reload();

        // A new worker thread is started on each reload; getGroupList posts every view and list
        // change back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getGroupList();
            }
        }).start();

    }

    /**
     * Every path ends in a posted runnable that dismisses the progress dialog: no subscriptions,
     * success, a missing manager, or any exception.
     */
    private void getGroupList() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                startProgressDialog("正在加载...");

            }
        });

        try {

            // Each load builds a list of its own, which replaces mRooms on the UI thread, so
            // reloading does not duplicate rooms and the shown list changes only there.
            final List<Room> rooms = new ArrayList<>();

            GroupManager groupManager = XmppManager.getInstance().getGroupManager();

            if (groupManager != null) {

                List<Subscription> subscriptions = groupManager.getMyGroup();

                // With no subscriptions, the dialog is dismissed and the list is emptied.
                if (subscriptions == null || subscriptions.size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRooms.clear();
                            mAdapter.notifyDataSetChanged();
                            cancelProgressDialog();
                        }
                    });
                    return;
                }

                for (Subscription subscription : subscriptions) {
                    Timber.d("subscription_Node: " + subscription.getNode());
                    // One title lookup is made per subscription, and a null title becomes an empty
                    // room name.
                    String title = groupManager.getGroupTitle(subscription.getNode());
                    Room room = new Room();
                    // The node id becomes the room id, which deleteItem later uses both to delete
                    // the node and to look up the stored conversation.
                    room.setRoomId(subscription.getNode());

                    if (title != null) {
                        room.setRoomName(title);
                    } else {
                        room.setRoomName("");
                    }

                    Timber.d("GroupActivity_Node: " + subscription.getNode());
                    Timber.d("GroupActivity: " + subscription.getNode().toString());
                    // Every room gets the same fixed avatar URL, whatever its node.
                    room.setAvatarImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b10000_10000&sec=1497353714&di=5664a7e4ca4a3fe02ad1a44e1dbd241b&imgtype=jpg&src=http%3A%2F%2Fb.hiphotos.baidu.com%2Fimage%2Fpic%2Fitem%2F79f0f736afc37931fb094d44e1c4b74543a9117e.jpg");
                    rooms.add(room);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRooms.clear();
                        mRooms.addAll(rooms);
                        mAdapter.notifyDataSetChanged();
                        cancelProgressDialog();
                    }
                });


            } else {
                // With no group manager, mRooms keeps its previous content; only the error toast
                // and the dialog dismissal run.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyLineUtil.showErrorToast("获取群组失败");
                        cancelProgressDialog();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyLineUtil.showErrorToast("获取群组失败");
                    cancelProgressDialog();
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Loads the given URL into the row's avatar with Glide.
     */
    @Override
    public void loadImage(CircleImageView circleImageView, String url) {
        Glide.with(this).load(url).into(circleImageView);
    }


    @Override
    public void deleteItem(int position, final Room item) {

        Timber.d("item_node_id:" + item.getRoomId());

        GroupManager groupManager = XmppManager.getInstance().getGroupManager();

        if (groupManager != null) {

            if (groupManager.deleteNode(item.getRoomId())) {

                MyLineUtil.showSuccessToast("删除成功");

                mRooms.remove(item);
                mAdapter.notifyDataSetChanged();

                Conversation conversation = GreenDaoUtil.queryConversation(item.getRoomId());

                if (conversation != null) {
                    GreenDaoUtil.deleteConversationById(conversation.getId());

                }

            } else {
                MyLineUtil.showErrorToast("删除失败");
            }


        } else {
            MyLineUtil.showErrorToast("删除失败");
        }


    }
}
