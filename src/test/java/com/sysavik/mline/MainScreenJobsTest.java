package com.sysavik.mline;

import static com.sysavik.mline.AppTestKit.*;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.sysavik.xmpp.utils.XmppManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen after a login, against the running servers (bash stubs/start): its tabs and
 * badges, the conversation list, the contacts, the "me" tab, and the message service behind them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    @Rule
    public final AppTestKit kit = new AppTestKit();

    @Test
    public void contactsFillFromTheRosterRightAfterAFreshLoginWithRemarkNames() throws Exception {
        Account me = newAccount("abc123");
        Account friend = newAccount("abc123");
        XmppManager mine = kit.peer(me);
        makeFriends(mine, kit.peer(friend));
        mine.closeConnection();
        post("/friend/addFriendCfg", me.gId, "{\"friendGid\":\"" + friend.gId + "\",\"markName\":\"Bobby\"}");

        MainActivity main = login(me);
        MainActivity.tabFriend.performClick();
        View contacts = tab(main, 1).getView().findViewById(R.id.rv_recycle);
        waitFor(() -> texts(layout(contacts)).contains("Bobby"));
        assertTrue(texts(contacts).contains("共1位好友"));
    }

    private static Fragment tab(MainActivity main, int position) {
        return main.getSupportFragmentManager().getFragments().get(position);
    }
}
