/*
 * Centered dialog with one text field and two buttons, set up through chained setters that return
 * the dialog. Views are inflated and wired in the constructor so that configuration can come
 * before show; onCreate only attaches them. Each button passes LEFT or RIGHT and the field's
 * current text to the optional listener, then dismisses. setMaxLength installs a length filter and
 * stores the limit, and the watcher added by setMaxLengthToast compares each edit against that
 * limit.
 */
package com.sysavik.mline.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvorio.framework.common.utils.CompatUtil;
import com.sysavik.mline.R;
import com.sysavik.mline.common.SimpleTextWatcher;

public class CenterInputDialog extends Dialog {

    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    private Context mContext;

    private View vContentView;
    private TextView vTitle;
    private EditText vContent;
    private TextView vDesc;
    private Button vLeft;
    private Button vRight;

    private OnClickListener mListener;

    public CenterInputDialog(@NonNull Context context) {
        super(context, R.style.center_content_dialog);
        mContext = context;
        vContentView = LayoutInflater.from(context).inflate(R.layout.dialog_centerinput, null);
        initViews();
        initListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(vContentView);
    }

    private void initViews() {
        vTitle = vContentView.findViewById(R.id.dialog_input_title);
        vContent = vContentView.findViewById(R.id.dialog_input_content);
        vDesc = vContentView.findViewById(R.id.dialog_input_desc);
        vLeft = vContentView.findViewById(R.id.dialog_input_button_left);
        vRight = vContentView.findViewById(R.id.dialog_input_button_right);
    }

    private void initListeners() {
        vLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The text is read at click time, so the listener gets whatever is in the
                    // field then, which may be an empty string.
                    mListener.onClick(CenterInputDialog.this, vLeft, LEFT, vContent.getText().toString());
                }
                CenterInputDialog.this.dismiss();
            }
        });

        vRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(CenterInputDialog.this, vRight, RIGHT, vContent.getText().toString());
                }
                CenterInputDialog.this.dismiss();
            }
        });
    }

    public CenterInputDialog highlightLeft() {
        vLeft.setTextColor(CompatUtil.getColor(mContext, R.color.standard_subred));
        return this;
    }

    public CenterInputDialog highlightLeft(@ColorRes int resColorId) {
        vLeft.setTextColor(CompatUtil.getColor(mContext, resColorId));
        return this;
    }

    public CenterInputDialog highlightRight() {
        vRight.setTextColor(CompatUtil.getColor(mContext, R.color.standard_subred));
        return this;
    }

    public CenterInputDialog highlightRight(@ColorRes int resColorId) {
        vRight.setTextColor(CompatUtil.getColor(mContext, resColorId));
        return this;
    }


    public CenterInputDialog setTitle(String title) {
        vTitle.setText(title);
        return this;
    }

    public CenterInputDialog setContent(String content) {
        // Null or empty input is ignored and keeps the current text; any other text replaces it
        // and moves the cursor to its end.
        if (!TextUtils.isEmpty(content)) {
            vContent.setText(content);
            vContent.setSelection(content.length());
        }
        return this;
    }

    public CenterInputDialog setHint(String hint) {
        // A null or empty hint keeps the hint that the layout defines.
        if (!TextUtils.isEmpty(hint)) {
            vContent.setHint(hint);
        }
        return this;
    }

    public CenterInputDialog setDescription(String description) {
        // Null or empty hides the description row as GONE, so it takes no space; any other text is
        // shown.
        if (TextUtils.isEmpty(description)) {
            vDesc.setVisibility(View.GONE);
        } else {
            vDesc.setText(description);
            vDesc.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CenterInputDialog setEncryptionEnable(boolean enable) {
        // Enabling sets the password input variation and masks the characters; disabling only sets
        // the plain text input class.
        if (enable) {
            vContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            vContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            vContent.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        return this;
    }

    public CenterInputDialog setLeft(String text) {
        vLeft.setText(text);
        return this;
    }

    public CenterInputDialog setRight(String text) {
        vRight.setText(text);
        return this;
    }

    public CenterInputDialog setListener(OnClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Stays at Integer.MAX_VALUE until setMaxLength is called; the toast watcher reads it on every
     * edit.
     */
    private int maxLength = Integer.MAX_VALUE;

    public CenterInputDialog setMaxLength(int length) {
        maxLength = length;
        // Replaces any filters already on the field with this single length filter.
        vContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    public CenterInputDialog setMaxLengthToast(String text) {
        vContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires each time the length lands exactly on the limit. With a limit of 15,
                // typing the 15th character shows the toast, and deleting back to 14 and typing
                // again shows it again. maxLength is read at edit time, so this setter and
                // setMaxLength can be called in either order. Without setMaxLength the limit stays
                // at Integer.MAX_VALUE.
                if (s.toString().length() == maxLength) {
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return this;
    }

    public interface OnClickListener {
        void onClick(Dialog dialog, View v, int which, String content);
    }
}
