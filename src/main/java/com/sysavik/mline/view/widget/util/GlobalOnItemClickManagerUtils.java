package com.sysavik.mline.view.widget.util;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Links the emotion grid to the chat's EditText: a tapped emotion is inserted at the cursor, the
 * DELETE cell deletes like the keyboard's delete key.
 */
public class GlobalOnItemClickManagerUtils {

    public static final String DELETE = "⌫";

    private static GlobalOnItemClickManagerUtils instance;

    private EditText mEditText;

    public static synchronized GlobalOnItemClickManagerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalOnItemClickManagerUtils();
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return (parent, view, position, id) -> {
            String item = (String) parent.getAdapter().getItem(position);
            if (DELETE.equals(item)) {
                mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                mEditText.getText().replace(Math.max(mEditText.getSelectionStart(), 0),
                        Math.max(mEditText.getSelectionEnd(), 0), item);
            }
        };
    }
}
