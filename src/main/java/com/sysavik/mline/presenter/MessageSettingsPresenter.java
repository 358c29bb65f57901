/*
 * Holds the do-not-disturb switch in a static field, so all instances share it while the process
 * runs; toggleDisturb stores the new state and always returns true.
 */
package com.sysavik.mline.presenter;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.sysavik.mline.presenter.view.MessageSettingsViewPresenter;

public class MessageSettingsPresenter extends BasePresenterImpl<MessageSettingsViewPresenter> {

    private static boolean doNotDisturb = false;

    public boolean isDoNotDisturb() {
        return doNotDisturb;
    }

    public boolean toggleDisturb(boolean isChecked) {
        doNotDisturb = isChecked;
        return true;
    }
}
