/*
 * Looks up the four notification switches by id in the inflated layout and assigns them to
 * vReceive, vDetail, vSound and vVibrate. Each goes through findRequiredView and castView, so a
 * missing id or a view of the wrong type fails at bind time with the field name in the message.
 * unbind sets all four fields back to null.
 */
package com.sysavik.mline.view;

import android.view.View;

import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.sysavik.mline.R;

public class NotificationSettingsActivity$$ViewBinder<T extends NotificationSettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_notification_settings_switch_receive, "field 'vReceive'");
    target.vReceive = finder.castView(view, R.id.activity_notification_settings_switch_receive, "field 'vReceive'");
    view = finder.findRequiredView(source, R.id.activity_notification_settings_switch_detail, "field 'vDetail'");
    target.vDetail = finder.castView(view, R.id.activity_notification_settings_switch_detail, "field 'vDetail'");
    view = finder.findRequiredView(source, R.id.activity_notification_settings_switch_sound, "field 'vSound'");
    target.vSound = finder.castView(view, R.id.activity_notification_settings_switch_sound, "field 'vSound'");
    view = finder.findRequiredView(source, R.id.activity_notification_settings_switch_vibrate, "field 'vVibrate'");
    target.vVibrate = finder.castView(view, R.id.activity_notification_settings_switch_vibrate, "field 'vVibrate'");
  }

  @Override public void unbind(T target) {
    target.vReceive = null;
    target.vDetail = null;
    target.vSound = null;
    target.vVibrate = null;
  }
}
