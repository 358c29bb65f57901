/*
 * Binds BasePresenterImpl to FriendsSelectorViewPresenter and adds no members of its own.
 */
package com.sysavik.mline.presenter;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.sysavik.mline.presenter.view.FriendsSelectorViewPresenter;

public class FriendsSelectorPresenter extends BasePresenterImpl<FriendsSelectorViewPresenter> {

}
