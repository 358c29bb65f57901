/*
 * Wires the profile-card screen's views into a PersonalCardActivity. bind looks up each of nine
 * views by resource id in the given source and casts it to the type of the matching target field.
 * unbind sets those same fields back to null. The activity's own code null-checks tvName and other
 * fields, relying on unbind having cleared them once the screen is torn down.
 */
package com.sysavik.mline.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonalCardActivity$$ViewBinder<T extends PersonalCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup: each id is found first and then cast. The quoted field name only
    // appears in the failure message when the view is missing or has the wrong type.
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_remark_name, "field 'tvRemarkName'");
    target.tvRemarkName = finder.castView(view, R.id.tv_remark_name, "field 'tvRemarkName'");
    view = finder.findRequiredView(source, R.id.tvSendMessage, "field 'sendMessageBtn'");
    target.sendMessageBtn = finder.castView(view, R.id.tvSendMessage, "field 'sendMessageBtn'");
    view = finder.findRequiredView(source, R.id.conversationAvatar, "field 'circleImageView'");
    target.circleImageView = finder.castView(view, R.id.conversationAvatar, "field 'circleImageView'");
    view = finder.findRequiredView(source, R.id.tvDeleteFriend, "field 'deleteFriendBtn'");
    target.deleteFriendBtn = finder.castView(view, R.id.tvDeleteFriend, "field 'deleteFriendBtn'");
    view = finder.findRequiredView(source, R.id.tvNickName, "field 'tvNickName'");
    target.tvNickName = finder.castView(view, R.id.tvNickName, "field 'tvNickName'");
    view = finder.findRequiredView(source, R.id.tvMline, "field 'tvMline'");
    target.tvMline = finder.castView(view, R.id.tvMline, "field 'tvMline'");
    view = finder.findRequiredView(source, R.id.nickLayout, "field 'layoutNick'");
    target.layoutNick = finder.castView(view, R.id.nickLayout, "field 'layoutNick'");
    view = finder.findRequiredView(source, R.id.activity_personalcard_operationlist_container, "field 'layoutOperationList'");
    target.layoutOperationList = finder.castView(view, R.id.activity_personalcard_operationlist_container, "field 'layoutOperationList'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the nine fields that bind set, so no view references outlive unbind.
    target.tvName = null;
    target.tvRemarkName = null;
    target.sendMessageBtn = null;
    target.circleImageView = null;
    target.deleteFriendBtn = null;
    target.tvNickName = null;
    target.tvMline = null;
    target.layoutNick = null;
    target.layoutOperationList = null;
  }
}
