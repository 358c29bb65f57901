/*
 * Shows local search results as one list: users come first, then rooms, so a position below the
 * user count maps to a user and the rest map to rooms, offset by that count. Both kinds share one
 * row layout. The holder loads the avatar, or a default image when the URL is empty, sets the
 * highlighted display text, and on a click reports the combined position stored at bind. setUsers
 * and setRooms only store the lists and do not notify the adapter.
 */
package com.sysavik.mline.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sysavik.mline.R;
import com.sysavik.mline.common.OnItemClickListener;
import com.sysavik.mline.model.RoomSearchBean;
import com.sysavik.xmpp.greendao.entity.User;

import java.util.List;

/**
 * 本地搜索适配器
 */

public class LocalSearchAdapter extends RecyclerView.Adapter<LocalSearchAdapter.MemberViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private List<User> users;
    private List<RoomSearchBean> rooms;

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_member_row, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        // Picks the row kind from the position alone. With 3 users, positions 0 to 2 are users and
        // 3 and up are rooms.
        if(isIndexForUser(position)) {
            User user = getUser(position);
            // getUser returns null when the users list is null, so this guard skips binding in
            // that case.
            if(user != null)
            onBindUserHolder(holder, position, user);
        } else {
            RoomSearchBean roomSearchBean = getRoom(position);
            if(roomSearchBean != null)
            onBindRoomHolder(holder, position, roomSearchBean);
        }
    }

    public void onBindUserHolder(MemberViewHolder holder, int position, User user) {
        holder.loadAvatar(user.getAvatar());
        holder.setName(user.getDisplaySpan());
        holder.setIndex(position);
    }

    public void onBindRoomHolder(MemberViewHolder holder, int position, RoomSearchBean roomSearchBean) {
        holder.loadAvatar(roomSearchBean.getAvatarImageUrl());
        holder.setName(roomSearchBean.getDisplaySpan());
        holder.setIndex(position);
    }

    @Override
    public int getItemCount() {
        // With 3 users and 2 rooms this returns 5. A null list counts as 0.
        return getUserItemCount() + getRoomItemCount();
    }

    public int getUserItemCount() {
        return users == null ? 0 : users.size();
    }

    public int getRoomItemCount() {
        return rooms == null ? 0 : rooms.size();
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public void setRooms(List<RoomSearchBean> rooms) {
        this.rooms = rooms;
    }

    public boolean isIndexForUser(int index) {
        // With no users the count is 0, so index <= -1 is false for every non-negative index, and
        // every position goes to rooms.
        return index <= getUserItemCount() - 1;
    }

    public User getUser(int index) {
        // Returns null when there are no users or the index falls past them.
        return users == null || !isIndexForUser(index) ? null : users.get(index);
    }

    public RoomSearchBean getRoom(int index) {
        // Subtracts the user count to get the room index. With 3 users and 2 rooms, index 4 gives
        // 1, which is <= 1, so rooms.get(1) is returned. Index 5 gives 2, which is out of range,
        // so it returns null.
        return rooms == null || isIndexForUser(index) ? null :
                index - getUserItemCount() <= getRoomItemCount() - 1 ? rooms.get(index - getUserItemCount()) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View view;
        /**
         * Set on each bind and passed to the click listener. It is the combined position, so
         * callers resolve it with isIndexForUser, getUser or getRoom.
         */
        int index;
        ImageView avatar;
        TextView name;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_member_row_avatar);
            name = itemView.findViewById(R.id.item_member_row_name);
            this.view = itemView;
            view.setOnClickListener(this);
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setAvatar(int resId) {
            avatar.setImageResource(resId);
        }

        public void setName(SpannableString name) {
            this.name.setText(name);
        }

        public void loadAvatar(String url) {
            if(TextUtils.isEmpty(url)) {
                setAvatar(R.mipmap.head);
            } else {
                // Glide loads the image asynchronously into the avatar view, using the row view's
                // context.
                Glide.with(view.getContext()).load(url).into(avatar);
            }
        }

        @Override
        public void onClick(View v) {
            if(mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, index);
            }
        }
    }
}
