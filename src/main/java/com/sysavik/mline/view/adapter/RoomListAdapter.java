/*
 * Lists rooms in swipeable rows with a name and an avatar loaded by a listener. Swiping and
 * tapping delete reports the room and its current layout position. Tapping the row looks up a
 * stored conversation by room id and opens the room chat with it, or with a newly built
 * Conversation when none is stored. Both listeners are called without null checks, so they must be
 * set before rows bind.
 */
package com.sysavik.mline.view.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.sysavik.mline.R;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.model.Room;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.utils.GreenDaoUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RoomListAdapter extends BaseQuickAdapter<Room, BaseViewHolder> {
    private OnLoadImageListener onLoadImageListener;
    private OnItemDeleteListener onItemDeleteListener;

    public RoomListAdapter(@Nullable List<Room> data) {
        super(R.layout.item_roomlist, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Room item) {
        helper.setText(R.id.tv_name, item.getRoomName());
        final CircleImageView circleImageView = helper.getView(R.id.re_avatar);
        SwipeMenuLayout swipeMenuLayout = helper.getView(R.id.swipe);
        swipeMenuLayout.setSwipeEnable(true);
        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects the row's place when the user
                // taps.
                onItemDeleteListener.deleteItem(helper.getLayoutPosition(), item);
            }
        });
        helper.getView(R.id.re_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup by room id runs on every tap, so a conversation stored after binding
                // is still found.
                Conversation conversation = GreenDaoUtil.queryConversation(item.getRoomId());
                if (conversation == null) {
                    // The new conversation is only handed to openRoomChat. This method does not
                    // save it to the database.
                    conversation = new Conversation();
                    conversation.setConversationName(item.getRoomName());
                    // Uses a fixed remote image URL as the photo, not the room's own avatar URL.
                    conversation.setConversationPhoto("https://timgsa.baidu.com/timg?image&quality=80&size=b10000_10000&sec=1497353714&di=5664a7e4ca4a3fe02ad1a44e1dbd241b&imgtype=jpg&src=http%3A%2F%2Fb.hiphotos.baidu.com%2Fimage%2Fpic%2Fitem%2F79f0f736afc37931fb094d44e1c4b74543a9117e.jpg");
                    conversation.setSourceId(item.getRoomId());
                    // Creation and update times both come from the current time, taken by two
                    // separate calls.
                    conversation.setCreateTime(MyLineUtil.getCurrentTime());
                    conversation.setUpdateTime(MyLineUtil.getCurrentTime());
                    conversation.setConversationType("type_chat_Room");
                }
                // mContext is the context held by the base adapter.
                IntentCompatUtils.openRoomChat(mContext, conversation);
            }
        });
        // Always delegates to the listener, including when the room's avatar URL is empty.
        onLoadImageListener.loadImage(circleImageView, item.getAvatarImageUrl());
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener){
        this.onItemDeleteListener = listener;
    }

    public void setOnLoadImageListener(OnLoadImageListener onLoadImageListener) {
        this.onLoadImageListener = onLoadImageListener;
    }

    public interface OnLoadImageListener {
        void loadImage(CircleImageView circleImageView, String url);
    }

    public interface OnItemDeleteListener {
        void deleteItem(int position, Room room);
    }
}
