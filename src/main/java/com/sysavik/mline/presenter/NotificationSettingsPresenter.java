/*
 * Keeps four notification switches, receive, detail, sound and vibrate, in static fields that all
 * start on, so every instance reads and writes the same values while the process runs. Each toggle
 * stores the checked state and always returns true, and nothing here writes the values to storage.
 */
package com.sysavik.mline.presenter;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.sysavik.mline.presenter.view.NotificationSettingsViewPresenter;

public class NotificationSettingsPresenter extends BasePresenterImpl<NotificationSettingsViewPresenter> {

    private static boolean isReceiveOn = true;
    private static boolean isDetailOn = true;
    private static boolean isSoundOn = true;
    private static boolean isVibrateOn = true;

    public boolean isReceiveOn() {
        return isReceiveOn;
    }

    public boolean isDetailOn() {
        return isDetailOn;
    }

    public boolean isSoundOn() {
        return isSoundOn;
    }

    public boolean isVibrateOn() {
        return isVibrateOn;
    }

    public boolean toggleReceive(boolean isChecked) {
        isReceiveOn = isChecked;
        return true;
    }

    public boolean toggleDetail(boolean isChecked) {
        isDetailOn = isChecked;
        return true;
    }

    public boolean toggleSound(boolean isChecked) {
        isSoundOn = isChecked;
        return true;
    }

    public boolean toggleVibrate(boolean isChecked) {
        isVibrateOn = isChecked;
        return true;
    }
}
