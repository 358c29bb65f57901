/*
 * Shows the settings menu, where four rows open their own screens and the logout row asks for
 * confirmation before signing out. Clicks from every bound row go to the single onClick switch,
 * which routes by view id. A confirmed logout shows a progress dialog and signs out of XMPP. It
 * then clears the local login, stops the message listener service, finishes the main screen if it
 * is registered and opens the mobile login screen.
 */
package com.sysavik.mline.view;

import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.XmppLoadThread;
import com.sysavik.mline.service.MessageListenerService;
import com.sysavik.mline.view.widget.dialog.CenterContentDialog;
import com.sysavik.mline.view.widget.dialog.DialogMaker;
import com.sysavik.xmpp.utils.XmppManager;

import timber.log.Timber;

public class SettingActivity extends BaseToolBarActivity implements View.OnClickListener {

    @Bind(R.id.tvCommonUse)
    TextView tvCommonUse;
    @Bind(R.id.tvAccountSafe)
    TextView tvAccountSafe;
    @Bind(R.id.tvMessageInform)
    TextView tvMessageInform;
    @Bind(R.id.tvPrivacy)
    TextView tvPrivacy;
    @Bind(R.id.tvAbout)
    TextView tvAbout;
    @Bind(R.id.tvLoginOut)
    TextView tvLoginOut;

    /**
     * This screen uses the framework's base presenter and view presenter pair, with no subclass of
     * its own.
     */
    @NonNull
    @Override
    protected BasePresenterImpl getPresent() {
        return new BasePresenterImpl();
    }

    @NonNull
    @Override
    protected BaseViewPresenterImpl getViewPresent() {
        return new BaseViewPresenterImpl(this);
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_setting;
    }

    /**
     * The fields are only set by the view binder, so binding must happen before this runs, or
     * setOnClickListener throws NullPointerException; every row shares this activity as its
     * listener.
     */
    @Override
    protected void initView(View contentView) {
        tvAccountSafe.setOnClickListener(this);
        tvCommonUse.setOnClickListener(this);
        tvMessageInform.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvLoginOut.setOnClickListener(this);
    }

    /**
     * Calls super first so the base toolbar setup runs, then adds back navigation and the fixed
     * title text.
     */
    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setBackPressed(this);
        toolBarView.setTitleText("设置");
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id, and an id with no matching case does nothing.
        switch (v.getId()){
            case R.id.tvAccountSafe:
                IntentCompatUtils.startActivity(this, AccountSafeActivity.class, false);
                break;
            case R.id.tvMessageInform:
                IntentCompatUtils.startActivity(this, NotificationSettingsActivity.class, false);
                break;
            case R.id.tvPrivacy:
                IntentCompatUtils.startActivity(this, PrivacySettingsActivity.class, false);
                break;
            case R.id.tvAbout:
                IntentCompatUtils.startActivity(this, AboutActivity.class, false);
                break;
            case R.id.tvLoginOut:
                // The logout is started only from the dialog callback, so nothing changes until a
                // dialog button is pressed.
                DialogMaker.alertExitMLine(this, new CenterContentDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view, int which) {
                        // Any button other than LEFT starts the logout, so LEFT is the choice
                        // that keeps the user signed in.
                        if (which != CenterContentDialog.LEFT) {
                            toLoginOut();
                        }
                    }
                });
                break;
        }
    }

    private void toLoginOut(){
        // The progress dialog stays up until result cancels it, covering the time the XMPP logout
        // takes.
        startProgressDialog("正在退出...");
        new XmppLoadThread(this, false) {
            @Override
            protected Object load() {
                // result ignores its argument, so null is returned.
                XmppManager.getInstance().loginOut();
                return null;
            }

            @Override
            protected void result(Object object) {
                // Cancels the dialog first so it is gone before the screen is replaced.
                cancelProgressDialog();
                // Clears the local login state only after the XMPP logout in load has returned.
                MyLineUtil.logout();
                MyLineUtil.showSuccessToast("退出成功");
                // Stopping the listener service ends message handling for the account that just
                // signed out.
                stopService(new Intent(SettingActivity.this, MessageListenerService.class));
                // MainActivity is looked up by name in the helper, and finish is called only when
                // the lookup returns an activity, so a null result is skipped.
                if (MLineHelper.getInstance().getActivity("MainActivity") != null) {
                    MLineHelper.getInstance().getActivity("MainActivity").finish();
                }
                Timber.d("退出账号6");
                // Opens the login screen last, after the old session and the main screen are torn
                // down.
                IntentCompatUtils.startActivity(SettingActivity.this, LoginMobileActivity.class, true);
                Timber.d("退出账号7");

            }
        };
    }
}
