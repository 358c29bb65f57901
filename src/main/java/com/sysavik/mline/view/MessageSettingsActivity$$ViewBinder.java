/*
 * Binds the six annotated view fields of MessageSettingsActivity to the views with matching ids,
 * and later clears them. bind looks up each id in source through the ButterKnife Finder, casts the
 * view to the field's declared type and stores it on target. unbind sets every one of those fields
 * back to null so the target no longer holds its views.
 */
package com.sysavik.mline.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.sysavik.mline.R;

public class MessageSettingsActivity$$ViewBinder<T extends com.sysavik.mline.view.MessageSettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView requires the id to exist in source, and the quoted field name describes the
    // field if the lookup or the cast after it fails. A layout missing any of these ids therefore
    // stops binding at that view.
    view = finder.findRequiredView(source, R.id.activity_message_settings_avatar, "field 'vAvatar'");
    target.vAvatar = finder.<ImageView>castView(view, R.id.activity_message_settings_avatar, "field 'vAvatar'");
    view = finder.findRequiredView(source, R.id.activity_message_settings_name, "field 'vName'");
    target.vName = finder.<TextView>castView(view, R.id.activity_message_settings_name, "field 'vName'");
    view = finder.findRequiredView(source, R.id.activity_message_settings_add, "field 'vAdd'");
    target.vAdd = finder.<ImageView>castView(view, R.id.activity_message_settings_add, "field 'vAdd'");
    view = finder.findRequiredView(source, R.id.activity_message_settings_disturb, "field 'vDisturb'");
    target.vDisturb = finder.<SwitchButton>castView(view, R.id.activity_message_settings_disturb, "field 'vDisturb'");
    view = finder.findRequiredView(source, R.id.activity_message_settings_background, "field 'vBackground'");
    target.vBackground = finder.<RelativeLayout>castView(view, R.id.activity_message_settings_background, "field 'vBackground'");
    view = finder.findRequiredView(source, R.id.activity_message_settings_clear, "field 'vClear'");
    target.vClear = finder.<TextView>castView(view, R.id.activity_message_settings_clear, "field 'vClear'");
  }

  @Override
  public void unbind(T target) {
    // Only the six view references are cleared; nothing else on the target is reset here.
    target.vAvatar = null;
    target.vName = null;
    target.vAdd = null;
    target.vDisturb = null;
    target.vBackground = null;
    target.vClear = null;
  }
}
