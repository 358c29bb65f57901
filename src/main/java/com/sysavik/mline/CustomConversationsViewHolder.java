/*
 * Binds a conversation row and adds a click handler on the row's delete view, which reports the
 * bound conversation to the adapter's click listener with the DELETE type.
 */
package com.sysavik.mline;

import android.view.View;

import com.sysavik.im.widget.conversations.ConversationListAdapter;
import com.sysavik.xmpp.greendao.entity.Conversation;

public class CustomConversationsViewHolder extends ConversationListAdapter.ConversationViewHolder<Conversation> {

    private View deleteView;

    public CustomConversationsViewHolder(View itemView) {
        super(itemView);
        deleteView = itemView.findViewById(R.id.tv_delete);
    }

    @Override
    public void onBind(final Conversation conversation) {
        super.onBind(conversation);
        // The delete handler is attached only when the base holder has a listener; the
        // conversation is final so each click reports the item bound at that moment.
        if (onConversationClickListener != null) {
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConversationClickListener.onConversationClick(conversation,
                            ConversationListAdapter.OnConversationClickListener.TYPE.DELETE);
                }
            });
        }
    }
}
