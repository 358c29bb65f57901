/*
 * Connects NewFriendsActivity to its layout. bind finds the required view with id rvNewFriendList
 * and stores it in mRecyclerView, and unbind sets that field back to null.
 */
package com.sysavik.mline.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class NewFriendsActivity$$ViewBinder<T extends NewFriendsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rvNewFriendList, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rvNewFriendList, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
