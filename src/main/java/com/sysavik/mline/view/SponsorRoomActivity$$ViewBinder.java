/*
 * Binds the room-name EditText and the add button of the room creation screen into the target
 * activity, and nulls both on unbind.
 */
package com.sysavik.mline.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class SponsorRoomActivity$$ViewBinder<T extends SponsorRoomActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id in the layout makes findRequiredView fail with an error naming the field.
    view = finder.findRequiredView(source, R.id.etUserName, "field 'etUserName'");
    target.etUserName = finder.castView(view, R.id.etUserName, "field 'etUserName'");
    view = finder.findRequiredView(source, R.id.addBtn, "field 'addBtn'");
    target.addBtn = finder.castView(view, R.id.addBtn, "field 'addBtn'");
  }

  @Override public void unbind(T target) {
    target.etUserName = null;
    target.addBtn = null;
  }
}
