/*
 * Builds users through setSort, sorts them by their natural ordering and checks the sequence of
 * first characters that results.
 */
package com.sysavik.xmpp.greendao.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The contact list groups friends by the pinyin initial of their remark name, else nickname. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    private static User user(String nickName, String remarkName) {
        User user = new User();
        user.setNickName(nickName);
        user.setRemarkName(remarkName);
        // Called after both names are set, since the first character it derives depends on the
        // remark name as well as the nickname.
        user.setSort();
        return user;
    }

    @Test
    public void sortsByInitialWithOthersLast() {
        List<User> users = new ArrayList<>();
        users.add(user("007", null));
        users.add(user("张三", null));
        users.add(user("Zed", "李四"));
        users.add(user("bob", ""));
        // This user never gets setSort, so its first character stays null, and the assertion
        // expects it after '#'.
        users.add(new User());
        Collections.sort(users);

        StringBuilder order = new StringBuilder();
        for (User user : users) {
            order.append(user.getFirstChar()).append(' ');
        }
        // Traced: bob's empty remark falls back to the nickname (B), the remark 李四 wins over Zed
        // (L), 张三 gives Z, 007 has no letter initial (#), and the unsorted user comes last with
        // null.
        assertEquals("B L Z # null ", order.toString());
    }
}
