/*
 * Looks up the new-password field, the confirmation field and the reset button in
 * ResetPasswordActivity's layout, casts each to its field type and stores it on the target. unbind
 * sets those three fields back to null.
 */
package com.sysavik.mline.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView call fails with its quoted field description when the id is absent
    // from the source.
    view = finder.findRequiredView(source, R.id.edit_new_psw, "field 'editNewPsw'");
    target.editNewPsw = finder.castView(view, R.id.edit_new_psw, "field 'editNewPsw'");
    view = finder.findRequiredView(source, R.id.edit_confirm_psw, "field 'editConfirmpsw'");
    target.editConfirmpsw = finder.castView(view, R.id.edit_confirm_psw, "field 'editConfirmpsw'");
    view = finder.findRequiredView(source, R.id.tv_reset, "field 'tvReset'");
    target.tvReset = finder.castView(view, R.id.tv_reset, "field 'tvReset'");
  }

  @Override
  public void unbind(T target) {
    target.editNewPsw = null;
    target.editConfirmpsw = null;
    target.tvReset = null;
  }
}
