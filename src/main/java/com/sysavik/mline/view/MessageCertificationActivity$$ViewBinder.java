/*
 * Copies four required views from the activity's layout into the fields of a
 * MessageCertificationActivity, and clears those fields again on unbind.
 */
package com.sysavik.mline.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sysavik.mline.R;
import com.sysavik.mline.view.widget.CountdownButton;

public class MessageCertificationActivity$$ViewBinder<T extends MessageCertificationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id in source, which fails naming the quoted field if the layout
   * lacks it, then cast to the field's declared type and stored on target.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.register_btn, "field 'tvRegister'");
    target.tvRegister = finder.castView(view, R.id.register_btn, "field 'tvRegister'");
    view = finder.findRequiredView(source, R.id.tv_getCode, "field 'btGetCode'");
    target.btGetCode = finder.castView(view, R.id.tv_getCode, "field 'btGetCode'");
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'tvHint'");
    target.tvHint = finder.castView(view, R.id.tv_hint, "field 'tvHint'");
    view = finder.findRequiredView(source, R.id.edit_code, "field 'editCode'");
    target.editCode = finder.castView(view, R.id.edit_code, "field 'editCode'");
  }

  /**
   * Nulls the same four fields, so target no longer holds references to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvRegister = null;
    target.btGetCode = null;
    target.tvHint = null;
    target.editCode = null;
  }
}
