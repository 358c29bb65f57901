/*
 * Binds BasePresenterImpl to ChatMembersSearchViewPresenter and adds no members of its own.
 */
package com.sysavik.mline.presenter;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.sysavik.mline.presenter.view.ChatMembersSearchViewPresenter;

public class ChatMembersSearchPresenter extends BasePresenterImpl<ChatMembersSearchViewPresenter> {

}
