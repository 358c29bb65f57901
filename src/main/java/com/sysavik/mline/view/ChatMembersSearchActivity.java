/*
 * Lets the user filter the users passed in the intent by typing either Chinese characters of a
 * name or its pinyin initials. onCreate binds the views, turns each passed User into a
 * UserSearchBean with upper-case initials, fills the adapter and installs the listeners. Every
 * text change then reruns searchUser over that prepared list and colours the matched characters.
 * Tapping a result opens that member's card and closes this screen, as do the cancel button and
 * any pause.
 */
package com.sysavik.mline.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obvorio.framework.common.utils.CompatUtil;
import com.sysavik.im.widget.commons.ImageLoader;
import com.sysavik.mline.R;
import com.sysavik.mline.common.OnItemClickListener;
import com.sysavik.mline.common.SimpleTextWatcher;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.model.UserSearchBean;
import com.sysavik.mline.view.adapter.ChatMembersSearchAdapter;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.PinYinUtil;

import java.util.LinkedList;
import java.util.List;

public class ChatMembersSearchActivity extends AppCompatActivity implements View.OnClickListener, ImageLoader {

    @Bind(R.id.activity_chat_members_search_input)
    EditText vSearchInput;
    @Bind(R.id.activity_chat_members_search_cancel)
    View vCancel;
    @Bind(R.id.activity_chat_members_search_result_list)
    RecyclerView vMembersList;
    @Bind(R.id.activity_chat_members_search_result)
    View vMembersListContainer;
    private ChatMembersSearchAdapter mMembersListAdapter;
    private List<User> mUser = new LinkedList<>();
    /**
     * Search candidates are built once from mUser. The beans are shared with the adapter, and
     * every successful match overwrites a bean's display span.
     */
    private List<UserSearchBean> mSearchUsers = new LinkedList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_members_search);
        // Views must be bound before initMembersList and initListeners touch them. initVars must
        // fill mSearchUsers before the adapter is handed that list.
        ButterKnife.bind(this);
        initVars();
        initMembersList();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vSearchInput.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, such as opening the card screen or leaving the app, ends this activity, so it
        // is not resumed later with old results.
        finish();
    }

    private void initListeners() {
        vSearchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the input hides the results but leaves the adapter's last data in
                // place. Any non-empty text rebuilds the whole result list from scratch.
                if (TextUtils.isEmpty(s)) {
                    vMembersListContainer.setVisibility(View.GONE);
                } else {
                    vMembersListContainer.setVisibility(View.VISIBLE);
                    List<UserSearchBean> resultSet = searchUser(s.toString());
                    mMembersListAdapter.setData(resultSet);
                    mMembersListAdapter.notifyDataSetChanged();
                }
            }
        });
        vCancel.setOnClickListener(this);
    }

    private void initVars() {
        mUser = getIntent().getParcelableArrayListExtra("user");
        int length;
        if (mUser != null) {
            length = mUser.size();
            for (int i = 0; i < length; i++) {
                UserSearchBean bean = new UserSearchBean();
                mUser.get(i).copyTo(bean);
                bean.setVisible(false);
                // Members without a display name get empty initials, and matchKeyWordAndSetSpan
                // rejects them anyway because it requires a non-empty name.
                if (TextUtils.isEmpty(MyLineUtil.getDisplayName(bean))) {
                    bean.setInitials("");
                } else {
                    // Initials are upper-cased here so the search can upper-case each typed key
                    // and compare without regard to case.
                    bean.setInitials(PinYinUtil.translateInitials(MyLineUtil.getDisplayName(bean)).toUpperCase());
                }
                mSearchUsers.add(bean);
            }
        }
    }

    private void initMembersList() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        vMembersList.setLayoutManager(layoutManager);
        mMembersListAdapter = new ChatMembersSearchAdapter();
        mMembersListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getIndex may yield null, in which case the tap is ignored.
                UserSearchBean bean = mMembersListAdapter.getIndex(position);
                if (bean != null) {
                    startActivity(new Intent(ChatMembersSearchActivity.this, PersonalCardActivity.class).putExtra("gid", bean.getGId()));
                    finish();
                }
            }
        });
        // Until the first text change, the adapter holds every member.
        mMembersListAdapter.setData(mSearchUsers);
        mMembersListAdapter.setImageLoader(this);
        mMembersListAdapter.notifyDataSetChanged();
        vMembersList.setAdapter(mMembersListAdapter);
    }

    /**
     * Keeps the members' original order by making a linear pass over mSearchUsers and collecting
     * each bean that matches.
     */
    private List<UserSearchBean> searchUser(String keyword) {
        int length;
        char[] keys = keyword.toCharArray();
        List<UserSearchBean> resultSet = new LinkedList<>();
        length = mSearchUsers.size();
        for (int i = 0; i < length; i++) {
            UserSearchBean current = mSearchUsers.get(i);
            if (matchKeyWordAndSetSpan(keys, current)) {
                resultSet.add(current);
            }
        }
        return resultSet;
    }

    /**
     * Treats the keys as an ordered subsequence: each key must occur after the previous match.
     * With initials ZSF, the keyword zs matches at 0 and 1, and red spans go on name characters 0
     * and 1. The keyword sz fails, because Z is not found past index 1. An index into the initials
     * is used directly as a position in the display name.
     */
    private boolean matchKeyWordAndSetSpan(char[] keys, UserSearchBean bean) {
        int currentMatchIndex;
        int lastMatchIndex = -1;
        SpannableString span;
        String displayName = MyLineUtil.getDisplayName(bean);
        if (!TextUtils.isEmpty(displayName)) {
            span = new SpannableString(displayName);
            for (char key : keys) {
                // CJK characters match the name itself, anything else matches the pinyin initials
                if (key >= 0x4e00 && key <= 0x9fbb) {
                    currentMatchIndex = displayName.indexOf(key, lastMatchIndex + 1);
                } else {
                    currentMatchIndex = bean.getInitials().indexOf(Character.toUpperCase(key), lastMatchIndex + 1);
                }
                if (currentMatchIndex == -1) {
                    return false;
                } else {
                    lastMatchIndex = currentMatchIndex;
                    span.setSpan(new ForegroundColorSpan(CompatUtil.getColor(this, R.color.standard_red)), currentMatchIndex
                            , currentMatchIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // The span is stored only when every key matched. A bean that fails keeps its earlier
            // span but is left out of the results.
            bean.setDisplaySpan(span);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_chat_members_search_cancel:
                finish();
                break;
        }
    }

    @Override
    public void loadImage(final ImageView imageView, String url, ImageType type) {
        // Glide.with(this) ties the load to this activity's lifecycle, into(imageView) to the view:
        // a recycled row's earlier load is cancelled.
        Glide.with(this).load(url).into(imageView);
    }

    @Override
    public void loadSendImage(ImageView imageView, String path) {

    }
}
