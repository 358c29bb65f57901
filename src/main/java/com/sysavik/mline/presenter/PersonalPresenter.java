/*
 * Binds BasePresenterImpl to PersonalViewPresenter and adds no members of its own.
 */
package com.sysavik.mline.presenter;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.sysavik.mline.presenter.view.PersonalViewPresenter;

public class PersonalPresenter extends BasePresenterImpl<PersonalViewPresenter> {
	
}
