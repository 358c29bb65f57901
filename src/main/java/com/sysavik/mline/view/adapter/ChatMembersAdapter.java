/*
 * Shows chat members in a RecyclerView, one row per User with an avatar and a display name. The
 * list passed in is kept by reference, not copied. Each bind stores the row's position in its
 * holder. A tap on the row reports that stored position to the registered listener, while an
 * avatar that has a URL opens the member's personal card instead.
 */
package com.sysavik.mline.view.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sysavik.mline.R;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.view.PersonalCardActivity;
import com.sysavik.xmpp.greendao.entity.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import timber.log.Timber;

public class ChatMembersAdapter extends RecyclerView.Adapter<ChatMembersAdapter.MemberViewHolder> {
    /**
     * The same list object that was given to the constructor; it is read on every bind and count.
     */
    private List<User> mData;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ChatMembersAdapter(List<User> users) {
        mData = users;
    }

    @Override public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member, parent, false);
        return new MemberViewHolder(view);
    }

    /**
     * The avatar is handled on every bind, so its click handler is replaced for the member now
     * shown; the name comes from MyLineUtil.getDisplayName.
     */
    @Override public void onBindViewHolder(MemberViewHolder holder, int position) {
        User current = mData.get(position);
        holder.loadAvatar(current.getAvatar(),current);
        holder.setName(MyLineUtil.getDisplayName(current));
        holder.setIndex(position);
    }

    /**
     * Logs the size through Timber each time the count is asked for, then returns it.
     */
    @Override public int getItemCount() {
        Timber.d("getItemCount");
        Timber.d("mData.size:"+mData.size());
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    /**
     * The holder itself listens for taps on the whole row; the avatar gets its own listener in
     * loadAvatar.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        CircleImageView avatar;
        TextView name;
        /**
         * Position from the most recent bind, sent as the reported index on a row tap.
         */
        int index;
        View view;
        public MemberViewHolder(View itemView) {
            super(itemView);
            view=itemView;
            view.setOnClickListener(this);
            avatar = itemView.findViewById(R.id.item_member_avatar);
            name = itemView.findViewById(R.id.item_member_name);
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setAvatar(int resId) {
            // an earlier load into the recycled view must not overwrite it
            Glide.with(avatar.getContext()).clear(avatar);
            avatar.setImageResource(resId);
        }

        public void setName(String name) {
            this.name.setText(name);
        }

        /**
         * A non-empty URL loads through Glide and makes the avatar open PersonalCardActivity. The
         * user's gid goes in the "gid" extra. The user is captured at bind time. Without a URL the
         * default head shows and a tap on it is the row's.
         */
        public void loadAvatar(String url,User user){
            if(TextUtils.isEmpty(url)){
                setAvatar(R.mipmap.head);
                // the tap goes to the row again, not to an earlier member's card
                avatar.setOnClickListener(null);
                avatar.setClickable(false);
            }else {
                // Glide loads into the same view, and each bind installs a fresh listener that
                // reads the user passed to this call.
                Glide.with(avatar.getContext()).load(url).into(avatar);
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        avatar.getContext().startActivity(new Intent(avatar.getContext(),
                            PersonalCardActivity.class).putExtra("gid",user.getGId()));

                    }
                });
            }
        }

        /**
         * Hands over the whole item view and the stored index; with no listener set the tap does
         * nothing.
         */
        @Override public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, index);
            }
        }
    }
}
