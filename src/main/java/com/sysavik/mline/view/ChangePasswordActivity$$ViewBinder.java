/*
 * Looks up the new-password field, the confirm field and the change button of a
 * ChangePasswordActivity by layout id. It casts each view to its field's type and stores it, and
 * binding fails if any of the three is missing. Unbind sets all three fields back to null.
 */
package com.sysavik.mline.view;

import android.view.View;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_new_psw, "field 'editNewPsw'");
    target.editNewPsw = finder.castView(view, R.id.edit_new_psw, "field 'editNewPsw'");
    view = finder.findRequiredView(source, R.id.edit_confirm_psw, "field 'editConfirmpsw'");
    target.editConfirmpsw = finder.castView(view, R.id.edit_confirm_psw, "field 'editConfirmpsw'");
    view = finder.findRequiredView(source, R.id.tvChange, "field 'tvChange'");
    target.tvChange = finder.castView(view, R.id.tvChange, "field 'tvChange'");
  }

  @Override
  public void unbind(T target) {
    target.editNewPsw = null;
    target.editConfirmpsw = null;
    target.tvChange = null;
  }
}
