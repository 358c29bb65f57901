/*
 * Binds chat messages into a RecyclerView, using one layout for item type 0 and another for type
 * 1, chosen by the type each MessageBean reports. Both types share one bind path that fills the
 * send time and the default avatar, then shows either the text view or the image view according to
 * the message type.
 */
package com.sysavik.mline.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysavik.mline.R;
import com.sysavik.mline.common.util.ChangeDateFormatUtil;
import com.sysavik.xmpp.greendao.entity.MessageBean;

import java.util.List;

public class ChatAdapter extends BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder> {

    public ChatAdapter(List<MessageBean> data) {
        super(data);

        addItemType(0, R.layout.chatting_item_msg_text_left);
        addItemType(1, R.layout.chatting_item_msg_text_right);
    }

    /**
     * Any other view type falls to default and binds nothing.
     */
    @Override protected void convert(BaseViewHolder helper, MessageBean item) {
        switch (helper.getItemViewType()) {
            case 0:
            case 1:
                helper.setText(R.id.tv_sendtime, ChangeDateFormatUtil.dateTransform(item.getMsgDate()));
                TextView tv=helper.getView(R.id.tv_chatcontent);
                ImageView img=helper.getView(R.id.img_chatcontent);
                ImageView head=helper.getView(R.id.conversationAvatar);
                head.setImageResource(R.mipmap.head);
                // Only "text" and "image" change visibility; any other message type leaves both
                // views' visibility unchanged.
                if ("text".equals(item.getMsgType())){
                    tv.setVisibility(View.VISIBLE);
                    img.setVisibility(View.GONE);
                    tv.setText(item.getMsgContent());
                }else if ("image".equals(item.getMsgType())){
                    tv.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);
                    // For images the content field holds the source that Glide loads, using the
                    // adapter's context.
                    Glide.with(mContext).load(item.getMsgContent()).into(img);
                }
                // This check runs after the type branch, so empty or null content hides both views
                // whatever the type: an "image" message with empty content ends with nothing
                // shown.
                if (TextUtils.isEmpty(item.getMsgContent())){
                    tv.setVisibility(View.GONE);
                    img.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
