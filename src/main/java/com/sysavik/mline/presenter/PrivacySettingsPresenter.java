/*
 * Holds the validation switch in a static field that starts off and is shared by all instances;
 * toggleValidation stores the new state and always returns true.
 */
package com.sysavik.mline.presenter;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.sysavik.mline.presenter.view.PrivacySettingsViewPresenter;

public class PrivacySettingsPresenter extends BasePresenterImpl<PrivacySettingsViewPresenter> {

    private static boolean isValidationOn = false;

    public boolean isValidationOn() {
        return isValidationOn;
    }

    public boolean toggleValidation(boolean isChecked) {
        isValidationOn = isChecked;
        return true;
    }
}
