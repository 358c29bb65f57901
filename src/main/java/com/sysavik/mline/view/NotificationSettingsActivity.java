/*
 * Shows four switches, for receiving notifications, details, sound and vibration, and keeps each
 * in step with values held by NotificationSettingsPresenter. Each switch's view tag stores the
 * last value the presenter accepted for it, and until a tag is set the presenter's stored value is
 * shown. A change runs the matching toggle call and records the value in the tag only on success.
 * It then re-applies the tag or presenter value, so a rejected change snaps back.
 */
package com.sysavik.mline.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Bind;

import com.kyleduo.switchbutton.SwitchButton;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.presenter.NotificationSettingsPresenter;
import com.sysavik.mline.presenter.view.NotificationSettingsViewPresenter;

/**
 * Notification Settings
 */
public class NotificationSettingsActivity extends BaseToolBarActivity<NotificationSettingsViewPresenter, NotificationSettingsPresenter>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Created lazily in getPresent and getViewPresent, so every call in this screen reaches the
     * same two instances.
     */
    private NotificationSettingsPresenter mPresenter;
    private NotificationSettingsViewPresenter mViewPresenter;

    @Bind(R.id.activity_notification_settings_switch_receive)
    SwitchButton vReceive;

    @Bind(R.id.activity_notification_settings_switch_detail)
    SwitchButton vDetail;

    @Bind(R.id.activity_notification_settings_switch_sound)
    SwitchButton vSound;

    @Bind(R.id.activity_notification_settings_switch_vibrate)
    SwitchButton vVibrate;


    @NonNull
    @Override
    protected NotificationSettingsPresenter getPresent() {
        if (mPresenter == null) mPresenter = new NotificationSettingsPresenter();
        return mPresenter;
    }

    @NonNull
    @Override
    protected NotificationSettingsViewPresenter getViewPresent() {
        if (mViewPresenter == null) mViewPresenter = new NotificationSettingsViewPresenter(this);
        return mViewPresenter;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_notification_settings;
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setTitleText(getResources().getString(R.string.notification_settings_title));
        toolBarView.setBackPressed(this);
    }

    @Override
    protected void initView(View contentView) {
        // Listeners go on before validateSettings. A switch whose stored value differs from its
        // layout state therefore fires onCheckedChanged while being set, passing that same value
        // back to the presenter's toggle call.
        setupListener();
        validateSettings();
    }

    private void setupListener() {

        vReceive.setOnCheckedChangeListener(this);
        vDetail.setOnCheckedChangeListener(this);
        vSound.setOnCheckedChangeListener(this);
        vVibrate.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.activity_notification_settings_switch_receive:
                // Example: receive is on and the user turns it off. If toggleReceive(false)
                // returns false, the tag stays null and validateReceive reads true from the
                // presenter. setChecked(true) then turns the switch back on, which calls this
                // method again with true.
                boolean receiveSuccess = getPresent().toggleReceive(isChecked);
                if (receiveSuccess)
                    vReceive.setTag(isChecked);
                validateReceive();
                break;
            case R.id.activity_notification_settings_switch_detail:
                boolean detailSuccess = getPresent().toggleDetail(isChecked);
                if (detailSuccess)
                    vDetail.setTag(isChecked);
                validateDetail();
                break;
            case R.id.activity_notification_settings_switch_sound:
                boolean soundSuccess = getPresent().toggleSound(isChecked);
                if (soundSuccess)
                    vSound.setTag(isChecked);
                validateSound();
                break;
            case R.id.activity_notification_settings_switch_vibrate:
                boolean vibrateSuccess = getPresent().toggleVibrate(isChecked);
                if (vibrateSuccess)
                    vVibrate.setTag(isChecked);
                validateVibrate();
                break;
        }
    }

    /**
     * initView calls this after the listeners are attached.
     */
    public void validateSettings() {
        validateReceive();
        validateDetail();
        validateSound();
        validateVibrate();
    }

    public void validateReceive() {
        // A tag, once set, takes precedence over the presenter, and the (boolean) cast unboxes the
        // Boolean stored by setTag.
        boolean isReceiveOn = vReceive.getTag() == null ? getPresent().isReceiveOn() : (boolean) vReceive.getTag();
        vReceive.setChecked(isReceiveOn);
    }

    public void validateDetail() {
        boolean isDetailOn = vDetail.getTag() == null ? getPresent().isDetailOn() : (boolean) vDetail.getTag();
        vDetail.setChecked(isDetailOn);
    }

    public void validateSound() {
        boolean isSoundOn = vSound.getTag() == null ? getPresent().isSoundOn() : (boolean) vSound.getTag();
        vSound.setChecked(isSoundOn);
    }

    public void validateVibrate() {
        boolean isVibrateOn = vVibrate.getTag() == null ? getPresent().isVibrateOn() : (boolean) vVibrate.getTag();
        vVibrate.setChecked(isVibrateOn);
    }
}
