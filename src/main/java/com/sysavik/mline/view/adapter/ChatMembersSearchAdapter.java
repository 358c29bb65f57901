/*
 * Lists user search results in a RecyclerView, each row showing an avatar and a SpannableString
 * name taken from UserSearchBean. The data, the image loader and the click listener are all
 * injected through setters after construction, and a list that was never set counts as zero rows.
 * Binding stores the row position in the holder so that a row tap can pass it to the listener, and
 * getIndex maps that position back to its bean.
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
import com.sysavik.mline.model.UserSearchBean;

import java.util.List;

public class ChatMembersSearchAdapter extends RecyclerView.Adapter<ChatMembersSearchAdapter.MemberViewHolder> {
    private List<UserSearchBean> mData;
    private ImageLoader mImageLoader;
    private OnItemClickListener mOnItemClickListener;


    @Override public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_row, parent, false);
        return new MemberViewHolder(view);
    }

    @Override public void onBindViewHolder(MemberViewHolder holder, int position) {
        UserSearchBean current = mData.get(position);
        holder.loadAvatar(current.getAvatar());
        holder.setName(current.getDisplaySpan());
        holder.setIndex(position);
    }

    @Override public int getItemCount() {
        // Null-safe, so the adapter can be attached before setData is called.
        return (mData == null) ? 0 : mData.size();
    }

    /**
     * Swaps the list reference only; it makes no notify call itself.
     */
    public void setData(List<UserSearchBean> users) {
        mData = users;
    }

    /**
     * Bounds check: with 3 items, index 2 passes (3 >= 3) and returns the last bean, while index 3
     * gives null.
     */
    public UserSearchBean getIndex(int index) {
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

        /**
         * Passing the SpannableString keeps any spans the bean built.
         */
        public void setName(SpannableString name) {
            this.name.setText(name);
        }

        /**
         * An empty URL shows the default head; with a URL but no loader set, the view keeps
         * whatever image it already had.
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
            // Hands over the item view and the position from the last bind; nothing happens
            // without a listener.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, index);
            }
        }
    }
}
