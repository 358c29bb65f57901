/*
 * Lists users to add to a group, each with an avatar, a display name, a letter title and a check
 * box. Selection state lives in isCheckList, indexed by layout position, which setCheckList must
 * size before any row binds. Members whose gid is preselected show as checked and are reported
 * through hasSelectNoShowImage, and those also in the can-not list are locked. User taps update
 * isCheckList and are forwarded through OnSelectListener, while loading a non-empty avatar is left
 * to OnImageLoadListener.
 */
package com.sysavik.mline.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysavik.mline.R;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.xmpp.greendao.entity.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupAddMemberAdapter extends BaseQuickAdapter<User, BaseViewHolder> {
    private OnSelectListener mOnSelectListener;
    private OnImageLoadListener mOnImageLoadListener;
    /**
     * Checked state per layout position; it stays null until setCheckList runs, and every bind
     * reads its length or a slot.
     */
    private boolean[] isCheckList;
    /**
     * Gids whose box is shown checked but disabled, which applies only when they are also in the
     * preselected list.
     */
    private List<String> mCanNotFriendGids =new ArrayList<>();
    private List<String> selectFriendGids=new ArrayList<>();

    public GroupAddMemberAdapter(List<User> data) {
        super(R.layout.item_group_add_member, data);
    }

    /**
     * 根据分类首字母获取其第一次出现的位置，没有则返回-1
     */
    public int getPositionForSection(char sectionIndex) {
        for (int i = 0; i < mData.size(); i++) {
            String firstChar = mData.get(i).getFirstChar();
            if (firstChar.equals(String.valueOf(sectionIndex))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Replaces the array, so earlier selections are dropped; the size must cover every layout
     * position that gets bound.
     */
    public void setCheckList(int size){
        isCheckList=new boolean[size];

    }
    public void setCanNotClickFriendGid(List<String> canNotFriendGids) {
        this.mCanNotFriendGids = canNotFriendGids;
    }

    public void setSelectFriendGid(List<String> friendGids) {
        this.selectFriendGids = friendGids;
    }

    @Override
    protected void convert(BaseViewHolder holder, User item) {
            holder.setText(R.id.tv_name, MyLineUtil.getDisplayName(item));
            TextView tvTitle = holder.getView(R.id.tv_label);
            CheckBox ivCheckBox = holder.getView(R.id.iv_check);
            CircleImageView circleImageView=holder.getView(R.id.conversationAvatar);
            if(!TextUtils.isEmpty(item.getAvatar())){
                // Only non-empty avatars reach this listener, which must be set by the time rows
                // bind.
                mOnImageLoadListener.imageLoad(item,circleImageView);
            } else {
                circleImageView.setImageResource(R.mipmap.head);
            }

            // The layout position is the index both into mData for the title test and into
            // isCheckList for the check state.
            int position = holder.getLayoutPosition();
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

            // Preselected gids win over the array: the slot is forced to true and
            // hasSelectNoShowImage fires on every bind of that row, so the listener can see the
            // same user more than once.
            if (selectFriendGids!=null&&selectFriendGids.contains(item.getGId())){
                isCheckList[position]=true;
                mOnSelectListener.hasSelectNoShowImage(item);
                ivCheckBox.setChecked(true);
                if(mCanNotFriendGids!=null&&mCanNotFriendGids.contains(item.getGId())){
                    ivCheckBox.setClickable(false);
                    ivCheckBox.setEnabled(false);
                } else {
                    // a recycled row may have shown a locked member
                    ivCheckBox.setClickable(true);
                    ivCheckBox.setEnabled(true);
                }
            }else if(isCheckList.length!=0){
                ivCheckBox.setChecked(isCheckList[position]);
                ivCheckBox.setClickable(true);
                ivCheckBox.setEnabled(true);
            }

            // Drops any checked-change listener so that setChecked on a recycled box triggers
            // nothing; user changes are handled by the click listener below instead.
            ivCheckBox.setOnCheckedChangeListener(null);
            ivCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // A CheckBox toggles before onClick runs, so this reads the new state;
                        // position is the one captured at bind time.
                        boolean isChecked = ((CheckBox)v).isChecked();
                        if(isChecked){
                            isCheckList[position]=true;
                            mOnSelectListener.selectImage(item);
                        }else{
                            isCheckList[position]=false;
                            mOnSelectListener.unSelectImage(item);
                        }
                }
            });
    }

    /**
     * 设置传递的回调接口
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }
    public void setOnImageLoadListener(OnImageLoadListener onImageLoadListener) {
        this.mOnImageLoadListener = onImageLoadListener;
    }

    public interface OnSelectListener {
        void selectImage(User item);

        void unSelectImage(User item);

        void hasSelectNoShowImage(User item);
    }
    public interface OnImageLoadListener {
        void imageLoad(User item, CircleImageView circleImageView);
    }

}
