/*
 * Modal loading dialog: the base dialog is given its layout via getContentView, and show(String)
 * displays it, then writes the caller's message into the layout's text view.
 */
package com.sysavik.mline.view.widget.dialog;

import android.content.Context;
import android.widget.TextView;

import com.sysavik.mline.R;
import com.sysavik.mline.common.util.dialog.BaseDialog;

/**
 * Dialog that shows layout_loading_dialog with a message.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_loading_dialog;
    }

    /**
     * Left empty because the only dynamic content, the message, is set in show(String).
     */
    @Override
    protected void initView() {

    }

    /**
     * Calls show() first, so the message view is looked up after the dialog is displayed.
     */
    public void show(String message) {
        show();
        ((TextView) findViewById(R.id.loading_message)).setText(message);
    }
}
