package com.obvorio.framework.presenter;

/**
 * 业务中心Presenter
 * </p>
 *
 */

public interface IBasePresenter {
}
