package com.sysavik.mline.common.util.dialog;

import android.content.Context;

import com.sysavik.mline.R;

/**
 * Dialog that shows layout_loading_dialog as is.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_loading_dialog;
    }

    @Override
    protected void initView() {

    }
}
