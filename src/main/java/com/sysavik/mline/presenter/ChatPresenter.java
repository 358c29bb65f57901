/*
 * Binds BasePresenterImpl to ChatViewPresenter and adds no members of its own.
 */
package com.sysavik.mline.presenter;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.sysavik.mline.presenter.view.ChatViewPresenter;

public class ChatPresenter extends BasePresenterImpl<ChatViewPresenter> {

}
