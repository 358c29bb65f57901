/*
 * Fills the six view fields of a ForgetPasswordActivity from its layout and later clears them.
 * bind looks up each view by id through the finder, casts it to the field's type and stores it on
 * the target. unbind sets the same six fields back to null, so bind must run before the activity
 * touches its views.
 */
package com.sysavik.mline.view;

import android.view.View;

import butterknife.ButterKnife;

import com.sysavik.mline.R;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// Each quoted field name is only text for the finder's error when a required id is absent
		// from the source view.
		View mobileView = finder.findRequiredView(source, R.id.edit_mobile,
				"field 'editMobile'");
		target.editMobile = finder.castView(mobileView, R.id.edit_mobile,
				"field 'editMobile'");
		View codeView = finder.findRequiredView(source, R.id.edit_code,
				"field 'editCode'");
		target.editCode = finder.castView(codeView, R.id.edit_code, "field 'editCode'");
		View getCodeView = finder.findRequiredView(source, R.id.tv_getCode,
				"field 'btGetCode'");
		target.btGetCode = finder.castView(getCodeView, R.id.tv_getCode, "field 'btGetCode'");
		View resetView = finder.findRequiredView(source, R.id.tv_reset_psw,
				"field 'tvResetPsw'");
		target.tvResetPsw = finder.castView(resetView, R.id.tv_reset_psw,
				"field 'tvResetPsw'");
		View chooseAreaView = finder.findRequiredView(source, R.id.tv_choose_area,
				"field 'tvChooseArea'");
		target.tvChooseArea = finder.castView(chooseAreaView, R.id.tv_choose_area,
				"field 'tvChooseArea'");
		View areaCodeView = finder.findRequiredView(source, R.id.tv_area_code,
				"field 'tvAreaCode'");
		target.tvAreaCode = finder.castView(areaCodeView, R.id.tv_area_code, "field 'tvAreaCode'");
	}

	@Override
	public void unbind(final T target) {
		// Nulling the fields lets the activity drop its view references once it is unbound.
		target.editMobile = null;
		target.editCode = null;
		target.btGetCode = null;
		target.tvResetPsw = null;
		target.tvChooseArea = null;
		target.tvAreaCode = null;
	}
}
