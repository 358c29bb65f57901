/*
 * Binds the six views of the account-id login screen into the activity's fields by id, and clears
 * them again. bind looks up each id with findRequiredView, which fails with an error if the layout
 * lacks that id, then casts the view to the field's declared type. unbind sets every field back to
 * null so the activity no longer holds its views.
 */
package com.sysavik.mline.view;

import android.view.View;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class LoginMLineActivity$$ViewBinder<T extends com.sysavik.mline.view.LoginMLineActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used only in the error message when the lookup or the cast fails.
    view = finder.findRequiredView(source, R.id.edit_mline, "field 'editMLine'");
    target.editMLine = finder.castView(view, R.id.edit_mline, "field 'editMLine'");
    view = finder.findRequiredView(source, R.id.edit_pwd, "field 'editPwd'");
    target.editPwd = finder.castView(view, R.id.edit_pwd, "field 'editPwd'");
    view = finder.findRequiredView(source, R.id.tv_mobile_login, "field 'tvMobileLogin'");
    target.tvMobileLogin = finder.castView(view, R.id.tv_mobile_login, "field 'tvMobileLogin'");
    view = finder.findRequiredView(source, R.id.tv_forget_psw, "field 'tvForgetPsw'");
    target.tvForgetPsw = finder.castView(view, R.id.tv_forget_psw, "field 'tvForgetPsw'");
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin'");
    target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tvRegister'");
    target.tvRegister = finder.castView(view, R.id.tv_register, "field 'tvRegister'");
  }

  @Override
  public void unbind(T target) {
    target.editMLine = null;
    target.editPwd = null;
    target.tvMobileLogin = null;
    target.tvForgetPsw = null;
    target.tvLogin = null;
    target.tvRegister = null;
  }
}
