/*
 * Holds the single view-side presenter of type T that a business presenter works through; it is
 * set and read only through the accessor pair.
 */
package com.obvorio.framework.presenter.Impl;

import com.obvorio.framework.presenter.IBasePresenter;

/**
 * <funcdesc>
 * 业务管理中心Presenter
 * </br>
 */

public class BasePresenterImpl<T extends BaseViewPresenterImpl> implements
		IBasePresenter {

	/**
	 * 与UI层交互的Presenter
	 */
	private T viewPresenter;

	public void setViewPresenter(T viewPresenter) {
		this.viewPresenter = viewPresenter;
	}

	public T getViewPresenter() {
		return viewPresenter;
	}

}
