/*
 * Shows room members as grid cells followed by action cells. A room owner gets an add cell and a
 * remove cell at the end, while other members get only an add cell. The brief type caps the number
 * of cells, and the full type shows every member. At each bind the holder stores the position and
 * an icon type, so the click listener can tell whether a member, add or remove cell was tapped.
 * setData and setRoomOwner only store values and do not notify the adapter.
 */
package com.sysavik.mline.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.im.widget.commons.ImageLoader;
import com.sysavik.mline.R;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.xmpp.greendao.entity.User;

import java.util.List;

public class RoomMembersGridAdapter extends RecyclerView.Adapter<RoomMembersGridAdapter.MemberViewHolder> {
    /**
     * Icon types are passed to the click listener so it can act on the kind of cell tapped.
     */
    public static final int ICON_TYPE_AVATAR = 0;
    public static final int ICON_TYPE_ADD = 1;
    public static final int ICON_TYPE_REMOVE = 2;

    public static final int TYPE_BRIEF = 1;
    public static final int TYPE_FULL = 0;

    private OnItemClickListener mOnItemClickListener;
    private ImageLoader mImageLoader;
    private List<User> mData;
    private boolean mIsRoomOwner;
    /**
     * The constructor always overwrites this initial value with its type argument.
     */
    private int mType = TYPE_BRIEF;

    public RoomMembersGridAdapter(ImageLoader imageLoader, int type) {
        this.mImageLoader = imageLoader;
        this.mType = type;
    }

    public void setData(List<User> users) {
        this.mData = users;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setRoomOwner(boolean roomOwner) {
        this.mIsRoomOwner = roomOwner;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_member, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        // The owner flag picks both the cell layout here and the counting method in getItemCount,
        // so the two always agree.
        if (mIsRoomOwner) {
            onBindRoomOwnerViewHolder(holder, position);
        } else {
            onBindRoomMemberViewHolder(holder, position);
        }
    }

    private void onBindRoomOwnerViewHolder(MemberViewHolder holder, int position) {
        // The last two positions are the action cells. With 3 members the count is 5, so positions
        // 0 to 2 are members, 3 is add and 4 is remove. With null data the count is 1, so position
        // 0 is the remove cell and the list is never read.
        if (position == (getItemCount() - 2)) {
            holder.setAvatar(R.mipmap.add_grey);
            holder.setName("");
            holder.setIconType(ICON_TYPE_ADD);
        } else if (position == (getItemCount() - 1)) {
            holder.setAvatar(R.mipmap.remove_grey);
            holder.setName("");
            holder.setIconType(ICON_TYPE_REMOVE);
        } else {
            // In brief mode with 8 or more members the count is 10, so only members 0 to 7 are
            // shown.
            User current = mData.get(position);
            holder.loadAvatar(current.getAvatar());
            holder.setName(MyLineUtil.getDisplayName(current));
            holder.setIconType(ICON_TYPE_AVATAR);
        }
        holder.setIndex(position);
    }

    private void onBindRoomMemberViewHolder(MemberViewHolder holder, int position) {
        // The last position is the add cell. With null data the count is 1 and position 0 becomes
        // add, so mData is never read.
        if (position == (getItemCount() - 1)) {
            holder.setAvatar(R.mipmap.add_grey);
            holder.setName("");
            holder.setIconType(ICON_TYPE_ADD);
        } else {
            // In brief mode with 9 or more members the count is 10, so only members 0 to 8 are
            // shown.
            User current = mData.get(position);
            holder.loadAvatar(current.getAvatar());
            holder.setName(MyLineUtil.getDisplayName(current));
            holder.setIconType(ICON_TYPE_AVATAR);
        }
        holder.setIndex(position);
    }

    @Override
    public int getItemCount() {
        return mIsRoomOwner ? getRoomOwnerItemCount() : getRoomMemberItemCount();
    }

    /**
     * In brief mode, 5 members give 7 cells, and 8 or more members give 10 cells (8 members plus
     * add and remove). In full mode the count is the size plus 2, and null data gives 1.
     */
    private int getRoomOwnerItemCount() {
        return mData != null ?
                mType == TYPE_BRIEF ? (mData.size() >= 8 ? 10 : mData.size() + 2)
                        : mData.size() + 2
                : 1;
    }

    /**
     * Used only when the current user is not the owner. In brief mode, 9 or more members give 10
     * cells (9 members plus add), and fewer give the size plus 1. Full mode gives the size plus 1,
     * and null data gives 1.
     */
    private int getRoomMemberItemCount() {
        return mData != null ?
                mType == TYPE_BRIEF ? (mIsRoomOwner ? (mData.size() >= 8 ? 9 : mData.size() + 1) : (mData.size() >= 9 ? 10 : mData.size() + 1))
                        : mData.size() + 1
                : 1;
    }

    public interface OnItemClickListener {
        /**
         * The index is the adapter position, and iconType is one of the ICON_TYPE constants.
         */
        void onItemClick(View view, int index, int iconType);
    }

    class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View view;
        /**
         * index and iconType are set on each bind and read in onClick, so they always describe the
         * cell currently shown.
         */
        int index;
        int iconType;
        ImageView avatar;
        TextView name;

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

        public void setIconType(int type) {
            this.iconType = type;
        }

        public void setAvatar(int resId) {
            avatar.setImageResource(resId);
        }

        public void setName(String name) {
            this.name.setText(name);
        }

        public void loadAvatar(String url) {
            if (TextUtils.isEmpty(url)) {
                setAvatar(R.mipmap.head);
            } else {
                // With no loader set, a non-empty URL loads nothing into the avatar view.
                if (mImageLoader != null)
                    mImageLoader.loadImage(avatar, url, ImageLoader.ImageType.USER_AVATAR);
            }
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, index, iconType);
            }
        }
    }
}
