package com.sysavik.mline.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sysavik.mline.R;
import com.sysavik.mline.view.widget.SideBar;

public class ContactFragment$$ViewBinder<T extends com.sysavik.mline.view.fragment.ContactFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout lacks the id, and the message names the field.
    view = finder.findRequiredView(source, R.id.rv_recycle, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_recycle, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_dialog, "field 'mTvDialog'");
    target.mTvDialog = finder.castView(view, R.id.tv_dialog, "field 'mTvDialog'");
    view = finder.findRequiredView(source, R.id.layoutSearch, "field 'layoutSearch'");
    target.layoutSearch = finder.castView(view, R.id.layoutSearch, "field 'layoutSearch'");
    view = finder.findRequiredView(source, R.id.layoutAdd, "field 'layoutAdd'");
    target.layoutAdd = finder.castView(view, R.id.layoutAdd, "field 'layoutAdd'");
    view = finder.findRequiredView(source, R.id.sb_address, "field 'mSideBar'");
    target.mSideBar = finder.castView(view, R.id.sb_address, "field 'mSideBar'");
  }

  /**
   * Drops the view references so the fragment no longer holds views that have been torn down.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mTvDialog = null;
    target.layoutSearch = null;
    target.layoutAdd = null;
    target.mSideBar = null;
  }
}
