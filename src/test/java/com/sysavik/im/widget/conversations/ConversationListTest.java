/*
 * Builds IConversation and IMessage objects as dynamic proxies that answer from maps, binds them
 * to a ConversationListAdapter inside the app's conversations layout, and lays the list out on a
 * fixed screen so that it creates row views whose texts the tests read. show must run before any
 * row lookup, and layout must run again after each data change, because rows bind only during
 * layout.
 */
package com.sysavik.im.widget.conversations;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sysavik.im.widget.R;
import com.sysavik.im.widget.commons.models.IConversation;
import com.sysavik.im.widget.commons.models.IMessage;
import com.sysavik.im.widget.commons.utils.DateFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The 消息 tab's list binds conversation rows through the app's row layout and date rules, moves a
 * conversation with a new message to the top and sorts by the last message's date.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    private final ConversationListAdapter<IConversation> adapter =
            new ConversationListAdapter<>(com.sysavik.mline.R.layout.item_conversations_custom, null);
    private final Date now = new Date();
    /**
     * Thirty days back at noon, which is outside the named days, so the row is expected to show
     * yyyy-MM-dd.
     */
    private final Date old = new Date(daysAgo(30));
    /**
     * JUnit builds a new instance for each test, so every test starts with an empty list and a new
     * adapter.
     */
    private final List<IConversation> items = new ArrayList<>();
    private ConversationListView list;

    @Test
    public void bindsRowsWithDateAndUnreadBubble() {
        items.add(conversation("alice", now, 3, "text", "你好"));
        items.add(conversation("bob", old, 0, "text", "再见"));
        show();

        View first = list.getChildAt(0);
        assertEquals("alice", text(first, R.id.conversationName));
        assertEquals(new SimpleDateFormat("HH:mm").format(now), text(first, R.id.conversationDate));
        assertEquals("你好", text(first, R.id.conversationLastMessage));
        assertEquals("3", text(first, R.id.conversationUnreadBubble));
        // An unread count of 3 shows the bubble with "3"; bob's 0 below hides it with GONE instead
        // of showing zero.
        assertEquals(View.VISIBLE, first.findViewById(R.id.conversationUnreadBubble).getVisibility());
        View second = list.getChildAt(1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(old), text(second, R.id.conversationDate));
        assertEquals(View.GONE, second.findViewById(R.id.conversationUnreadBubble).getVisibility());

        // the row taken by a message that is neither text nor picture shows no earlier preview
        items.set(0, conversation("carol", now, 0, "voice", "..."));
        adapter.setItems(items);
        layout();
        assertEquals("", text(list.getChildAt(0), R.id.conversationLastMessage));
    }

    @Test
    public void aNewMessageMovesItsConversationToTheTopAndSortingPutsThoseWithoutOneLast() {
        items.add(conversation("alice", now, 0, "text", "a"));
        items.add(conversation("bob", old, 0, "text", "b"));
        items.add(conversation("carol", old, 0, null, null));
        items.add(conversation("dave", old, 0, "text", "d"));
        show();

        // Moving dave, the last of four, to the front turns alice, bob, carol, dave into dave,
        // alice, bob, carol.
        adapter.updateConversationWithMessage("dave", items.get(3).getTheLastMessage());
        adapter.notifyDataSetChanged();
        assertEquals("[dave, alice, bob, carol]", names());

        adapter.sortByLastMessageDate();
        // alice has the newest message; bob and dave share the date old and keep their order from
        // the step before; carol has no last message, so she ends up last.
        assertEquals("[alice, dave, bob, carol]", names());
    }

    /** The list on a 1080 x 1920 screen, bound to the items, dates by the app's rules. */
    private void show() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        View root = LayoutInflater.from(activity).inflate(com.sysavik.mline.R.layout.layout_conversations, null);
        list = root.findViewById(com.sysavik.mline.R.id.conversationList);
        // Set before the adapter gets its items, so the first binding already formats dates with
        // the app's rules.
        adapter.setDatesFormatter(DateFormatUtils::getFormatDate);
        list.setAdapter(adapter);
        adapter.setItems(items);
        layout();
    }

    private void layout() {
        // Without measure and layout the list has no size and getChildAt finds no rows; the
        // EXACTLY specs give it a real 1080 x 1920 size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The names the rows show, top down. */
    private String names() {
        layout();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.conversationName));
        }
        return names.toString();
    }

    @Test
    public void namesTheTwoDaysBeforeToday() {
        assertEquals("昨天", DateFormatUtils.getFormatDate(new Date(daysAgo(1))));
        assertEquals("前天", DateFormatUtils.getFormatDate(new Date(daysAgo(2))));
    }

    private static long daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries. Noon keeps the result clear of
        // midnight, where a run near the turn of the day could shift it into the wrong day.
        day.add(Calendar.DAY_OF_YEAR, -days);
        day.set(Calendar.HOUR_OF_DAY, 12);
        return day.getTimeInMillis();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A conversation whose last message has the given type, or none with a null type. */
    private static IConversation conversation(String name, Date updated, int unread, String type, String content) {
        Map<String, Object> message = new HashMap<>();
        message.put("getMessageType", type);
        message.put("getContent", content);
        message.put("getCreatedAt", updated);
        Map<String, Object> values = new HashMap<>();
        values.put("getConversationId", name);
        values.put("getConversationName", name);
        values.put("getUpdateTime", String.valueOf(updated.getTime()));
        values.put("getUnreadCount", unread);
        values.put("getMessageId", 7L);
        values.put("getType", "type_chat");
        // A null type gives the conversation no last message at all, rather than a message without
        // a type.
        values.put("getTheLastMessage", type == null ? null : fake(IMessage.class, message));
        return fake(IConversation.class, values);
    }

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, Map<String, Object> values) {
        // Answers each call with the map's entry under the method's name, whatever the arguments.
        // A missing entry yields null, which throws NullPointerException when the method returns a
        // primitive, including hashCode and equals on the proxy itself.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> values.get(method.getName()));
    }
}
