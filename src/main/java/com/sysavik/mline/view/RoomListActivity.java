/*
 * Shows the chat rooms held in mRooms as a vertical list and opens a room chat when a row is
 * tapped. initView builds the adapter over the same mRooms list, so click positions index straight
 * into it. It also makes the activity the adapter's image loader, which hands each avatar URL to
 * Glide. On a tap, the Conversation returned by GreenDaoUtil.queryConversation for the room id is
 * used, or a new one is built from the room's fields before the chat opens.
 */
package com.sysavik.mline.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.model.Room;
import com.sysavik.mline.presenter.RoomListPresenter;
import com.sysavik.mline.presenter.view.RoomListViewPresenter;
import com.sysavik.mline.view.adapter.RoomListAdapter;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.utils.GreenDaoUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RoomListActivity extends BaseToolBarActivity<RoomListViewPresenter,RoomListPresenter> implements RoomListAdapter.OnLoadImageListener {

    @NonNull
    @Override
    protected RoomListPresenter getPresent() {
        return new RoomListPresenter();
    }

    @NonNull
    @Override
    protected RoomListViewPresenter getViewPresent() {
        return new RoomListViewPresenter(this);
    }


    /**
     * The generated view binder fills this in from R.id.rvRoomList and its unbind clears it, so
     * initView depends on binding having already run.
     */
    @Bind(R.id.rvRoomList)
    RecyclerView mRecyclerView;



    private LinearLayoutManager mLinearLayoutManager;
    private RoomListAdapter mAdapter;
    /**
     * The adapter and the click handler share this one list object, so rows and click positions
     * only match while the list is changed in place rather than replaced.
     */
    private List<Room> mRooms = new ArrayList<>();
    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_roomlist;
    }

    @Override
    protected void initView(View contentView) {
        mAdapter =new RoomListAdapter(mRooms);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager( mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter calls back into loadImage below whenever it needs an avatar shown.
        mAdapter.setOnLoadImageListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's data is mRooms, so the position indexes it directly; for example,
                // tapping the third row reads mRooms.get(2).
                Room room = mRooms.get(position);
                //根据房间id判断聊天记录是否存在,如果不存在则新建Conversation对象
                Conversation conversation = GreenDaoUtil.queryConversation(room.getRoomId());
                // A null result means no stored conversation exists for this room id yet; the new
                // object is only filled in here and passed on, not saved by this method.
                if (conversation==null){
                    conversation = new Conversation();
                    conversation.setConversationName(room.getRoomName());
                    conversation.setConversationPhoto("https://timgsa.baidu.com/timg?image&quality=80&size=b10000_10000&sec=1497353714&di=5664a7e4ca4a3fe02ad1a44e1dbd241b&imgtype=jpg&src=http%3A%2F%2Fb.hiphotos.baidu.com%2Fimage%2Fpic%2Fitem%2F79f0f736afc37931fb094d44e1c4b74543a9117e.jpg");
                    conversation.setSourceId(room.getRoomId());
                    // Both timestamps are epoch milliseconds stored as strings, taken from two
                    // separate clock reads, so they can differ by a millisecond.
                    conversation.setCreateTime(String.valueOf(System.currentTimeMillis()));
                    conversation.setUpdateTime(String.valueOf(System.currentTimeMillis()));
                    conversation.setConversationType("type_chat_Room");
                }
                // Reached for both a found and a newly built conversation.
                IntentCompatUtils.openRoomChat(RoomListActivity.this, conversation);
            }
        });
    }

    @Override
    protected void reload() {
        super.reload();
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setTitleText("群聊");
        toolBarView.setBackPressed(this);
        toolBarView.setDrawable(2,R.mipmap.icon_search);
        toolBarView.setOnRightClickListener(new ToolBarView.OnBarRightClickListener() {
            @Override
            public void onRightClick(View v) {
                // The toolbar's right action starts SponsorRoomActivity.
                IntentCompatUtils.startActivity(RoomListActivity.this,SponsorRoomActivity.class,false);
            }
        });
    }

    @Override
    public void loadImage(CircleImageView circleImageView, String imgUrl) {
        // Glide.with(this) ties the request to this activity's lifecycle, so pending loads are
        // dropped when the activity is destroyed.
        Glide.with(this).load(imgUrl).into(circleImageView);
    }
}
