/*
 * Looks up the search box and the member list in the activity's view tree and assigns them to the
 * activity's fields, failing with the quoted field name if either view is absent. unbind sets both
 * fields back to null.
 */
package com.sysavik.mline.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class GroupDeleteMembersActivity$$ViewBinder<T extends GroupDeleteMembersActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'et_search'");
    target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.et_search = null;
    target.mRecyclerView = null;
  }
}
