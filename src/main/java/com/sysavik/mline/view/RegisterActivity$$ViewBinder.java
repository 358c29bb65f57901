/*
 * Copies the views of RegisterActivity's layout into its nine view fields and clears them again.
 * bind looks up each id in the given source, casts the view to the type of the matching field and
 * stores it on the target. unbind sets the same nine fields back to null, so bind must run before
 * those fields are used and unbind only once they are no longer needed.
 */
package com.sysavik.mline.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sysavik.mline.R;
import com.sysavik.mline.view.widget.RadiusTextView.RadiusTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the source has no view with this
    // id, so every id listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.tv_choose_area, "field 'tvChooseArea'");
    target.tvChooseArea = finder.castView(view, R.id.tv_choose_area, "field 'tvChooseArea'");
    view = finder.findRequiredView(source, R.id.tv_area_code, "field 'tvAreaCode'");
    target.tvAreaCode = finder.castView(view, R.id.tv_area_code, "field 'tvAreaCode'");
    view = finder.findRequiredView(source, R.id.register_btn, "field 'tvRegister'");
    target.tvRegister = finder.castView(view, R.id.register_btn, "field 'tvRegister'");
    view = finder.findRequiredView(source, R.id.edit_mobile, "field 'editMobile'");
    target.editMobile = finder.castView(view, R.id.edit_mobile, "field 'editMobile'");
    view = finder.findRequiredView(source, R.id.edit_psw, "field 'editPsw'");
    target.editPsw = finder.castView(view, R.id.edit_psw, "field 'editPsw'");
    view = finder.findRequiredView(source, R.id.edit_name, "field 'editName'");
    target.editName = finder.castView(view, R.id.edit_name, "field 'editName'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.activity_register_contract, "field 'contract'");
    // contract and login are declared as plain View, so the found view is stored without a cast.
    target.contract = view;
    view = finder.findRequiredView(source, R.id.activity_register_login, "field 'login'");
    target.login = view;
  }

  @Override
  public void unbind(T target) {
    // Nulls each field bound above so the target no longer holds the views.
    target.tvChooseArea = null;
    target.tvAreaCode = null;
    target.tvRegister = null;
    target.editMobile = null;
    target.editPsw = null;
    target.editName = null;
    target.avatar = null;
    target.contract = null;
    target.login = null;
  }
}
