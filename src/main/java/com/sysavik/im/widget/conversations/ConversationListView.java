package com.sysavik.im.widget.conversations;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.sysavik.im.widget.commons.models.IConversation;

/**
 * Vertical list of conversations. Its ConversationList attributes become the style that the
 * adapter's rows are drawn with.
 */
public class ConversationListView extends RecyclerView {

    private ConversationListStyle conversationListStyle;

    public ConversationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        conversationListStyle = ConversationListStyle.parse(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Hands the style to the adapter before any row holder is created.
     */
    public <CONVERSATION extends IConversation> void setAdapter(ConversationListAdapter<CONVERSATION> adapter) {
        adapter.setStyle(conversationListStyle);
        super.setAdapter(adapter);
    }
}
