/*
 * Drives a contact list in a RecyclerView with a letter side bar for quick jumps. initView builds
 * the adapter and layout manager and hooks the side bar. setData then refills the shared user
 * list, so initView has to run first. Touching a letter scrolls the list so that letter's first
 * contact sits at the top.
 */
package com.sysavik.mline.presenter.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.mline.view.adapter.ContactAdapter;
import com.sysavik.mline.view.widget.SideBar;
import com.sysavik.xmpp.greendao.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人 选择页
 */

public class ContactViewPresenter extends BaseViewPresenterImpl{
    /**
     * Handed to ContactAdapter by reference and never reassigned, so the adapter always reads this
     * same list.
     */
    private List<User> mUsers = new ArrayList<>();
    private Context mContext;

    private RecyclerView mRecyclerView;
    private TextView mTvDialog;
    private SideBar mSideBar;

    private LinearLayoutManager mLinearLayoutManager;
    private ContactAdapter mAdapter;

    public ContactViewPresenter(Context context) {
        super(context);
        this.mContext = context;
    }


    /**
     * Needs initView to have run, because mAdapter is only created there. The list is copied, so
     * later changes to users are not shown.
     */
    public void setData(List<User> users){
        mUsers.clear();
        mUsers.addAll(users);
        mAdapter.notifyDataSetChanged();
    }

    public void initView(RecyclerView recyclerView, TextView tvDialog, SideBar sideBar){
        this.mRecyclerView = recyclerView;
        this.mTvDialog = tvDialog;
        this.mSideBar = sideBar;

        // The adapter is given mUsers itself, so setData refills this same list instead of
        // assigning a new one.
        mAdapter = new ContactAdapter(mUsers);
        mLinearLayoutManager = new LinearLayoutManager(mContext);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // The side bar is given the dialog TextView so it can show the letter being touched.
        mSideBar.setTextView(mTvDialog);


        // s is the letter from the side bar, and only its first character is used to look up a
        // position.
        mSideBar.setOnTouchingLetterChangedListener(s -> {
            //该字母首次出现的位置
            int position = 0;
            // If the adapter is still null, position stays 0 and the list scrolls to the top.
            if (mAdapter != null) {
                position = mAdapter.getPositionForSection(s.charAt(0));
            }

            // An offset of 0 puts the found item at the very top of the viewport rather than just
            // making it visible.
            if (position != -1) {
                mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
            } else if(s.contains("#")){
                mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
            }
        });
    }

}
