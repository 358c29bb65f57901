/*
 * Presenter for the room list screen; it adds nothing to what BasePresenterImpl already provides.
 */
package com.sysavik.mline.presenter;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.sysavik.mline.presenter.view.RoomListViewPresenter;

public class RoomListPresenter extends BasePresenterImpl<RoomListViewPresenter> {
}
