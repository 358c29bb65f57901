/*
 * Binds group members' avatars and names into a RecyclerView list capped at ten cells, with an add
 * cell after the members and, for an owner, a remove cell as well. getItemCount sets the cell
 * count from the role and the list size, and onBindViewHolder picks each cell's kind by its
 * distance from the end. Each holder stores a tag on its avatar and a click listener that reads
 * the tag when tapped. The tag routes the tap to the add, remove or member callback. A listener
 * must be set through setOnItemClickListener before any avatar is tapped.
 */
package com.sysavik.mline.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sysavik.mline.R;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.xmpp.greendao.entity.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import timber.log.Timber;

public class RoomMessageSettingAdapter extends RecyclerView.Adapter<RoomMessageSettingAdapter.MemberViewHolder> {

    /**
     * Marker strings stored on the avatar view; member cells get their position as text instead,
     * such as "3", so a click on a member never matches either marker.
     */
    private final String TAG_ADD = "add";
    private final String TAG_SUB = "sub";

    private List<User> mData;
    private String mRole;
    private OnItemClickListener mOnItemClickListener;

    public RoomMessageSettingAdapter(List<User> data, String role) {
        this.mData = data;
        this.mRole = role;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_member, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        // 如果是群主，最后两个条目为添加按钮和删除按钮
        if (isOwner()) {
            // The owner's last two cells are add and remove: with 5 members getItemCount is 7, so
            // position 5 is add, 6 is remove, and positions 0 to 4 show members.
            if (position == getItemCount() - 2) {
                holder.setAvatar(R.mipmap.add_grey);
                Timber.d("加按钮设置");
                holder.setTag(TAG_ADD, null);
                holder.setName("");
            } else if (position == getItemCount() - 1) {
                holder.setAvatar(R.mipmap.remove_grey);
                holder.setTag(TAG_SUB, null);
                holder.setName("");
            } else {
                User user = mData.get(position);
                // A null id is replaced with 0 before the user is bound and handed to the click
                // callback.
                if (user.getId() == null) user.setId(0L); // 挽救措施
                holder.loadAvatar(user.getAvatar());
                holder.setTag(String.valueOf(position), user);
                holder.setName(MyLineUtil.getGroupDisplayName(user));
            }
        } else {
            // 普通成员，显示空+号
            if (position == getItemCount() - 1) {
                holder.setAvatar(R.mipmap.add_grey);
                holder.setTag(TAG_ADD, null);
                holder.setName("");
            } else {
                User user = mData.get(position);
                if (user.getId() == null) user.setId(0L); // 挽救措施

                holder.loadAvatar(user.getAvatar());
                holder.setTag(String.valueOf(position), user);
                holder.setName(MyLineUtil.getGroupDisplayName(user));
            }
        }
        holder.setIndex(position);
    }

    @Override
    public int getItemCount() {
        int count;
        Timber.d("getItemCount");
        Timber.d("mData.size:" + (mData == null ? 0 : mData.size()));
        // 1.判断是否群主
        if (isOwner()) {
            if (mData == null || mData.size() == 0) {
                count = 2;
            } else if (mData.size() >= 8) { // 最多显示10个条目
                count = 10;
            } else {
                count = mData.size() + 2; // 加上add_grey和remove_grey两个最后两个特殊按钮的item
            }
        } else {
            // 普通成员
            if (mData == null || mData.size() == 0) {
                count = 1;
            } else if (mData.size() >= 9) {
                count = 10;
            } else {
                count = mData.size() + 1;
            }
        }
        return count;
    }

    private boolean isOwner() {
        // Null or any role other than exactly "owner" selects the member layout.
        return TextUtils.equals(mRole, "owner");
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View view;
        CircleImageView avatar;
        TextView name;
        int index;

        public MemberViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            view.setOnClickListener(this);
            avatar = itemView.findViewById(R.id.item_member_avatar);
            name = itemView.findViewById(R.id.item_member_name);
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setAvatar(int res) {
            // an earlier member's load into the recycled view must not overwrite it
            Glide.with(avatar.getContext()).clear(avatar);
            this.avatar.setImageResource(res);
        }

        public void setTag(final String tag, final User user) {
            this.avatar.setTag(R.id.tag_second, tag);
            this.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read when the click happens rather than captured, so the outcome
                    // follows the most recent setTag on this recycled holder; mOnItemClickListener
                    // must be non-null at this point.
                    String avatar_tag = (String) MemberViewHolder.this.avatar.getTag(R.id.tag_second);
                    Timber.d("avatar_tag: " + avatar_tag);
                    if (TextUtils.equals(avatar_tag, TAG_ADD)) {
                        mOnItemClickListener.onAddClick(v);
                    } else if (TextUtils.equals(avatar_tag, TAG_SUB)) {
                        mOnItemClickListener.onSubClick(v);
                    } else {
                        // 某成员
                        mOnItemClickListener.onItemClick(v, user);
                    }
                }
            });

        }

        public void setName(String name) {
            this.name.setText(name);
        }

        public void loadAvatar(String url) {
            // An empty or null URL shows the default head image through setAvatar, which first
            // clears any load still targeting this view.
            if (TextUtils.isEmpty(url)) {
                setAvatar(R.mipmap.head);
            } else {
                Glide.with(avatar.getContext())
                        .load(url)
                        .into(avatar);
            }
        }

        @Override
        public void onClick(View v) {
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, User user);

        void onAddClick(View view);

        void onSubClick(View view);
    }
}
