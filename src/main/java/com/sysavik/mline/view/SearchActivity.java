/*
 * Offers a local search that runs as the user types, over the friends list and the joined group
 * rooms, and colours the matched characters red. reload sorts the friends into mUsers and starts a
 * background fetch of group subscriptions, which later replaces mRooms on the UI thread. Each text
 * change reruns both searches against the current keyword, hands the results to the adapter and
 * refreshes it. A match is an in-order subsequence test: CJK keys search the name itself, other
 * keys search upper-case initials, and the matched positions are coloured in a span stored on the
 * bean. Tapping a result opens a friend's card or a room chat, then closes this screen.
 */
package com.sysavik.mline.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.obvorio.framework.common.utils.CompatUtil;
import com.obvorio.framework.common.utils.ThreadPoolUtils;
import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.common.OnItemClickListener;
import com.sysavik.mline.common.SimpleTextWatcher;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.model.RoomSearchBean;
import com.sysavik.mline.view.adapter.LocalSearchAdapter;
import com.sysavik.xmpp.greendao.entity.Conversation;
import com.sysavik.xmpp.greendao.entity.User;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.GroupManager;
import com.sysavik.xmpp.utils.PinYinUtil;
import com.sysavik.xmpp.utils.XmppManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smackx.pubsub.Subscription;

import timber.log.Timber;

public class SearchActivity extends BaseToolBarActivity implements View.OnClickListener{
    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Last text seen by the watcher. The background room refresh reuses it, so rooms that arrive
     * late are filtered by what the user has already typed. It is null until the first text
     * change.
     */
    private String currentSearchKeyword;
    private LocalSearchAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Friends searched by searchUser. The list is replaced only when reload finds at least one
     * friend; otherwise it keeps its previous contents.
     */
    private List<User> mUsers = new LinkedList<>();
    /**
     * Joined rooms searched by searchRoom. The list is cleared and refilled only on the UI thread,
     * from the fetch started in getGroupList.
     */
    private  List<RoomSearchBean> mRooms = new LinkedList<>();
    @Override
    @NonNull
    protected BasePresenterImpl getPresent() {
        return new BasePresenterImpl();
    }

    @Override
    @NonNull
    protected BaseViewPresenterImpl getViewPresent() {
        return new BaseViewPresenterImpl(this);
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_search_user;
    }


    /**
     * Refreshes both search sources: rooms load asynchronously and friends load synchronously.
     * getFriends(false) is tried first, and getFriends(true) only when duplicate filtering leaves
     * nothing. The kept list is sorted by User's own ordering, which fixes the order of search
     * results.
     */
    @Override
    protected void reload() {
        super.reload();
        getGroupList();
        List<User> users = MyLineUtil.filterRepeat(MLineHelper.getInstance().getFriends(false));
        if (users.size() == 0) {
            users = MyLineUtil.filterRepeat(MLineHelper.getInstance().getFriends(true));
        }
        if (users!=null&&users.size()!=0){
            mUsers.clear();
            mUsers.addAll(users);
            Collections.sort(mUsers);
        }

    }

    @Override
    protected void initView(View contentView) {
        mAdapter = new LocalSearchAdapter();
        mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(mAdapter);
        tvCancel.setOnClickListener(this);
        etSearch.setHint(CompatUtil.getString(this, R.string.local_search_input_hint));
        initListeners();
    }

    private void initListeners() {
        // Both searches run synchronously on every edit, so each keystroke scans all friends and
        // rooms once. An empty box clears both result sets instead of matching everything.
        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                currentSearchKeyword = s.toString();
                if (TextUtils.isEmpty(currentSearchKeyword)){
                    mAdapter.setUsers(null);
                    mAdapter.setRooms(null);
                }else{
                    List<User> users = searchUser(currentSearchKeyword);
                    mAdapter.setUsers(users);
                    List<RoomSearchBean> rooms = searchRoom(currentSearchKeyword);
                    mAdapter.setRooms(rooms);
                }

                // A single full refresh runs after both lists are replaced; the adapter is not
                // told which rows changed.
                mAdapter.notifyDataSetChanged();
            }
        });
        // The adapter decides from the position whether the row is a friend or a room; positions
        // index the adapter's combined rows.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mAdapter.isIndexForUser(position)){
                    User user = mAdapter.getUser(position);
                    // A missing user or room returns before finish, so the search screen stays
                    // open.
                    if (user == null) return;
                    startActivity(new Intent(SearchActivity.this,PersonalCardActivity.class).putExtra("gid",user.getGId()));
                }else{
                    RoomSearchBean room = mAdapter.getRoom(position);
                    if (room==null||TextUtils.isEmpty(room.getRoomId())) return;
                    // Reuses the stored conversation for this room id when one exists. Otherwise
                    // it builds one here, without storing it, with the room name, the id, creation
                    // and update times set to now, and the chat-room type string.
                    Conversation conversation = GreenDaoUtil.queryConversation(room.getRoomId());
                    if (conversation==null){
                        conversation = new Conversation();
                        conversation.setConversationName(room.getRoomName());
                        conversation.setConversationPhoto("https://timgsa.baidu.com/timg?image&quality=80&size=b10000_10000&sec=1497353714&di=5664a7e4ca4a3fe02ad1a44e1dbd241b&imgtype=jpg&src=http%3A%2F%2Fb.hiphotos.baidu.com%2Fimage%2Fpic%2Fitem%2F79f0f736afc37931fb094d44e1c4b74543a9117e.jpg");
                        conversation.setSourceId(room.getRoomId());
                        conversation.setCreateTime(MyLineUtil.getCurrentTime());
                        conversation.setUpdateTime(MyLineUtil.getCurrentTime());
                        conversation.setConversationType("type_chat_Room");
                    }
                    IntentCompatUtils.openRoomChat(SearchActivity.this,conversation);
                }
                // Each branch that gets this far closes the search screen after starting the next
                // one.
                finish();
            }
        });
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Linear scan of mUsers that keeps every friend whose remark name or nickname matches, in
     * mUsers' sorted order. As a side effect, each hit gets its display span set.
     */
    private List<User> searchUser(String keyword){
        List<User> resultSet = null;
        if (mUsers == null) return null;
        char[] keys = keyword.toCharArray();
        resultSet = new LinkedList<>();
        int length = mUsers.size();
        for (int i = 0; i < length; i++) {
            User current = mUsers.get(i);
            if (matchKeywordAndSetSpan(keys,current)) {
                resultSet.add(current);
            }
        }
        return resultSet;
    }

    /**
     * Same scan over mRooms. Unlike searchUser, it returns null for a null or empty keyword.
     * getGroupList relies on this to skip the adapter update when nothing has been typed.
     */
    private List<RoomSearchBean> searchRoom(String keyword){
        List<RoomSearchBean> resultSet = null;
        if (TextUtils.isEmpty(keyword)) return null;
        if (mRooms == null) return null;
        char[] keys = keyword.toCharArray();
        resultSet = new LinkedList<>();
        int length = mRooms.size();
        for (int i = 0; i < length; i++) {
            RoomSearchBean current = mRooms.get(i);
            if (matchKeywordAndSetSpan(keys,current)) {
                resultSet.add(current);
            }
        }
        return resultSet;
    }
    /**
     * Tries the remark name first, and the nickname only when there is no remark or it does not
     * match. A remark hit therefore takes precedence, and its span is the one stored.
     */
    private boolean matchKeywordAndSetSpan(char[] keys, User bean) {
        boolean result = false;
        if (!TextUtils.isEmpty(bean.getRemarkName())) {
            result = matchNameAndSetSpan(keys, bean, bean.getRemarkName(), bean.getRemarkNameInitials());
        }
        if (!result) {
            result = matchNameAndSetSpan(keys, bean, bean.getNickName(), bean.getNickNameInitials());
        }
        return result;
    }

    /**
     * Each key must be found after the previous match, so the keys form an in-order subsequence.
     * The index found in the initials is used directly as a position in the name. Example: a
     * two-character name with initials "ZS" and keys "zs". 'z' becomes 'Z' and is found at 0, then
     * 'S' is found at 1, so name characters 0 and 1 are coloured. Keys "sz" fail because no Z
     * follows index 1.
     */
    private boolean matchNameAndSetSpan(char[] keys, User user, String name, String initials) {
        boolean matched = false;
        int lastMatchIndex = -1;
        if (!TextUtils.isEmpty(name)) {
            SpannableString span = new SpannableString(name);
            for (char key : keys) {
                int currentMatchIndex;
                // CJK characters match the name itself, anything else matches the pinyin initials
                if (key >= 0x4E00 && key <= 0x9FBB) {
                    currentMatchIndex = name.indexOf(key, lastMatchIndex + 1);
                } else if (!TextUtils.isEmpty(initials)) {
                    currentMatchIndex = initials.indexOf(Character.toUpperCase
                            (key), lastMatchIndex + 1);
                } else {
                    // A non-CJK key with no initials to search means the name does not match.
                    return matched;
                }
                if (currentMatchIndex == -1) {
                    // Any key without a later match fails the whole name. Colours set so far are
                    // dropped, because the span is stored only after every key matched.
                    return matched;
                }
                lastMatchIndex = currentMatchIndex;
                span.setSpan(new ForegroundColorSpan(CompatUtil.getColor(this, R.color
                        .standard_red)), currentMatchIndex, currentMatchIndex + 1, Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Reached only when all keys matched. An empty key array also lands here and stores an
            // uncoloured span.
            user.setDisplaySpan(span);
            matched = true;
        }
        return matched;
    }

    /**
     * Room version of the same in-order subsequence match, against the room name and its stored
     * initials. There is no second name to fall back on.
     */
    private boolean matchKeywordAndSetSpan(char[] keys, RoomSearchBean bean) {
        boolean matched = false;
        int lastMatchIndex = -1;
        String displayName = bean.getRoomName();
        if (!TextUtils.isEmpty(displayName)) {
            SpannableString span = new SpannableString(displayName);
            for (char key : keys) {
                int currentMatchIndex;
                if (key >= 0x4E00 && key <= 0x9FBB) {
                    currentMatchIndex = displayName.indexOf(key, lastMatchIndex + 1);
                } else {
                    // Initials were upper-cased when the room was built in getGroupList, so the
                    // key is upper-cased before comparing.
                    currentMatchIndex = bean.getInitials().indexOf(Character.toUpperCase
                            (key), lastMatchIndex + 1);
                }
                if (currentMatchIndex == -1) {
                    return matched;
                }
                lastMatchIndex = currentMatchIndex;
                span.setSpan(new ForegroundColorSpan(CompatUtil.getColor(this, R.color
                        .standard_red)), currentMatchIndex, currentMatchIndex + 1, Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            bean.setDisplaySpan(span);
            matched = true;
        }
        return matched;
    }

    /**
     * Fetches the joined groups off the UI thread through the XMPP group manager and turns each
     * subscription into a RoomSearchBean. A missing manager, or a null or empty subscription list,
     * ends the task and leaves mRooms as it was.
     */
    private void getGroupList() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                GroupManager groupManager = XmppManager.getInstance().getGroupManager();
                if (groupManager==null) return;
                List<Subscription> subscriptions = groupManager.getMyGroup();
                if (subscriptions==null) return;
                if (subscriptions.size() == 0) return;
                final List<RoomSearchBean> joined = new LinkedList<>();
                for (Subscription subscription : subscriptions) {
                    Timber.d("subscription_Node: " + subscription.getNode());
                    String title = null;
                    try {
                        // A failed title lookup is logged, and the room is kept with an empty
                        // name. That room then never matches, because the matcher skips empty
                        // names.
                        title = groupManager.getGroupTitle(subscription.getNode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RoomSearchBean room = new RoomSearchBean();
                    room.setRoomId(subscription.getNode());
                    if (title==null) title="";
                    room.setRoomName(title);
                    // Initials are computed once here and upper-cased to match the upper-cased
                    // keys in the matcher.
                    room.setInitials(PinYinUtil.translateInitials(room.getRoomName()).toUpperCase());
                    room.setAvatarImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b10000_10000&sec=1497353714&di=5664a7e4ca4a3fe02ad1a44e1dbd241b&imgtype=jpg&src=http%3A%2F%2Fb.hiphotos.baidu.com%2Fimage%2Fpic%2Fitem%2F79f0f736afc37931fb094d44e1c4b74543a9117e.jpg");

                    joined.add(room);
                }


                // mRooms and the adapter are changed only on the UI thread, so the text watcher
                // never sees the list half filled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRooms.clear();
                        mRooms.addAll(joined);
                        // Applies the current keyword to the fresh rooms. With nothing typed,
                        // searchRoom returns null and the adapter's rooms stay untouched.
                        List<RoomSearchBean> rooms = searchRoom(currentSearchKeyword);

                        if (rooms!=null){
                            mAdapter.setRooms(rooms);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }
}
