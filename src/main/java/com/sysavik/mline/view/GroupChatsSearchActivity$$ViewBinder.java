/*
 * Looks up the five views of the room search layout by id and assigns them to the activity's
 * fields, casting the input, the list and the title to their declared types. unbind nulls all five
 * fields so the activity no longer holds the views.
 */
package com.sysavik.mline.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class GroupChatsSearchActivity$$ViewBinder<T extends GroupChatsSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup uses findRequiredView, so the layout must contain every one of these ids.
    view = finder.findRequiredView(source, R.id.activity_chat_members_search_input, "field 'vSearchInput'");
    target.vSearchInput = finder.castView(view, R.id.activity_chat_members_search_input, "field 'vSearchInput'");
    view = finder.findRequiredView(source, R.id.activity_chat_members_search_cancel, "field 'vCancel'");
    // vCancel and vGroupListContainer are declared as plain View, so they are assigned without a
    // cast.
    target.vCancel = view;
    view = finder.findRequiredView(source, R.id.activity_chat_members_search_result_list, "field 'vRoomList'");
    target.vRoomList = finder.castView(view, R.id.activity_chat_members_search_result_list, "field 'vRoomList'");
    view = finder.findRequiredView(source, R.id.activity_chat_members_search_result, "field 'vGroupListContainer'");
    target.vGroupListContainer = view;
    view = finder.findRequiredView(source, R.id.activity_chat_members_search_result_title, "field 'vGroupListTitle'");
    target.vGroupListTitle = finder.castView(view, R.id.activity_chat_members_search_result_title, "field 'vGroupListTitle'");
  }

  @Override
  public void unbind(T target) {
    target.vSearchInput = null;
    target.vCancel = null;
    target.vRoomList = null;
    target.vGroupListContainer = null;
    target.vGroupListTitle = null;
  }
}
