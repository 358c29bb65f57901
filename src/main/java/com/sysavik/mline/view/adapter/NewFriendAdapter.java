/*
 * Binds friend requests into swipeable rows with a name, an info line and an avatar loaded by a
 * listener. Each row shows either an accept button or an accepted label, chosen by the item's
 * accept flag. The accept, delete and row taps each go to their own listener, along with the row's
 * layout position at the moment of the tap. All three custom listeners and the base adapter's item
 * click listener are called without null checks, so they must be set before rows are shown and
 * tapped.
 */
package com.sysavik.mline.view.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.sysavik.mline.R;
import com.sysavik.xmpp.greendao.entity.NewFriend;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.jivesoftware.smack.SmackException;

import timber.log.Timber;

/**
 * 新的朋友列表适配器
 */

public class NewFriendAdapter extends BaseQuickAdapter<NewFriend, BaseViewHolder> {

    private OnLoadImageListener onLoadImageListener;
    private OnItemDeleteListener onItemDeleteListener;
    private OnAddFriendListener onAddFriendListener;

    public NewFriendAdapter(@Nullable List<NewFriend> data) {
        super(R.layout.item_new_friend, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final NewFriend item) {
        helper.setText(R.id.newFriendName, item.getDisplayName());
        helper.setText(R.id.newFriendInformation, item.getInformation());
        final TextView tvAccept = helper.getView(R.id.btAccept);
        final TextView tvHasAccept = helper.getView(R.id.tvHasAccept);
        SwipeMenuLayout swipeMenuLayout = helper.getView(R.id.swipe);
        // Swipe is re-enabled on every bind, because the row views are reused.
        swipeMenuLayout.setSwipeEnable(true);
        // Both views get an explicit visibility in each branch. A reused row would otherwise keep
        // the button state of the item it showed before.
        if (item.getIsAccept()) {
            tvAccept.setVisibility(View.GONE);
            tvHasAccept.setVisibility(View.VISIBLE);
        } else {
            tvAccept.setVisibility(View.VISIBLE);
            tvHasAccept.setVisibility(View.GONE);
        }
        tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("点击接受按钮");
                try {
                    // The layout position is read at click time rather than at bind time, so it
                    // reflects any moves since the row was bound.
                    onAddFriendListener.addFriend(helper.getLayoutPosition(), item);
                    // The row shows as accepted only when addFriend did not throw. The item's
                    // isAccept is not changed here, so a later rebind shows the state stored on
                    // the item.
                    tvAccept.setVisibility(View.GONE);
                    tvHasAccept.setVisibility(View.VISIBLE);
                } catch (SmackException.NotConnectedException e) {
                    // A connection failure or interrupt is only printed. The accept button stays
                    // visible, so the user can tap it again.
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemDeleteListener.deleteItem(helper.getLayoutPosition(), item);
            }
        });

        helper.getView(R.id.conversationContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the base adapter's item click listener rather than a custom
                // interface, and passes this adapter and the whole item view.
                getOnItemClickListener().onItemClick(NewFriendAdapter.this, helper.itemView, helper.getLayoutPosition());
            }
        });

        CircleImageView newFriendAvatar = helper.getView(R.id.newFriendAvatar);
        // Always delegates to the listener, even for an empty avatar URL, so the listener decides
        // what image to use in that case.
        onLoadImageListener.loadImage(newFriendAvatar, item.getAvatar());
    }

    public void setOnLoadImageListener(OnLoadImageListener onLoadImageListener) {
        this.onLoadImageListener = onLoadImageListener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.onItemDeleteListener = listener;
    }

    public void setOnAddFriendListener(OnAddFriendListener onAddFriendListener) {
        this.onAddFriendListener = onAddFriendListener;
    }

    public interface OnLoadImageListener {
        void loadImage(CircleImageView circleImageView, String url);
    }

    public interface OnItemDeleteListener {
        void deleteItem(int position, NewFriend item);
    }

    public interface OnAddFriendListener {
        /**
         * Declares Smack's checked exceptions so implementations can send over the XMPP
         * connection. The adapter catches both exceptions.
         */
        void addFriend(int position, NewFriend item) throws SmackException.NotConnectedException, InterruptedException;
    }

}
