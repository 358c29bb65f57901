/*
 * Binds the register and login buttons of the entry screen by id, failing if the layout lacks
 * either id. unbind nulls both fields so the activity releases its views.
 */
package com.sysavik.mline.view;

import android.view.View;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class LoginOrRegisterActivity$$ViewBinder<T extends com.sysavik.mline.view.LoginOrRegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.registerBtn, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.registerBtn, "field 'btnRegister'");
    view = finder.findRequiredView(source, R.id.loginBtn, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.loginBtn, "field 'btnLogin'");
  }

  @Override
  public void unbind(T target) {
    target.btnRegister = null;
    target.btnLogin = null;
  }
}
