/*
 * Looks up the four account-safety views by id and assigns them to AccountSafeActivity's fields;
 * each lookup fails with its description if the id is missing. No listeners are set here:
 * AccountSafeActivity attaches its own in initView. unbind nulls all four fields.
 */
package com.sysavik.mline.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class AccountSafeActivity$$ViewBinder<T extends AccountSafeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layoutChangeMobile, "field 'layoutChangeMobile'");
    target.layoutChangeMobile = finder.castView(view, R.id.layoutChangeMobile, "field 'layoutChangeMobile'");
    view = finder.findRequiredView(source, R.id.layoutChangePassword, "field 'layoutChangePassword'");
    target.layoutChangePassword = finder.castView(view, R.id.layoutChangePassword, "field 'layoutChangePassword'");
    view = finder.findRequiredView(source, R.id.tvMline, "field 'tvMline'");
    target.tvMline = finder.castView(view, R.id.tvMline, "field 'tvMline'");
    view = finder.findRequiredView(source, R.id.tvMobile, "field 'tvMobile'");
    target.tvMobile = finder.castView(view, R.id.tvMobile, "field 'tvMobile'");
  }

  @Override public void unbind(T target) {
    target.layoutChangeMobile = null;
    target.layoutChangePassword = null;
    target.tvMline = null;
    target.tvMobile = null;
  }
}
