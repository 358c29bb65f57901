/*
 * Wires SearchActivity's search box, cancel label and result list to their views. bind finds each
 * required view in the source by its id and casts it into the matching field of the target. unbind
 * clears the same three fields, so the activity stops holding those views.
 */
package com.sysavik.mline.view;

import android.view.View;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class SearchActivity$$ViewBinder<T extends com.sysavik.mline.view.SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.etSearch = null;
    target.tvCancel = null;
    target.recyclerView = null;
  }
}
