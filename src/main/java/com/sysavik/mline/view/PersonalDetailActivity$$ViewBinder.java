/*
 * Binds the eight views that PersonalDetailActivity's layout declares into the activity's matching
 * fields, and clears those same eight fields again in unbind.
 */
package com.sysavik.mline.view;

import android.view.View;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class PersonalDetailActivity$$ViewBinder<T extends com.sysavik.mline.view.PersonalDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The view variable is reused for every lookup: each pair finds the view by id, then castView
    // assigns it to the field's declared type. A missing id or a view of the wrong type therefore
    // fails here, when binding, rather than later when the field is used.
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.tvMarkName, "field 'tvMarkName'");
    target.tvMarkName = finder.castView(view, R.id.tvMarkName, "field 'tvMarkName'");
    view = finder.findRequiredView(source, R.id.tvNickname, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.tvNickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.tvMline, "field 'tvMline'");
    target.tvMline = finder.castView(view, R.id.tvMline, "field 'tvMline'");
    // The layout id and the field name differ here. The quoted text names the field, so a binding
    // error points at tvRemark.
    view = finder.findRequiredView(source, R.id.tv_remark_name, "field 'tvRemark'");
    target.tvRemark = finder.castView(view, R.id.tv_remark_name, "field 'tvRemark'");
    view = finder.findRequiredView(source, R.id.nickLayout, "field 'nicknameLayout'");
    target.nicknameLayout = finder.castView(view, R.id.nickLayout, "field 'nicknameLayout'");
    view = finder.findRequiredView(source, R.id.tvAddFriend, "field 'tvAddFriend'");
    target.tvAddFriend = finder.castView(view, R.id.tvAddFriend, "field 'tvAddFriend'");
    view = finder.findRequiredView(source, R.id.tvAcceptNewFriend, "field 'tvAcceptNewFriend'");
    target.tvAcceptNewFriend = finder.castView(view, R.id.tvAcceptNewFriend, "field 'tvAcceptNewFriend'");
  }

  @Override
  public void unbind(T target) {
    // Clears all eight fields that bind set. After this, the null checks in the showInfo methods
    // skip their view work when a network response arrives late.
    target.avatar = null;
    target.tvMarkName = null;
    target.tvNickname = null;
    target.tvMline = null;
    target.tvRemark = null;
    target.nicknameLayout = null;
    target.tvAddFriend = null;
    target.tvAcceptNewFriend = null;
  }
}
