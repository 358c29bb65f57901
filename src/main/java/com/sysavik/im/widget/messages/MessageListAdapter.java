/*
 * Keeps the messages in one list sorted newest first and turns each into a row whose layout
 * MessageHolders supplies for a view type built from the message's side and content. Each row is a
 * vertical container with a date header TextView above the inflated layout, and binding fills only
 * those views the layout has. The add, update and delete methods change the list and then notify
 * the RecyclerView. Listeners are read at click time, so they can be set after binding.
 */
package com.sysavik.im.widget.messages;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.im.widget.R;
import com.sysavik.im.widget.commons.ImageLoader;
import com.sysavik.im.widget.commons.constant.Constant;
import com.sysavik.im.widget.commons.models.IMessage;
import com.sysavik.im.widget.commons.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Adapter of a MessageListView. Item 0 is the newest message, shown at the bottom. A message is
 * shown outgoing when its display location is TYPE_MESSAGE_RIGHT and as a picture when its type
 * is CONTACT_IMAGE_MESSAGE; a date header stands above the first message of each day.
 */
public class MessageListAdapter<MESSAGE extends IMessage>
        extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {

    /**
     * Index 0 is the newest message; addToStart keeps descending createdAt order, while addToEnd
     * appends without checking it.
     */
    private final List<MESSAGE> items = new ArrayList<>();
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    /**
     * Set once the adapter is attached; until then addToStart cannot scroll.
     */
    private RecyclerView recyclerView;
    /**
     * When null, no date headers are shown at all.
     */
    private DateFormatter.Formatter dateHeadersFormatter;
    /**
     * Package-visible; this adapter only stores it.
     */
    OnLoadMoreListener loadMoreListener;
    private OnMessageClickListener<MESSAGE> onMessageClickListener;
    private OnMessageLongClickListener<MESSAGE> onMessageLongClickListener;
    private OnMessageReSendListener<MESSAGE> onMessageReSendListener;
    private OnAvatarClickListener<MESSAGE> onAvatarClickListener;

    /**
     * senderId is not used to place messages: each message tells its side by getDisplayLocation.
     */
    public MessageListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        // holders needs a layout for each view type that the messages map to.
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemViewType(int position) {
        MESSAGE message = items.get(position);
        int type = Constant.TYPE_MESSAGE_RIGHT.equals(message.getDisplayLocation())
                ? MessageHolders.OUT_TEXT : MessageHolders.IN_TEXT;
        // Adding 2 turns a text type into the matching image type, since IN_IMAGE and OUT_IMAGE
        // are IN_TEXT and OUT_TEXT plus 2: an outgoing picture gives 1 + 2 = 3, OUT_IMAGE, while
        // an incoming text stays 0.
        return Constant.CONTACT_IMAGE_MESSAGE.equals(message.getMessageType()) ? type + 2 : type;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The date header sits above the message layout inside the same item, so item positions
        // stay those of the messages.
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView header = new TextView(parent.getContext());
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.GRAY);
        header.setPadding(0, 16, 0, 8);
        item.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflating against item without attaching keeps the layout's own layout params; addView
        // then places it below the header.
        item.addView(LayoutInflater.from(parent.getContext()).inflate(holders.getLayout(viewType), item, false));
        return new MessageViewHolder(item, header);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        final MESSAGE message = items.get(position);
        Date date = message.getCreatedAt();
        // The older neighbour is the next position, since the list is newest first; the last
        // position has none, so it always gets a header when headers are on and its date is set.
        Date olderDate = position + 1 < items.size() ? items.get(position + 1).getCreatedAt() : null;
        // Comparing yyyyMMdd strings compares calendar days in the device's time zone: position 3
        // on one day and position 4 on the day before give different strings, so position 3 shows
        // a header.
        boolean showHeader = dateHeadersFormatter != null && date != null && (olderDate == null
                || !DateFormatter.format(date, "yyyyMMdd").equals(DateFormatter.format(olderDate, "yyyyMMdd")));
        holder.header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        // Hidden headers are emptied as well, because a recycled holder may still carry an earlier
        // row's text.
        holder.header.setText(showHeader ? dateHeadersFormatter.format(date) : "");
        if (holder.time != null) {
            holder.time.setText(date == null ? "" : DateFormatter.format(date, DateFormatter.Template.TIME));
        }
        if (holder.text != null) {
            holder.text.setText(message.getContent());
        }
        if (holder.userName != null) {
            holder.userName.setText(message.getDisplayName());
        }
        if (holder.avatar != null) {
            // Cleared first so that a recycled row doesn't show the previous avatar while the new
            // one loads, or when no loader is set.
            holder.avatar.setImageDrawable(null);
            if (imageLoader != null) {
                imageLoader.loadImage(holder.avatar, message.getUserAvator(), ImageLoader.ImageType.USER_AVATAR);
            }
            // Listeners are set again on each bind so that they refer to the message now at this
            // position.
            holder.avatar.setOnClickListener(v -> {
                if (onAvatarClickListener != null) onAvatarClickListener.onAvatarClick(message);
            });
        }
        if (holder.image != null && imageLoader != null) {
            holder.image.setImageDrawable(null);
            // A received picture is a URL; a sent one stays the local file it was sent from.
            String content = message.getContent();
            // startsWith http also matches https; null or local content goes to loadSendImage.
            if (content != null && content.startsWith("http")) {
                imageLoader.loadImage(holder.image, content, ImageLoader.ImageType.MESSAGE_IMAGE);
            } else {
                imageLoader.loadSendImage(holder.image, content);
            }
        }
        if (holder.progress != null) {
            // The progress view shows only while the message is sending and the fail view only
            // after a send error, so a message that was sent shows neither.
            holder.progress.setVisibility(Constant.CHAT_ITEM_SENDING.equals(message.getMessageSendType())
                    ? View.VISIBLE : View.GONE);
        }
        if (holder.failImage != null) {
            holder.failImage.setVisibility(Constant.CHAT_ITEM_SEND_ERROR.equals(message.getMessageSendType())
                    ? View.VISIBLE : View.GONE);
            // Tapping the fail view hands this message to the resend listener.
            holder.failImage.setOnClickListener(v -> {
                if (onMessageReSendListener != null) onMessageReSendListener.onMessageReSend(v, message);
            });
        }
        if (holder.bubble != null) {
            holder.bubble.setOnClickListener(v -> {
                if (onMessageClickListener != null) onMessageClickListener.onMessageClick(v, message);
            });
            holder.bubble.setOnLongClickListener(v -> {
                // Without a listener the long press is left unconsumed, so the view's normal touch
                // handling goes on.
                if (onMessageLongClickListener == null) return false;
                onMessageLongClickListener.onMessageLongClick(v, message);
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Adds a new message at the bottom of the list, or above newer ones that came in before it;
     * scroll brings the bottom into view.
     */
    public void addToStart(MESSAGE message, boolean scroll) {
        int position = 0;
        // Skips messages newer than the new one: with createdAt times 10, 8 and 5, a message at 9
        // goes to position 1; a message with an equal time goes before the existing one, since
        // after is false for equal dates.
        while (position < items.size() && items.get(position).getCreatedAt().after(message.getCreatedAt())) {
            position++;
        }
        items.add(position, message);
        notifyItemInserted(position);
        if (scroll && recyclerView != null) {
            // Position 0 holds the newest message, so this shows the one just added when it lands
            // at 0.
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Adds older messages above the shown ones. reverse is true for a list in ascending time
     * order; the given list itself is left as it is.
     */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        List<MESSAGE> older = new ArrayList<>(messages);
        if (reverse) {
            // Ascending input becomes newest first, matching the list's order.
            Collections.reverse(older);
        }
        items.addAll(older);
        // A full refresh also rebinds the former oldest row, whose header depends on the older
        // neighbour just added.
        notifyDataSetChanged();
    }

    public void reset(List<MESSAGE> messages, boolean reverse) {
        items.clear();
        addToEnd(messages, reverse);
    }

    /**
     * Replaces the shown message equal to the given one, e.g. after its send state changed.
     */
    public void update(MESSAGE message) {
        // indexOf uses equals, so unless the message class overrides it, only the very same
        // instance is found.
        int position = items.indexOf(message);
        if (position >= 0) {
            items.set(position, message);
            notifyItemChanged(position);
        }
    }

    public void delete(MESSAGE message) {
        // Only the first equal message is removed; the full refresh lets the rows next to the gap
        // recompute their date headers.
        if (items.remove(message)) {
            notifyDataSetChanged();
        }
    }

    public void deleteById(String id) {
        for (int i = 0; i < items.size(); i++) {
            // Ids are compared as text, so an id of 42 matches the string 42; only the first match
            // is removed.
            if (String.valueOf(items.get(i).getId()).equals(id)) {
                items.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setDateHeadersFormatter(DateFormatter.Formatter dateHeadersFormatter) {
        // Rows that are already bound change only when they are bound again.
        this.dateHeadersFormatter = dateHeadersFormatter;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnMessageClickListener(OnMessageClickListener<MESSAGE> onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    public void setOnMessageLongClickListener(OnMessageLongClickListener<MESSAGE> onMessageLongClickListener) {
        this.onMessageLongClickListener = onMessageLongClickListener;
    }

    public void setOnMessageReSendListener(OnMessageReSendListener<MESSAGE> onMessageReSendListener) {
        this.onMessageReSendListener = onMessageReSendListener;
    }

    public void setOnAvatarClickListener(OnAvatarClickListener<MESSAGE> onAvatarClickListener) {
        this.onAvatarClickListener = onAvatarClickListener;
    }

    /**
     * Views missing from a layout stay null here and are skipped when binding.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {

        final TextView header;
        final View bubble;
        final TextView text;
        final TextView time;
        final TextView userName;
        final ImageView avatar;
        final ImageView image;
        final View progress;
        final View failImage;

        MessageViewHolder(View itemView, TextView header) {
            super(itemView);
            this.header = header;
            bubble = itemView.findViewById(R.id.bubble);
            text = itemView.findViewById(R.id.messageText);
            time = itemView.findViewById(R.id.messageTime);
            userName = itemView.findViewById(R.id.messageUserName);
            avatar = itemView.findViewById(R.id.messageUserAvatar);
            image = itemView.findViewById(R.id.image);
            progress = itemView.findViewById(R.id.messageProgress);
            failImage = itemView.findViewById(R.id.messageFailImage);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public interface OnMessageClickListener<MESSAGE extends IMessage> {
        void onMessageClick(View view, MESSAGE message);
    }

    public interface OnMessageLongClickListener<MESSAGE extends IMessage> {
        void onMessageLongClick(View view, MESSAGE message);
    }

    public interface OnMessageReSendListener<MESSAGE extends IMessage> {
        void onMessageReSend(View view, MESSAGE message);
    }

    public interface OnAvatarClickListener<MESSAGE extends IMessage> {
        void onAvatarClick(MESSAGE message);
    }
}
