/*
 * Builds its three children in code, with no layout file, and forwards clicks to listeners that
 * may be set at any time, since each click reads the current listener field. A click while no
 * listener is set does nothing.
 */
package com.sysavik.im.widget.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Input row: an attachment button, the text field and a send button. Send hands the text to the
 * InputListener and clears the field when the listener accepts it.
 */
public class MessageInput extends LinearLayout {

    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button attachmentButton = new Button(context);
        attachmentButton.setText("+");
        final EditText messageInput = new EditText(context);
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        addView(attachmentButton);
        // Width 0 with weight 1 lets the text field take all the width that the two buttons leave.
        addView(messageInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(sendButton);
        attachmentButton.setOnClickListener(v -> {
            if (attachmentsListener != null) attachmentsListener.onAddAttachments();
        });
        sendButton.setOnClickListener(v -> {
            // The field is cleared only when onSubmit returns true, so a rejected message stays in
            // the field for editing.
            if (inputListener != null && inputListener.onSubmit(messageInput.getText())) {
                messageInput.setText("");
            }
        });
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        this.attachmentsListener = attachmentsListener;
    }

    public interface InputListener {
        /**
         * Return true to accept the text and have the field cleared.
         */
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }
}
