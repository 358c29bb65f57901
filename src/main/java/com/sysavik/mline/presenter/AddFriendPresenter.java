/*
 * Binds BasePresenterImpl to AddFriendViewPresenter and adds no members of its own.
 */
package com.sysavik.mline.presenter;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.sysavik.mline.presenter.view.AddFriendViewPresenter;

public class AddFriendPresenter extends BasePresenterImpl<AddFriendViewPresenter> {

}
