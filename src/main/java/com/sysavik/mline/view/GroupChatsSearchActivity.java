/*
 * Searches the group chats passed in through the "room" intent extra and opens the one the user
 * taps. initVars turns each Room into a RoomSearchBean with upper-cased pinyin initials, and
 * initRoomList hands that list to the adapter. The text watcher then filters the list through
 * searchRoom on every edit, and matchKeyWordAndSetSpan both decides a match and stores a
 * highlighted name on the shared bean. Tapping a result opens the room's stored conversation, or a
 * freshly built one, and closes this screen.
 */
package com.sysavik.mline.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obvorio.framework.common.utils.CompatUtil;
import com.sysavik.im.widget.commons.ImageLoader;
import com.sysavik.mline.R;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.common.OnItemClickListener;
import com.sysavik.mline.common.SimpleTextWatcher;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.model.Room;
import com.sysavik.mline.model.RoomSearchBean;
import com.sysavik.mline.view.adapter.GroupChatsSearchAdapter;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.PinYinUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 描述: 群聊搜索
 */

public class GroupChatsSearchActivity extends AppCompatActivity implements View.OnClickListener,ImageLoader {
    /**
     * Rooms from the intent extra; this may be null, in which case mSearchRooms stays empty.
     */
    private List<Room> mRooms;

    private GroupChatsSearchAdapter mRoomListAdapter;

    /**
     * Holds one bean per room, in intent order. The adapter is first given this list, and every
     * search reuses these same objects, overwriting their display span when they match.
     */
    private List<RoomSearchBean> mSearchRooms = new LinkedList<>();

    @Bind(R.id.activity_chat_members_search_input)
    EditText vSearchInput;
    @Bind(R.id.activity_chat_members_search_cancel)
    View vCancel;
    @Bind(R.id.activity_chat_members_search_result_list)
    RecyclerView vRoomList;

    @Bind(R.id.activity_chat_members_search_result)
    View vGroupListContainer;

    @Bind(R.id.activity_chat_members_search_result_title)
    TextView vGroupListTitle;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_members_search);
        // setContentView must come before bind so the views exist. initVars must also run before
        // initRoomList, which hands mSearchRooms to the adapter.
        ButterKnife.bind(this);
        initVars();
        initRoomList();
        initViews();
        initListeners();
    }

    @Override protected void onResume() {
        super.onResume();
        vSearchInput.requestFocus();
    }

    /**
     * Finishing on pause means the search screen never stays behind once another screen covers it.
     */
    @Override protected void onPause() {
        super.onPause();
        finish();
    }

    private void initViews() {
        vGroupListTitle.setText("");
    }

    private void initListeners() {
        vSearchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override public void afterTextChanged(Editable s) {
                // Clearing the text hides the result container. The adapter keeps its last data
                // until the next non-empty edit.
                if (TextUtils.isEmpty(s)) {
                    vGroupListContainer.setVisibility(View.GONE);
                } else {
                    vGroupListContainer.setVisibility(View.VISIBLE);
                    String keyWord = s.toString();
                    // Each edit rebuilds the results from all rooms rather than from the previous
                    // results, so deleting characters widens the matches again.
                    List<RoomSearchBean> resultSet = searchRoom(keyWord);


                    mRoomListAdapter.setData(resultSet);
                    mRoomListAdapter.notifyDataSetChanged();

                }
            }
        });
        vCancel.setOnClickListener(this);
    }

    private void initVars() {

        mRooms = getIntent().getParcelableArrayListExtra("room");
        if (mRooms == null || mRooms.size() == 0) {
            return;
        }

        int length = mRooms.size();
        for (int i = 0; i < length; i++) {
            RoomSearchBean searchBean = new RoomSearchBean();
            Room room = mRooms.get(i);

            room.copyTo(searchBean);
            searchBean.setVisible(false);
            // Rooms without a name get empty initials; matchKeyWordAndSetSpan rejects them anyway
            // because it checks the name first.
            if (TextUtils.isEmpty(searchBean.getRoomName())) {
                searchBean.setInitials("");
            } else {
                searchBean.setInitials(PinYinUtil.translateInitials(searchBean.getRoomName()).toUpperCase());
            }
            mSearchRooms.add(searchBean);
        }
    }

    private void initRoomList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        vRoomList.setLayoutManager(layoutManager);
        mRoomListAdapter = new GroupChatsSearchAdapter();
        mRoomListAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Position is resolved with the adapter's getIndex, and a null bean is ignored.
                RoomSearchBean roomSearchBean = mRoomListAdapter.getIndex(position);
                if (roomSearchBean != null) {
                    //跳转到该群窗口
                    Conversation conversation = GreenDaoUtil.queryConversation(roomSearchBean.getRoomId());
                    // No conversation is stored for this room id, so a new group-chat conversation
                    // is built in memory from the bean's name and id. It is stamped with the
                    // current time for both create and update, and it is not saved here.
                    if (conversation == null) {
                        conversation = new Conversation();
                        conversation.setConversationName(roomSearchBean.getRoomName());
                        conversation.setConversationPhoto("https://timgsa.baidu.com/timg?image&quality=80&size=b10000_10000&sec=1497353714&di=5664a7e4ca4a3fe02ad1a44e1dbd241b&imgtype=jpg&src=http%3A%2F"
                                + "%2Fb.hiphotos.baidu.com%2Fimage%2Fpic%2Fitem%2F79f0f736afc37931fb094d44e1c4b74543a9117e.jpg");
                        conversation.setSourceId(roomSearchBean.getRoomId());
                        conversation.setCreateTime(MyLineUtil.getCurrentTime());
                        conversation.setUpdateTime(MyLineUtil.getCurrentTime());

                        conversation.setConversationType("type_chat_Room");
                    }

                    IntentCompatUtils.openRoomChat(GroupChatsSearchActivity.this, conversation);
                    finish();

                }
            }
        });
        mRoomListAdapter.setData(mSearchRooms);
        mRoomListAdapter.setImageLoader(this);
        mRoomListAdapter.notifyDataSetChanged();

        vRoomList.setAdapter(mRoomListAdapter);
    }


    /**
     * Keeps, in mSearchRooms order, each room whose name matches every key character. As a side
     * effect, matching beans also get their highlight span set.
     */
    private List<RoomSearchBean> searchRoom(String keyword) {
        char[] keys = keyword.toCharArray();

        List<RoomSearchBean> resultSet = new LinkedList<>();

        int length = mSearchRooms.size();
        for (int i = 0; i < length; i++) {
            RoomSearchBean roomSearchBean = mSearchRooms.get(i);
            if (matchKeyWordAndSetSpan(keys, roomSearchBean)) {
                resultSet.add(roomSearchBean);
            }
        }

        return resultSet;
    }

    /**
     * Matches the keyword as an ordered subsequence, searching for each key after the previous
     * hit. With initials "ABC", keyword "ac" finds A at 0, then C from 1 at 2, so it matches.
     * Keyword "ca" finds C at 2, then no A from 3, so it fails. The hit index is used as a
     * character position in the room name for the red span.
     */
    private boolean matchKeyWordAndSetSpan(char[] keys, RoomSearchBean searchBean) {
        if (TextUtils.isEmpty(searchBean.getRoomName())) {
            return false;
        }
        int lastMatchIndex = -1;
        SpannableString spannableString = new SpannableString(searchBean.getRoomName());

        for (char key : keys) {
            char ch = Character.toUpperCase(key);
            int index = 0;
            // CJK characters match the name itself, anything else matches the pinyin initials
            if (ch >= 0x4E00 && ch <= 0x9FBB) {
                index = searchBean.getRoomName().indexOf(ch, lastMatchIndex + 1);
            } else {
                index = searchBean.getInitials().indexOf(Character.toUpperCase(ch), lastMatchIndex + 1);
            }
            if (index == -1) {
                return false;
            }
            lastMatchIndex = index;
            spannableString.setSpan(new ForegroundColorSpan(CompatUtil.getColor(this, R.color.standard_red)), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The span is stored only on success; a bean that fails keeps whatever span an earlier
        // search gave it.
        searchBean.setDisplaySpan(spannableString);

        return true;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_chat_members_search_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Loads url with Glide bound to this activity and sets the drawable on imageView when it is
     * ready; imageType is not used.
     */
    @Override public void loadImage(final ImageView imageView, String url, ImageType imageType) {
        Glide.with(this).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                imageView.setImageDrawable(drawable);
            }
        });
    }

    @Override public void loadSendImage(ImageView imageView, String url) {

    }
}
