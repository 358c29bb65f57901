/*
 * Keeps the Android Context given at construction so UI-facing presenters can reach it later
 * through the single getter.
 */
package com.obvorio.framework.presenter.Impl;

import android.content.Context;

/**
 * <funcdesc>
 * 处理与UI交互的Presenter
 * </br>
 */

public class BaseViewPresenterImpl {
	public BaseViewPresenterImpl(Context context) {
		super();
		this.context = context;
	}

	private Context context;

	public Context getContext(){
		return this.context;
	}
}
