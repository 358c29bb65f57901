/*
 * Connects the four view fields of ChatMembersSearchActivity to the views with matching ids when
 * ButterKnife.bind runs, and clears them again on unbind.
 */
package com.sysavik.mline.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class ChatMembersSearchActivity$$ViewBinder<T extends ChatMembersSearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout lacking one of these ids fails here with the quoted field
   * name in the message. The input and the list are cast to their field types, while the cancel
   * button and the container stay plain View.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_chat_members_search_input, "field 'vSearchInput'");
    target.vSearchInput = finder.castView(view, R.id.activity_chat_members_search_input, "field 'vSearchInput'");
    view = finder.findRequiredView(source, R.id.activity_chat_members_search_cancel, "field 'vCancel'");
    target.vCancel = view;
    view = finder.findRequiredView(source, R.id.activity_chat_members_search_result_list, "field 'vMembersList'");
    target.vMembersList = finder.castView(view, R.id.activity_chat_members_search_result_list, "field 'vMembersList'");
    view = finder.findRequiredView(source, R.id.activity_chat_members_search_result, "field 'vMembersListContainer'");
    target.vMembersListContainer = view;
  }

  @Override public void unbind(T target) {
    target.vSearchInput = null;
    target.vCancel = null;
    target.vMembersList = null;
    target.vMembersListContainer = null;
  }
}
