/*
 * Wires SearchUserActivity's views, including a fourth one, the empty-result label. bind looks up
 * each required view by id in the source and casts it into the target's field of the same name.
 * unbind sets all four fields back to null, so the fields refer to views only between a bind and
 * the next unbind.
 */
package com.sysavik.mline.view;

import android.view.View;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class SearchUserActivity$$ViewBinder<T extends com.sysavik.mline.view.SearchUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tv_no_user_view, "field 'tvNoUserView'");
    target.tvNoUserView = finder.castView(view, R.id.tv_no_user_view, "field 'tvNoUserView'");
  }

  @Override
  public void unbind(T target) {
    target.etSearch = null;
    target.tvCancel = null;
    target.recyclerView = null;
    target.tvNoUserView = null;
  }
}
