package com.sysavik.im.widget.messages;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView of chat messages, newest at the bottom. Scrolling up to the oldest shown message
 * asks the adapter's OnLoadMoreListener for the next page, once per list size.
 */
public class MessageListView extends RecyclerView {

    private int page;
    private int loadedAtCount = -1;

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true));
    }

    public void setAdapter(final MessageListAdapter<?> adapter) {
        super.setAdapter(adapter);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int total = adapter.getItemCount();
                int lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                if (adapter.loadMoreListener != null && total > 0 && lastVisible == total - 1
                        && total != loadedAtCount) {
                    loadedAtCount = total;
                    adapter.loadMoreListener.onLoadMore(++page, total);
                }
            }
        });
    }
}
