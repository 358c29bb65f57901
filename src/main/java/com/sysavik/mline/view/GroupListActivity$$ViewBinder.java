/*
 * Looks up the group list's RecyclerView by its id, fails if it is absent, and stores it in the
 * activity's field; unbind clears that field again.
 */
package com.sysavik.mline.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class GroupListActivity$$ViewBinder<T extends GroupListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rvGroupList, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rvGroupList, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
