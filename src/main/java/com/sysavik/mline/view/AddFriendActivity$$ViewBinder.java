/*
 * Finds AddFriendActivity's input container and own-id text view by id and assigns them; unbind
 * nulls both. No listener is set here; the activity sets the container's click listener in
 * initView.
 */
package com.sysavik.mline.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class AddFriendActivity$$ViewBinder<T extends AddFriendActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_add_friend_ll_input, "field 'vContainerInput'");
    target.vContainerInput = finder.castView(view, R.id.activity_add_friend_ll_input, "field 'vContainerInput'");
    view = finder.findRequiredView(source, R.id.activity_add_friend_id, "field 'vMyId'");
    target.vMyId = finder.castView(view, R.id.activity_add_friend_id, "field 'vMyId'");
  }

  @Override public void unbind(T target) {
    target.vContainerInput = null;
    target.vMyId = null;
  }
}
