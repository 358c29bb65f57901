/*
 * Binds PrivacySettingsActivity's one switch field, vValidate, to the
 * activity_privacy_settings_switch view with a required lookup and cast, and sets the field back
 * to null on unbind.
 */
package com.sysavik.mline.view;

import android.view.View;

import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.sysavik.mline.R;

public class PrivacySettingsActivity$$ViewBinder<T extends com.sysavik.mline.view.PrivacySettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_privacy_settings_switch, "field 'vValidate'");
    target.vValidate = finder.castView(view, R.id.activity_privacy_settings_switch, "field 'vValidate'");
  }

  @Override public void unbind(T target) {
    target.vValidate = null;
  }
}
