/*
 * Presenter with no behaviour of its own; its constructor only passes the context to
 * BaseViewPresenterImpl.
 */
package com.sysavik.mline.presenter.view;

import android.content.Context;

import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;

public class AddFriendViewPresenter extends BaseViewPresenterImpl {
    public AddFriendViewPresenter(Context context) {
        super(context);
    }
}
