/*
 * Binds the eight views of the mobile login screen into the activity's fields by id, and clears
 * them again. For each view, bind calls findRequiredView, which fails with an error if the layout
 * has no view with that id. It then calls castView to give the view the type of the target field.
 * The quoted field name appears only in those error messages. unbind sets all eight fields back to
 * null, so the activity stops referencing its views once it is unbound.
 */
package com.sysavik.mline.view;

import android.view.View;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class LoginMobileActivity$$ViewBinder<T extends com.sysavik.mline.view.LoginMobileActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_mobile, "field 'editMobile'");
    target.editMobile = finder.castView(view, R.id.edit_mobile, "field 'editMobile'");
    view = finder.findRequiredView(source, R.id.edit_pwd, "field 'editPwd'");
    target.editPwd = finder.castView(view, R.id.edit_pwd, "field 'editPwd'");
    view = finder.findRequiredView(source, R.id.tv_mline_login, "field 'tvMlineLogin'");
    target.tvMlineLogin = finder.castView(view, R.id.tv_mline_login, "field 'tvMlineLogin'");
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin'");
    target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tvRegister'");
    target.tvRegister = finder.castView(view, R.id.tv_register, "field 'tvRegister'");
    view = finder.findRequiredView(source, R.id.tv_forget_psw, "field 'tvForgetPsw'");
    target.tvForgetPsw = finder.castView(view, R.id.tv_forget_psw, "field 'tvForgetPsw'");
    // Both the area name and the area code views are bound here, and the activity opens the same
    // area chooser from either of them.
    view = finder.findRequiredView(source, R.id.tv_choose_area, "field 'tvChooseArea'");
    target.tvChooseArea = finder.castView(view, R.id.tv_choose_area, "field 'tvChooseArea'");
    view = finder.findRequiredView(source, R.id.tv_area_code, "field 'tvAreaCode'");
    target.tvAreaCode = finder.castView(view, R.id.tv_area_code, "field 'tvAreaCode'");
  }

  @Override
  public void unbind(T target) {
    target.editMobile = null;
    target.editPwd = null;
    target.tvMlineLogin = null;
    target.tvLogin = null;
    target.tvRegister = null;
    target.tvForgetPsw = null;
    target.tvChooseArea = null;
    target.tvAreaCode = null;
  }
}
