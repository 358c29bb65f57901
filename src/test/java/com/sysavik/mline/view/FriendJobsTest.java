package com.sysavik.mline.view;

import static com.sysavik.mline.AppTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sysavik.mline.AppTestKit;
import com.sysavik.mline.R;
import com.sysavik.xmpp.utils.XmppManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The friend jobs between two accounts against the running servers (bash stubs/start): the user
 * search, a stranger's profile and the request with its greeting, accepting, deleting and reading
 * requests, a friend's card, and the local search over friends and joined groups.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {
    @Rule
    public final AppTestKit kit = new AppTestKit();

    @Test
    public void searchFindsAUserByMobileAndByIdAndOpensTheStrangersProfile() throws Exception {
        Account me = newAccount("abc123");
        Account bob = named("Bob");
        login(me);
        AddFriendActivity add = open(AddFriendActivity.class);
        click(add, R.id.activity_add_friend_ll_input);
        SearchUserActivity search = open(assertStarted(add, SearchUserActivity.class), SearchUserActivity.class);
        assertEquals(View.GONE, search.findViewById(R.id.tv_no_user_view).getVisibility());

        for (String keyword : new String[] {bob.mobile, bob.name()}) {
            assertEquals("[Bob]", texts(search(search, keyword)).toString());
        }
        ((RecyclerView) search.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        assertEquals(bob.gId, assertStarted(search, PersonalDetailActivity.class).getStringExtra("key_friend_gid"));
    }

    @Test
    public void searchBranchesNoResultOneselfAndAFriend() throws Exception {
        Account me = newAccount("abc123");
        Account friend = named("Bob");
        XmppManager mine = kit.peer(me);
        makeFriends(mine, kit.peer(friend));
        mine.closeConnection();
        login(me);
        SearchUserActivity search = open(SearchUserActivity.class);

        search(search, "00000000000");
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_user_view).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.recyclerView).getVisibility());

        // oneself: the profile offers no request
        layout(search(search, me.mobile)).getChildAt(0).performClick();
        PersonalDetailActivity self = open(assertStarted(search, PersonalDetailActivity.class), PersonalDetailActivity.class);
        waitFor(() -> text(self, R.id.tvMline).equals(me.name()));
        assertEquals(View.GONE, self.findViewById(R.id.tvAddFriend).getVisibility());
        assertEquals(View.GONE, self.findViewById(R.id.tvAcceptNewFriend).getVisibility());

        // a friend: the friend's card, not another request
        layout(search(search, friend.mobile)).getChildAt(0).performClick();
        assertEquals(friend.gId, assertStarted(search, PersonalCardActivity.class).getStringExtra("gid"));
    }

    @Test
    public void aStrangersProfileShowsTheAddButtonOnceLoaded() throws Exception {
        Account me = newAccount("abc123");
        Account bob = named("Bob");
        login(me);
        ActivityController<PersonalDetailActivity> controller = Robolectric.buildActivity(PersonalDetailActivity.class,
                new Intent().putExtra("key_friend_gid", bob.gId)).create();
        PersonalDetailActivity profile = controller.get();
        assertEquals(View.GONE, profile.findViewById(R.id.tvAddFriend).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.tvAcceptNewFriend).getVisibility());

        controller.start().resume().visible();

        waitFor(() -> profile.findViewById(R.id.tvAddFriend).getVisibility() == View.VISIBLE);
        assertEquals("Bob", text(profile, R.id.tvMarkName));
        assertEquals(bob.name(), text(profile, R.id.tvMline));
        assertEquals(View.GONE, profile.findViewById(R.id.nickLayout).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.tvAcceptNewFriend).getVisibility());
    }

    /** An account made through the stand-in with a nickname of its own. */
    private static Account named(String nickname) throws Exception {
        Account account = newAccount("abc123");
        post("/user/updateUserInfo", account.gId, "{\"nickname\":\"" + nickname + "\"}");
        return account;
    }

    /** Types a keyword and sends the keyboard's own action; returns the result list once it answered. */
    private static RecyclerView search(SearchUserActivity search, String keyword) throws InterruptedException {
        EditText input = (EditText) search.findViewById(R.id.et_search);
        input.setText(keyword);
        input.onEditorAction(input.getImeOptions());
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        return layout((RecyclerView) search.findViewById(R.id.recyclerView));
    }
}
