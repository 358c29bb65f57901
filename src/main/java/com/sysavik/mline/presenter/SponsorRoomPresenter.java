/*
 * Presenter for the sponsor room screen, with no behaviour beyond what BasePresenterImpl provides.
 */
package com.sysavik.mline.presenter;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.sysavik.mline.presenter.view.SponsorRoomViewPresenter;

public class SponsorRoomPresenter extends BasePresenterImpl<SponsorRoomViewPresenter> {
}
