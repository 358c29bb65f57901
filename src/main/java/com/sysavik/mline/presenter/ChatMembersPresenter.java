/*
 * Binds BasePresenterImpl to ChatMembersViewPresenter and adds no members of its own.
 */
package com.sysavik.mline.presenter;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.sysavik.mline.presenter.view.ChatMembersViewPresenter;

public class ChatMembersPresenter extends BasePresenterImpl<ChatMembersViewPresenter> {

}
