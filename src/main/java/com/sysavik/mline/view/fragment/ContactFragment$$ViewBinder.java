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
    view = (View) finder.findRequiredView(source, R.id.rv_recycle, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.rv_recycle, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.tv_dialog, "field 'mTvDialog'");
    target.mTvDialog = (TextView) finder.castView(view, R.id.tv_dialog, "field 'mTvDialog'");
    view = (View) finder.findRequiredView(source, R.id.layoutSearch, "field 'layoutSearch'");
    target.layoutSearch = (LinearLayout) finder.castView(view, R.id.layoutSearch, "field 'layoutSearch'");
    view = (View) finder.findRequiredView(source, R.id.layoutAdd, "field 'layoutAdd'");
    target.layoutAdd = (LinearLayout) finder.castView(view, R.id.layoutAdd, "field 'layoutAdd'");
    view = (View) finder.findRequiredView(source, R.id.sb_address, "field 'mSideBar'");
    target.mSideBar = (SideBar) finder.castView(view, R.id.sb_address, "field 'mSideBar'");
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
