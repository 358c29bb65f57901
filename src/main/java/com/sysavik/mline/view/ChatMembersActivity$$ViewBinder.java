/*
 * Binds a ChatMembersActivity's search view and members list, each looked up by layout id and
 * required to exist. Unbind clears both fields.
 */
package com.sysavik.mline.view;

import android.view.View;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class ChatMembersActivity$$ViewBinder<T extends ChatMembersActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_chat_members_search, "field 'vSearch'");
    // The field is a plain View, so no cast is needed here.
    target.vSearch = view;
    view = finder.findRequiredView(source, R.id.activity_chat_members_members, "field 'vMembers'");
    target.vMembers = finder.castView(view, R.id.activity_chat_members_members, "field 'vMembers'");
  }

  @Override
  public void unbind(T target) {
    target.vSearch = null;
    target.vMembers = null;
  }
}
