/*
 * Backs a RecyclerView of chat conversations. The adapter owns the row list, inflates one layout
 * for every row and builds each holder by reflection from a given class. On each bind it hands the
 * holder the current image loader, click listeners and date formatter, then calls onBind.
 * ConversationViewHolder fills in the name, time, last-message preview, avatar and unread bubble,
 * and styles them from a ConversationListStyle. The adapter passes that style only when a holder
 * is created, so setStyle has to come before the first rows are built. Every list edit is paired
 * with the matching RecyclerView notify call so that animations and positions stay in step.
 */
package com.sysavik.im.widget.conversations;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.im.widget.R;
import com.sysavik.im.widget.commons.ImageLoader;
import com.sysavik.im.widget.commons.ViewHolder;
import com.sysavik.im.widget.commons.constant.Constant;
import com.sysavik.im.widget.commons.models.IConversation;
import com.sysavik.im.widget.commons.models.IMessage;
import com.sysavik.im.widget.commons.utils.DateFormatUtils;
import com.sysavik.im.widget.commons.utils.DateFormatter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * CONVERSATION is the caller's conversation model, and all rows share a single view type.
 */
public class ConversationListAdapter<CONVERSATION extends IConversation>
        extends RecyclerView.Adapter<ConversationListAdapter.BaseConversationViewHolder> {

    /**
     * Rows in display order, so index i here is adapter position i; several edit methods replace a
     * null list with a fresh empty one.
     */
    private List<CONVERSATION> items;

    /**
     * Inflated for every row; any view id the holder looks up that is absent from this layout
     * leaves the matching holder field null.
     */
    private int itemLayoutId;
    /**
     * Needs a constructor taking a single View; that constructor may be non-public, because it is
     * made accessible before use.
     */
    private Class<? extends BaseConversationViewHolder> holderClass;
    private ImageLoader imageLoader;
    private OnConversationClickListener<CONVERSATION> onConversationClickListener;
    private OnConversationLongClickListener<CONVERSATION> onConversationLongClickListener;
    /**
     * Optional; when it is null, or returns null for a date, the holder falls back to its own time
     * format.
     */
    private DateFormatter.Formatter datesFormatter;
    /**
     * Given to ConversationViewHolder instances only at creation, so changing it later does not
     * restyle holders that already exist.
     */
    private ConversationListStyle conversationListStyle;


    public ConversationListAdapter(@LayoutRes int itemLayoutId,
                                   Class<? extends BaseConversationViewHolder> holderClass,
                                   ImageLoader imageLoader) {
        this.items = new ArrayList<>();
        this.itemLayoutId = itemLayoutId;
        this.holderClass = holderClass;
        this.imageLoader = imageLoader;
    }

    /**
     * Uses the library's default row layout together with ConversationViewHolder.
     */
    public ConversationListAdapter(ImageLoader imageLoader) {
        this(R.layout.item_conversation, ConversationViewHolder.class, imageLoader);
    }

    public ConversationListAdapter(@LayoutRes int itemLayoutId, ImageLoader imageLoader) {
        this(itemLayoutId, ConversationViewHolder.class, imageLoader);
    }

    @Override
    public BaseConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(itemLayoutId, parent, false);
        BaseConversationViewHolder holder = null;
        try {
            // Reflection lets callers supply any BaseConversationViewHolder subclass, but the
            // lookup needs an exact (View) constructor; a subclass with only other constructors
            // fails here.
            Constructor<? extends BaseConversationViewHolder> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            holder = constructor.newInstance(view);
            // Only the default holder type receives the style, so other subclasses have to style
            // themselves.
            if (holder instanceof ConversationViewHolder) {
                ((ConversationViewHolder) holder).setConversationListStyle(conversationListStyle);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseConversationViewHolder holder, int position) {
        // Collaborators are pushed on every bind because holders are recycled across positions,
        // and the adapter's loader, listeners or formatter may have been replaced since the holder
        // was created.
        holder.setImageLoader(imageLoader);
        holder.setOnConversationClickListener(onConversationClickListener);
        holder.setOnConversationLongClickListener(onConversationLongClickListener);
        holder.setDateFormatter(datesFormatter);
        holder.onBind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Removes only the first conversation whose id equals id, using TextUtils.equals, so a null id
     * matches a null conversation id; nothing happens when no row matches.
     */
    public void deleteById(String id) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getConversationId(), id)) {
                items.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Empties the list in place, so a list handed in through setItems is emptied for the caller
     * too.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself rather than a copy, so later outside edits show up here only
     * after a notify call.
     */
    public void setItems(List<CONVERSATION> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows: with 3 rows and 2 new ones, positions 3 and 4 are reported
     * as inserted. A null list is ignored.
     */
    public void addItems(List<CONVERSATION> conversations) {
        if (conversations != null) {
            if (items == null) {
                this.items = new ArrayList<>();
            }
            int currentSize = items.size();
            this.items.addAll(conversations);
            notifyItemRangeInserted(currentSize, conversations.size());
        }
    }

    /**
     * New conversations go to the top by default.
     */
    public void addItem(CONVERSATION conversation) {
        addItem(0, conversation);
    }

    /**
     * Positions out of range are clamped instead of throwing: with 4 rows, position 9 becomes 4
     * (an append) and -2 becomes 0.
     */
    public void addItem(int position, CONVERSATION conversation) {
        if (items == null) {
            this.items = new ArrayList<>();
        }
        if (position > items.size()) {
            position = items.size();
        }
        if (position < 0) {
            position = 0;
        }
        items.add(position, conversation);
        notifyItemInserted(position);
    }

    /**
     * Positions outside 0..size-1 are silently ignored, and nothing is added in their place.
     */
    public void updateItem(int position, CONVERSATION conversation) {
        if (items == null) {
            this.items = new ArrayList<>();
        }
        if (position >= items.size() || position < 0) {
            return;
        }
        items.set(position, conversation);
        notifyItemChanged(position);
    }

    /**
     * Replaces only the first conversation with the same id and leaves the list unchanged if none
     * matches; unlike updateConversationWithMessage, it keeps the row where it is.
     */
    public void updateItemById(CONVERSATION conversation) {
        if (items == null) {
            this.items = new ArrayList<>();
        }
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getConversationId(), conversation.getConversationId())) {
                items.set(i, conversation);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Searches through all conversations and, if one with the given id exists, sets its last message
     * and moves it to the top.
     *
     * @param itemId     the updating conversation identifier
     * @param newMessage new message to set as last message of the conversation
     * @return {@code true} if the conversation was found and updated, {@code false} otherwise.
     */
    @SuppressWarnings("unchecked")
    public boolean updateConversationWithMessage(String itemId, IMessage newMessage) {
        if (items != null) {
            boolean isUpdated = false;
            for (int i = 0; i < items.size(); i++) {
                if (TextUtils.equals(items.get(i).getConversationId(), itemId)) {
                    // The conversation object is changed in place, so the caller's own references
                    // see the new last message as well.
                    items.get(i).setLastMessage(newMessage);
                    isUpdated = true;
                    // The change is reported at index i while the row is still there, and the move
                    // is reported after it.
                    notifyItemChanged(i);
                    // The conversation moves to the top and the ones above it move down one, as
                    // notifyItemMoved tells. For example, updating D in [A,B,C,D] gives [D,A,B,C].
                    if (i != 0) {
                        items.add(0, items.remove(i));
                        notifyItemMoved(i, 0);
                    }
                    break;
                }
            }
            return isUpdated;
        }
        return false;
    }

    /**
     * Renames the first conversation whose source id equals userGid, in place, then stops. No
     * notify call is made, so the visible row shows the new name only when it is next bound.
     */
    public void updateConversationWhenMarknameChanged(String userGid, String newMarkname) {
        int size;
        int i;
        CONVERSATION iConversation;
        if (items != null) {
            for (i = 0, size = items.size(); i < size; i++) {
                iConversation = items.get(i);
                // The non-null check keeps a conversation with a null source id from matching a
                // null userGid, which TextUtils.equals alone would treat as equal.
                if (iConversation.getSourceId() != null && TextUtils.equals(iConversation.getSourceId(), userGid)) {
                    iConversation.setConversationName(newMarkname);
                    return;
                }
            }
        }
    }

    public void sortByLastMessageDate() {
        sort(new Comparator<CONVERSATION>() {
            @Override
            public int compare(CONVERSATION o1, CONVERSATION o2) {
                // Newest first, and equal dates compare as 0. A conversation with no last message
                // yet counts as the oldest; a last message needs a non-null creation date.
                Date date1 = o1.getTheLastMessage() == null ? new Date(0) : o1.getTheLastMessage().getCreatedAt();
                Date date2 = o2.getTheLastMessage() == null ? new Date(0) : o2.getTheLastMessage().getCreatedAt();
                // Returns -1 when o1 is newer, so it sorts ahead: last messages at 10:05 and 09:30
                // give -1 and keep the 10:05 conversation first.
                return date1.after(date2) ? -1 : (date1.before(date2) ? 1 : 0);
            }
        });
    }

    /**
     * Sorts the list in place and redraws every row. Collections.sort is stable, so equal elements
     * keep their current order. The list must be modifiable: an unmodifiable list given to
     * setItems throws UnsupportedOperationException here.
     */
    public void sort(Comparator<CONVERSATION> comparator) {
        Collections.sort(items, comparator);
        notifyDataSetChanged();
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public OnConversationClickListener getOnConversationClickListener() {
        return onConversationClickListener;
    }

    public void setOnConversationClickListener(OnConversationClickListener<CONVERSATION> listener) {
        this.onConversationClickListener = listener;
    }

    public OnConversationLongClickListener getOnConversationLongClickListener() {
        return onConversationLongClickListener;
    }

    public void setOnConversationLongClickListener(OnConversationLongClickListener<CONVERSATION> listener) {
        this.onConversationLongClickListener = listener;
    }

    /**
     * Takes effect at each row's next bind.
     */
    public void setDatesFormatter(DateFormatter.Formatter datesFormatter) {
        this.datesFormatter = datesFormatter;
    }

    /**
     * Set style
     *
     * @param style
     */
    public void setStyle(ConversationListStyle style) {
        // Reaches only holders created after this call, and the default holder reads the style on
        // every bind, so set it before the adapter builds its first rows.
        this.conversationListStyle = style;
    }

    /*
     * INTERFACES
     * */
    public interface OnConversationClickListener<CONVERSATION extends IConversation> {

        /**
         * clickType separates a normal tap from a delete action; the holder shown here only ever
         * sends NORMAL.
         */
        void onConversationClick(CONVERSATION conversation, TYPE clickType);

        enum TYPE {
            NORMAL,
            DELETE
        }
    }

    public interface OnConversationLongClickListener<CONVERSATION extends IConversation> {

        /**
         * view is the row container that was long-pressed.
         */
        void onConversationLongClick(View view, CONVERSATION conversation);
    }

    /**
     * Default row holder: it finds the default layout's views once and fills them on every bind
     * from the conversation and conversationListStyle.
     */
    public static class ConversationViewHolder<CONVERSATION extends IConversation>
            extends BaseConversationViewHolder<CONVERSATION> {

        protected ViewGroup root;
        protected ViewGroup container;
        protected TextView tvName;
        protected TextView tvDate;
        protected TextView tvLastMessage;
        protected TextView tvBubble;
        protected ImageView ivAvatar;
        protected TextView tvLastMessageUser;
        protected ViewGroup dividerContainer;
        protected View divider;
        /**
         * Set by the adapter right after construction, then read directly on each bind.
         */
        protected ConversationListStyle conversationListStyle;


        /**
         * The view lookups run once per holder, not on every bind; the style methods skip any
         * field left null.
         */
        public ConversationViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.conversationRootLayout);
            container = itemView.findViewById(R.id.conversationContainer);
            tvName = itemView.findViewById(R.id.conversationName);
            tvDate = itemView.findViewById(R.id.conversationDate);
            tvLastMessage = itemView.findViewById(R.id.conversationLastMessage);
            tvBubble = itemView.findViewById(R.id.conversationUnreadBubble); //icon tin nhắn chưa đọc
            ivAvatar = itemView.findViewById(R.id.conversationAvatar);
            tvLastMessageUser = itemView.findViewById(R.id.conversationLastMessageUserName);
            dividerContainer = itemView.findViewById(R.id.conversationDividerContainer);
            divider = itemView.findViewById(R.id.conversationDivider);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBind(final CONVERSATION conversation) {

            //đặt theme
            if (conversation.getUnreadCount() > 0) {
                // Unread rows change only the date's color and style. The other branch resets the
                // date along with the name and message views, which a recycled holder needs after
                // it has shown an unread row.
                applyUnreadStyle();
            } else {
                applyDefaultStyle();
            }

            // tên cuộc hội thoại
            tvName.setText(conversation.getConversationName());

            // thời gian
            if (!TextUtils.isEmpty(conversation.getUpdateTime())) {
                // The update time holds epoch milliseconds as decimal text; a non-numeric value
                // throws NumberFormatException. When the time is empty, the date view is not
                // touched.
                Date date = new Date(new Long(conversation.getUpdateTime()));
                String text = null;
                if (dateFormatter != null) {
                    text = dateFormatter.format(date);
                }
                // The caller's formatter wins whenever it returns text; a formatter that returns
                // null for some dates leaves those rows in the holder's plain TIME format.
                tvDate.setText(text == null ? getDateString(date) : text);
            }

            // UserName người chat cuối cùng
            if (conversation == null || conversation.getMessageId() == null || conversation.getMessageId() == 0L) {
                // A missing or zero message id means there is no last message to preview, so both
                // preview texts are blanked.
                Timber.d("消息Id为空");
                tvLastMessageUser.setVisibility(View.VISIBLE);
                tvLastMessageUser.setText("");
                tvLastMessage.setText("");
            } else {
                if (conversation.getTheLastMessage() != null) {
                    // Only group conversations (type TYPE_CHAT_ROOM) show the sender's display
                    // name followed by a colon; other types hide the sender view.
                    if (conversation.getType().equals(Constant.TYPE_CHAT_ROOM)) {
                        tvLastMessageUser.setVisibility(View.VISIBLE);
                        tvLastMessageUser.setText(conversation.getTheLastMessage().getDisplayName() + ":");
                    } else {
                        tvLastMessageUser.setVisibility(View.GONE);
                    }
                    // 内容
                    if (conversation.getTheLastMessage().getMessageType().equals(Constant.CONTACT_TEXT_MESSAGE)) {
                        // Only text messages show their content. Images show a fixed label, any
                        // other kind no preview.
                        tvLastMessage.setText(conversation.getTheLastMessage().getContent());
                    } else if (conversation.getTheLastMessage().getMessageType().equals(Constant.CONTACT_IMAGE_MESSAGE)) {
                        tvLastMessage.setText("[图片]");
                    } else {
                        tvLastMessage.setText("");
                    }
                }
            }

            if (imageLoader != null) {
                // The photo URL is passed to the loader unchanged; loading is skipped only when no
                // loader was set.
                imageLoader.loadImage(ivAvatar, conversation.getConversationPhoto(), ImageLoader.ImageType.USER_AVATAR);
            }

            // 未读消息图标
            tvBubble.setText(DateFormatUtils.formateUnreadCount(conversation.getUnreadCount()));

            // Recomputed on every bind and overriding the setting from applyStyle: the bubble
            // shows only when the style enables it and the count is above zero, so 150 unread
            // shows "99+" and 0 hides it.
            tvBubble.setVisibility(conversationListStyle.isUnreadBubbleEnabled() && conversation.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);

            if (onConversationClickListener != null) {
                // The handler captures this bind's conversation, so a reused container reports the
                // conversation it currently shows.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConversationClickListener.onConversationClick(conversation, OnConversationClickListener.TYPE.NORMAL);

                    }
                });
            }
            if (onConversationLongClickListener != null) {
                container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onConversationLongClickListener.onConversationLongClick(v, conversation);
                        // Returning true consumes the long press, so no normal click follows it.
                        return true;
                    }
                });
            }
        }

        /**
         * Fallback date text for when no formatter is set or it returns null; subclasses can
         * override it.
         */
        protected String getDateString(Date date) {
            return DateFormatter.format(date, DateFormatter.Template.TIME);
        }

        protected ConversationListStyle getConversationListStyle() {
            return conversationListStyle;
        }

        /**
         * Called by the adapter right after construction; it applies the size, color and padding
         * settings that do not depend on a row's data.
         */
        protected void setConversationListStyle(ConversationListStyle style) {
            this.conversationListStyle = style;
            applyStyle();
        }

        private void applyStyle() {
            if (conversationListStyle != null) {

                if (tvDate != null) {
                    tvDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, conversationListStyle.getDateSize());

                }

                if (divider != null) {
                    divider.setBackgroundColor(conversationListStyle.getDividerColor());

                }

                if (dividerContainer != null) {
                    dividerContainer.setPadding(conversationListStyle.getDividerLeftPadding(), 0,
                            conversationListStyle.getDividerRightPadding(), 0);
                }

                if (ivAvatar != null) {
                    // This runs from onCreateViewHolder before the row is laid out, so editing the
                    // layout params object directly is enough.
                    ivAvatar.getLayoutParams().width = conversationListStyle.getAvatarWidth();
                    ivAvatar.getLayoutParams().height = conversationListStyle.getAvatarHeight();
                }

                if (tvBubble != null) {
                    // The bubble's background must be a GradientDrawable, such as a shape
                    // drawable; any other background type throws ClassCastException here.
                    GradientDrawable bgShape = (GradientDrawable) tvBubble.getBackground();
                    bgShape.setColor(conversationListStyle.getUnreadBubbleBackgroundColor());
                    // This first visibility is overridden for each row in onBind.
                    tvBubble.setVisibility(conversationListStyle.isUnreadBubbleEnabled() ? View.VISIBLE : View.GONE);
                    tvBubble.setTextSize(TypedValue.COMPLEX_UNIT_PX, conversationListStyle.getUnreadBubbleTextSize());
                    tvBubble.setTextColor(conversationListStyle.getUnreadBubbleTextColor());
                    // Applies the style on top of the current typeface, so a bold style keeps the
                    // font family and makes it bold.
                    tvBubble.setTypeface(tvBubble.getTypeface(), conversationListStyle.getUnreadBubbleTextStyle());
                }
            }
        }

        /**
         * Sets every color and text style a read row uses; it runs on each bind of a row with no
         * unread messages.
         */
        private void applyDefaultStyle() {
            if (conversationListStyle != null) {
                if (root != null) {
                    root.setBackgroundColor(conversationListStyle.getItemBackground());
                }
                if (tvName != null) {
                    tvName.setTextColor(conversationListStyle.getTitleTextColor());
                    tvName.setTypeface(tvName.getTypeface(), conversationListStyle.getTitleTextStyle());
                }
                if (tvDate != null) {
                    tvDate.setTextColor(conversationListStyle.getDateColor());
                    tvDate.setTypeface(tvDate.getTypeface(), conversationListStyle.getDateStyle());
                }
                if (tvLastMessage != null) {
                    tvLastMessage.setTextColor(conversationListStyle.getMessageTextColor());
                    tvLastMessage.setTypeface(tvLastMessage.getTypeface(), conversationListStyle.getMessageTextStyle());
                }
                if (tvLastMessageUser != null) {
                    // The sender name reuses the message text color but takes its own text style.
                    tvLastMessageUser.setTextColor(conversationListStyle.getMessageTextColor());
                    tvLastMessageUser.setTypeface(tvLastMessageUser.getTypeface(), conversationListStyle.getLastMessageUserNameTextStyle());
                }
            }
        }

        /**
         * Only the date differs for unread rows; the name and message keep whatever colors they
         * already have.
         */
        private void applyUnreadStyle() {
            if (conversationListStyle != null && tvDate != null) {
                tvDate.setTextColor(conversationListStyle.getUnreadDateColor());
                tvDate.setTypeface(tvDate.getTypeface(), conversationListStyle.getUnreadDateStyle());
            }
        }
    }

    /**
     * Holds the collaborators the adapter pushes on each bind; subclasses implement onBind and
     * read these fields there. Three of the setters are package-private, so only code in this
     * package, such as this adapter, can call them.
     */
    public abstract static class BaseConversationViewHolder<CONVERSATION extends IConversation>
            extends ViewHolder<CONVERSATION> {

        protected ImageLoader imageLoader;
        protected OnConversationClickListener<CONVERSATION> onConversationClickListener;
        protected OnConversationLongClickListener<CONVERSATION> onConversationLongClickListener;
        /**
         * May be null, and subclasses must then fall back to their own formatting.
         */
        protected DateFormatter.Formatter dateFormatter;

        public BaseConversationViewHolder(View itemView) {
            super(itemView);
        }

        void setImageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
        }

        void setOnConversationClickListener(OnConversationClickListener<CONVERSATION> listener) {
            onConversationClickListener = listener;
        }

        void setOnConversationLongClickListener(OnConversationLongClickListener<CONVERSATION> listener) {
            onConversationLongClickListener = listener;
        }

        public void setDateFormatter(DateFormatter.Formatter dateFormatter) {
            this.dateFormatter = dateFormatter;
        }
    }
}
