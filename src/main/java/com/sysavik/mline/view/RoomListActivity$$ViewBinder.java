/*
 * Finds the required rvRoomList view in the given source, casts it and stores it in the target
 * activity's mRecyclerView field, and unbind sets that field back to null.
 */
package com.sysavik.mline.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class RoomListActivity$$ViewBinder<T extends RoomListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rvRoomList, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rvRoomList, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
