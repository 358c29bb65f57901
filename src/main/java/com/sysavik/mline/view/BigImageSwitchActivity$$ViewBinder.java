/*
 * Binds the banner view of a BigImageSwitchActivity to its field by layout id, failing if that
 * view is missing from the layout, and sets the field back to null on unbind.
 */
package com.sysavik.mline.view;

import android.view.View;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class BigImageSwitchActivity$$ViewBinder<T extends BigImageSwitchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.layout_banner, "field 'banner'");
  }

  @Override
  public void unbind(T target) {
    target.banner = null;
  }
}
