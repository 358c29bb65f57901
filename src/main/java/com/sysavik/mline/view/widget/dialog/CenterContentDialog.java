/*
 * Centered confirmation dialog with a title, a content line and two buttons, set up through
 * chained setters that each return the dialog. The layout is inflated and its views are wired in
 * the constructor, so text, colors and the listener can all be set before show. onCreate runs on
 * first show and only attaches that prebuilt view. Either button reports LEFT or RIGHT to the
 * optional listener and then dismisses the dialog.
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

public class CenterContentDialog extends Dialog {

    /**
     * Values passed as the which argument of OnClickListener: 1 for the left button, 2 for the
     * right.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    private Context mContext;

    private View vContentView;
    private TextView vTitle;
    private TextView vContent;
    private Button vLeft;
    private Button vRight;

    /**
     * May stay null; the buttons then only dismiss the dialog.
     */
    private OnClickListener mListener;

    public CenterContentDialog(@NonNull Context context) {
        super(context, R.style.center_content_dialog);
        mContext = context;
        vContentView = LayoutInflater.from(context).inflate(R.layout.dialog_centercontent, null);
        initViews();
        initListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the view inflated in the constructor instead of inflating here, so setters
        // called before show have already changed the views that appear.
        setContentView(vContentView);
    }

    private void initViews() {
        vTitle = vContentView.findViewById(R.id.dialog_centercontent_title);
        vContent = vContentView.findViewById(R.id.dialog_centercontent_content);
        vLeft = vContentView.findViewById(R.id.dialog_centercontent_button_left);
        vRight = vContentView.findViewById(R.id.dialog_centercontent_button_right);
    }

    private void initListeners() {
        vLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener runs before dismiss, so it gets the dialog while it is still
                    // showing.
                    mListener.onClick(CenterContentDialog.this, vLeft, LEFT);
                }
                CenterContentDialog.this.dismiss();
            }
        });

        vRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(CenterContentDialog.this, vRight, RIGHT);
                }
                CenterContentDialog.this.dismiss();
            }
        });
    }

    public CenterContentDialog highlightLeft() {
        // Uses the app's standard_subred color; the overload below accepts any color resource.
        vLeft.setTextColor(CompatUtil.getColor(mContext, R.color.standard_subred));
        return this;
    }

    public CenterContentDialog highlightLeft(@ColorRes int resColorId) {
        vLeft.setTextColor(CompatUtil.getColor(mContext, resColorId));
        return this;
    }

    public CenterContentDialog highlightRight() {
        vRight.setTextColor(CompatUtil.getColor(mContext, R.color.standard_subred));
        return this;
    }

    public CenterContentDialog highlightRight(@ColorRes int resColorId) {
        vRight.setTextColor(CompatUtil.getColor(mContext, resColorId));
        return this;
    }

    public CenterContentDialog setTitle(String title) {
        vTitle.setText(title);
        return this;
    }

    public CenterContentDialog setContent(String content) {
        vContent.setText(content);
        // Forces the content line visible, so it appears when this setter is called even if the
        // layout starts it hidden.
        vContent.setVisibility(View.VISIBLE);
        return this;
    }

    public CenterContentDialog setLeft(String text) {
        vLeft.setText(text);
        return this;
    }

    public CenterContentDialog setRight(String text) {
        vRight.setText(text);
        return this;
    }

    public CenterContentDialog setListener(OnClickListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnClickListener {
        void onClick(Dialog dialog, View v, int which);
    }

}
