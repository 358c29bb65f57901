/*
 * An empty view presenter; its constructor just passes the context up to BaseViewPresenterImpl.
 */
package com.sysavik.mline.presenter.view;

import android.content.Context;

import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;

public class PrivacySettingsViewPresenter extends BaseViewPresenterImpl {
    public PrivacySettingsViewPresenter(Context context) {
        super(context);
    }
}
