/*
 * Lists group-chat search results in a RecyclerView, reusing the member row layout with an avatar
 * and a SpannableString name from RoomSearchBean. The data, the image loader and the click
 * listener come through setters, and a null list counts as zero rows. Each bind stores the row
 * position in its holder. A row tap passes that position to the listener, and getIndex turns it
 * back into the room bean.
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

import com.sysavik.im.widget.commons.ImageLoader;
import com.sysavik.mline.R;
import com.sysavik.mline.common.OnItemClickListener;
import com.sysavik.mline.model.RoomSearchBean;

import java.util.List;

public class GroupChatsSearchAdapter extends RecyclerView.Adapter<GroupChatsSearchAdapter.MemberViewHolder> {
    private List<RoomSearchBean> mData;
    private ImageLoader mImageLoader;
    private OnItemClickListener mOnItemClickListener;


    @Override public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_row, parent, false);
        return new MemberViewHolder(view);
    }

    @Override public void onBindViewHolder(MemberViewHolder holder, int position) {
        RoomSearchBean current = mData.get(position);
        // Room avatars are loaded with the USER_AVATAR image type.
        holder.loadAvatar(current.getAvatarImageUrl());
        holder.setName(current.getDisplaySpan());
        holder.setIndex(position);
    }

    @Override public int getItemCount() {
        // Null-safe, so the adapter shows nothing until setData supplies rooms.
        return (mData == null) ? 0 : mData.size();
    }

    /**
     * Only replaces the reference; no notify call is made here.
     */
    public void setData(List<RoomSearchBean> rooms) {
        mData = rooms;
    }

    /**
     * Returns null past the end: with 2 rooms, index 1 returns the second room (2 >= 2), while
     * index 2 gives null.
     */
    public RoomSearchBean getIndex(int index) {
        if(mData != null && mData.size() >= index + 1){
            return mData.get(index);
        }else{
            return null;
        }
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }




    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The holder is the click listener for its whole row.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView avatar;
        TextView name;
        int index;
        View view;
        public MemberViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_member_row_avatar);
            name = itemView.findViewById(R.id.item_member_row_name);
            view=itemView;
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

        /**
         * An empty URL shows the default head; a URL with no loader set leaves the current image
         * in place.
         */
        public void loadAvatar(String url){
            if(TextUtils.isEmpty(url)){
                setAvatar(R.mipmap.head);
            }else if(mImageLoader != null){
                mImageLoader.loadImage(avatar, url, ImageLoader.ImageType.USER_AVATAR);
            }
        }



        @Override
        public void onClick(View v) {
            // Sends the item view and the bound index; a tap without a listener is ignored.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, index);
            }
        }
    }
}
