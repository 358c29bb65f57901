package com.sysavik.mline.view.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysavik.mline.R;
import com.sysavik.mline.model.SearchUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * One item_search_user row per SearchUser, showing its nickname and avatar.
 */
public class SearchUserAdapter extends BaseQuickAdapter<SearchUser, BaseViewHolder> {

    public SearchUserAdapter(@Nullable List<SearchUser> data) {
        super(R.layout.item_search_user, data);
    }


    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void convert(BaseViewHolder helper, SearchUser item) {
        helper.setText(R.id.tv_name, item.getNickName());
        CircleImageView circleImageView = helper.getView(R.id.re_avatar);
        // A null or empty avatar URL falls back to the default head. Setting it explicitly also
        // replaces the image a recycled row still holds.
        if (!TextUtils.isEmpty(item.getAvatar())) {
            Glide.with(circleImageView.getContext())
                    .load(item.getAvatar())
                    .into(circleImageView);
        } else {
            circleImageView.setImageResource(R.mipmap.head);
        }
    }
}
