/*
 * Copies the six menu TextViews of the settings screen from a view source into the target
 * activity's fields, and clears them again. bind must run before the fields are used, and unbind
 * should list the same fields as bind.
 */
package com.sysavik.mline.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the id is absent from the layout,
    // and castView then casts the found view to the field's TextView type.
    view = finder.findRequiredView(source, R.id.tvAccountSafe, "field 'tvAccountSafe'");
    target.tvAccountSafe = finder.castView(view, R.id.tvAccountSafe, "field 'tvAccountSafe'");
    view = finder.findRequiredView(source, R.id.tvCommonUse, "field 'tvCommonUse'");
    target.tvCommonUse = finder.castView(view, R.id.tvCommonUse, "field 'tvCommonUse'");
    view = finder.findRequiredView(source, R.id.tvMessageInform, "field 'tvMessageInform'");
    target.tvMessageInform = finder.castView(view, R.id.tvMessageInform, "field 'tvMessageInform'");
    view = finder.findRequiredView(source, R.id.tvPrivacy, "field 'tvPrivacy'");
    target.tvPrivacy = finder.castView(view, R.id.tvPrivacy, "field 'tvPrivacy'");
    view = finder.findRequiredView(source, R.id.tvAbout, "field 'tvAbout'");
    target.tvAbout = finder.castView(view, R.id.tvAbout, "field 'tvAbout'");
    view = finder.findRequiredView(source, R.id.tvLoginOut, "field 'tvLoginOut'");
    target.tvLoginOut = finder.castView(view, R.id.tvLoginOut, "field 'tvLoginOut'");
  }

  /**
   * Nulling the fields drops the activity's references to the views.
   */
  @Override public void unbind(T target) {
    target.tvAccountSafe = null;
    target.tvCommonUse = null;
    target.tvMessageInform = null;
    target.tvPrivacy = null;
    target.tvAbout = null;
    target.tvLoginOut = null;
  }
}
