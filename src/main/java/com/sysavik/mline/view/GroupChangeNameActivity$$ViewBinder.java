/*
 * Binds the required etGroupName view from the given source into the activity's field by id,
 * casting it to EditText, and clears that field again on unbind.
 */
package com.sysavik.mline.view;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class GroupChangeNameActivity$$ViewBinder<T extends GroupChangeNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etGroupName, "field 'etGroupName'");
    target.etGroupName = finder.castView(view, R.id.etGroupName, "field 'etGroupName'");
  }

  @Override
  public void unbind(T target) {
    target.etGroupName = null;
  }
}
