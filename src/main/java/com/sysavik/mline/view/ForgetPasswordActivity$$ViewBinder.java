package com.sysavik.mline.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sysavik.mline.R;
import com.sysavik.mline.view.widget.CountdownButton;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// findRequiredView fails at bind time if the layout lacks this id, naming the field in its
		// message.
		View mobileView = (View) finder.findRequiredView(source, R.id.edit_mobile,
				"field 'editMobile'");
		target.editMobile = (EditText) finder.castView(mobileView, R.id.edit_mobile,
				"field 'editMobile'");
		View codeView = (View) finder.findRequiredView(source, R.id.edit_code,
				"field 'editCode'");
		target.editCode = (EditText) finder.castView(codeView, R.id.edit_code, "field 'editCode'");
		View getCodeView = (View) finder.findRequiredView(source, R.id.tv_getCode,
				"field 'btGetCode'");
		target.btGetCode = (CountdownButton) finder.castView(getCodeView, R.id.tv_getCode, "field 'btGetCode'");
		View resetView = (View) finder.findRequiredView(source, R.id.tv_reset_psw,
				"field 'tvResetPsw'");
		target.tvResetPsw = (TextView) finder.castView(resetView, R.id.tv_reset_psw,
				"field 'tvResetPsw'");
		View chooseAreaView = (View) finder.findRequiredView(source, R.id.tv_choose_area,
				"field 'tvChooseArea'");
		target.tvChooseArea = (TextView) finder.castView(chooseAreaView, R.id.tv_choose_area,
				"field 'tvChooseArea'");
		View areaCodeView = (View) finder.findRequiredView(source, R.id.tv_area_code,
				"field 'tvAreaCode'");
		target.tvAreaCode = (TextView) finder.castView(areaCodeView, R.id.tv_area_code, "field 'tvAreaCode'");
	}

	/**
	 * Clears every bound field so the activity no longer holds the views. Code running after this
	 * must expect nulls.
	 */
	@Override
	public void unbind(final T target) {
		target.editMobile = null;
		target.editCode = null;
		target.btGetCode = null;
		target.tvResetPsw = null;
		target.tvChooseArea = null;
		target.tvAreaCode = null;
	}
}
