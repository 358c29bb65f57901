/*
 * Lists contacts with a display name, an avatar and a letter title that marks the start of each
 * first-character group. getPositionForSection finds the first contact with a given first
 * character so a list can jump to that section.
 */
package com.sysavik.mline.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysavik.mline.R;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.xmpp.greendao.entity.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ContactAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    public ContactAdapter(List<User> data) {
        super(R.layout.item_fragment_contact, data);
    }

    /**
     * 根据分类首字母获取其第一次出现的位置，没有则返回-1
     */
    public int getPositionForSection(char sectionIndex) {
        // Returns the first index whose first-char string equals the given char, or -1 when none
        // does.
        for (int i = 0; i < mData.size(); i++) {
            String firstChar = mData.get(i).getFirstChar();
            if (firstChar.equals(String.valueOf(sectionIndex))) {
                return i;
            }
        }

        return -1;
    }


    @Override
    protected void convert(BaseViewHolder holder, User item) {
        holder.setText(R.id.tv_name, MyLineUtil.getDisplayName(item));
        TextView tvTitle = holder.getView(R.id.tv_label);
        CircleImageView circleImageView=holder.getView(R.id.conversationAvatar);
        // An empty or null avatar falls back to the bundled head image.
        if(!TextUtils.isEmpty(item.getAvatar())){
            Glide.with(circleImageView.getContext()).load(item.getAvatar()).into(circleImageView);
        }else{
            circleImageView.setImageResource(R.mipmap.head);
        }

        // Shifts the layout position down by one before the title test. Layout position 1 gives 0
        // and always shows the title. Layout position 5 gives 4 and compares the item's first char
        // with mData.get(3).
        int position = holder.getLayoutPosition()-1;
        //判断标题栏是否出现
        if (position == 0) {
            tvTitle.setText(String.valueOf(item.getFirstChar()));
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            User userLast = mData.get(position - 1);
            if (userLast != null) {
                if (!TextUtils.equals(userLast.getFirstChar(),item.getFirstChar())) {
                    tvTitle.setText(String.valueOf(item.getFirstChar()));
                    tvTitle.setVisibility(View.VISIBLE);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
            }
        }
    }

}
