/*
 * Single-button notice dialog. Title, description and button label are set through chained setters
 * before show. The button passes its click to an optional View.OnClickListener and then dismisses,
 * and touches outside the dialog do not close it.
 */
package com.sysavik.mline.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvorio.framework.common.utils.CompatUtil;
import com.sysavik.mline.R;

public class ConfirmDialog extends Dialog {

    private Context mContext;

    private View vContentView;
    private TextView vTitle;
    private TextView vDesc;
    private Button vButton;
    private View.OnClickListener listener;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.center_content_dialog);
        mContext = context;
        vContentView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        initViews();
        initListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(vContentView);
        // Outside touches are ignored, so the dialog closes through its button or the back key.
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        vTitle = vContentView.findViewById(R.id.dialog_confirm_title);
        vDesc = vContentView.findViewById(R.id.dialog_confirm_desc);
        vButton = vContentView.findViewById(R.id.dialog_confirm_button);
    }

    private void initListeners() {
        vButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the button view itself, not the dialog.
                    listener.onClick(v);
                }
                ConfirmDialog.this.dismiss();
            }
        });
    }

    public ConfirmDialog highlight(){
        // The default highlight uses standard_red, while the two-button dialogs default to
        // standard_subred.
        vButton.setTextColor(CompatUtil.getColor(mContext, R.color.standard_red));
        return this;
    }

    public ConfirmDialog highlight(@ColorRes int resId){
        vButton.setTextColor(CompatUtil.getColor(mContext, resId));
        return this;
    }

    public ConfirmDialog setTitle(String title) {
        vTitle.setText(title);
        // Title and description rows become visible only through their setters; a row that is
        // never set keeps the layout's own visibility.
        vTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setContent(String content) {
        vDesc.setText(content);
        vDesc.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setButtonText(String text) {
        vButton.setText(text);
        return this;
    }

    public ConfirmDialog setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

}
