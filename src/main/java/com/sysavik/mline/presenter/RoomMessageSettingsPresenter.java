/*
 * Keeps a do-not-disturb flag for room message settings: toggleDisturb stores the checked state
 * and isDoNotDisturb reads it back.
 */
package com.sysavik.mline.presenter;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.sysavik.mline.presenter.view.RoomMessageSettingsViewPresenter;

public class RoomMessageSettingsPresenter extends BasePresenterImpl<RoomMessageSettingsViewPresenter> {
    /**
     * Static, so one value is shared by every instance of this presenter; toggleDisturb always
     * reports true.
     */
    private static boolean doNotDisturb = false;
    public boolean isDoNotDisturb(){
        return doNotDisturb;
    }
    public boolean toggleDisturb(boolean isChecked) {
        doNotDisturb = isChecked;
        return true;
    }

}
