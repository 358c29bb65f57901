/*
 * Binds group members into rows with a display name, an avatar and a checkbox, and keeps each
 * row's check state in a boolean array indexed by adapter position. Members whose GId is in the
 * list given to setSelectFriendGid show as checked on every bind. Tapping a checkbox updates the
 * array and reports the member to the select listener. setCheckList must run before rows bind, and
 * both listeners must be set, because convert uses them without null checks.
 */
package com.sysavik.mline.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysavik.mline.R;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.xmpp.greendao.entity.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupDeleteMemberAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    /**
     * Holds one entry per row position. It stays null until setCheckList runs, and convert indexes
     * it by layout position, so its size must cover every row.
     */
    private boolean[] isCheckList;
    private List<String> selectFriendGids;
    private OnItemSelectListener mOnItemSelectListener;
    private OnImageLoadListener mOnImageLoadListener;

    public GroupDeleteMemberAdapter(List<User> data) {
        super(R.layout.item_group_delete_member, data);
        selectFriendGids = new ArrayList<>();
    }

    public void setCheckList(int size) {
        isCheckList = new boolean[size];
    }

    /**
     * Stores the caller's list as given. A null list is accepted, because convert checks for null
     * before reading it.
     */
    public void setSelectFriendGid(List<String> friendGids) {
        selectFriendGids = friendGids;
    }


    @Override
    protected void convert(final BaseViewHolder holder, final User item) {
        holder.setText(R.id.tv_name, MyLineUtil.getGroupDisplayName(item));
        final CheckBox ivCheckBox = holder.getView(R.id.iv_check);
        final CircleImageView circleImageView = holder.getView(R.id.conversationAvatar);
        if (!TextUtils.isEmpty(item.getAvatar())) {
            mOnImageLoadListener.imageLoad(item, circleImageView);
        } else {
            circleImageView.setImageResource(R.mipmap.head);
        }
        // The position is captured at bind time, and the click listener below writes to this same
        // array slot.
        final int position = holder.getLayoutPosition();
        // A preselected member is forced to true on each bind, both in the array and on the
        // checkbox.
        if (selectFriendGids != null && selectFriendGids.contains(item.getGId())) {
            isCheckList[position] = true;
            ivCheckBox.setChecked(true);
        } else if (isCheckList.length != 0) {
            ivCheckBox.setChecked(isCheckList[position]);
        }

        // Any change listener is cleared. State is tracked through the click listener, which reads
        // the box after the tap has already toggled it.
        ivCheckBox.setOnCheckedChangeListener(null);
        ivCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                if (isChecked) {
                    isCheckList[position] = true;
                    mOnItemSelectListener.selectItem(item);
                } else {
                    isCheckList[position] = false;
                    mOnItemSelectListener.unSelectItem(item);
                }
            }
        });
    }


    public void setOnSelectListener(OnItemSelectListener onSelectListener) {
        this.mOnItemSelectListener = onSelectListener;
    }

    public void setOnImageLoadListener(OnImageLoadListener onImageLoadListener) {
        this.mOnImageLoadListener = onImageLoadListener;
    }


    public interface OnItemSelectListener {
        void selectItem(User friend);

        void unSelectItem(User friend);
    }


    public interface OnImageLoadListener {
        void imageLoad(User user, CircleImageView circleImageView);
    }

}
