/*
 * Binds BasePresenterImpl to ChatViewPresenter, the same view type ChatPresenter uses, and adds no
 * members.
 */
package com.sysavik.mline.presenter;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.sysavik.mline.presenter.view.ChatViewPresenter;

public class PersonalCardPresenter extends BasePresenterImpl<ChatViewPresenter> {

}
