/*
 * Gives beforeTextChanged and onTextChanged empty bodies and leaves afterTextChanged abstract, so
 * subclasses write only that one.
 */
package com.sysavik.mline.common;

import android.text.TextWatcher;

/**
 * TextWatcher for callers that only need afterTextChanged.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
