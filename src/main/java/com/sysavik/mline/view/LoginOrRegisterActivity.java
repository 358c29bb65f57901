/*
 * Entry screen with only two buttons, register and log in, and no toolbar. initView makes this
 * activity the click listener for both buttons. onClick then opens RegisterActivity or
 * LoginMobileActivity depending on which button's id was clicked. The mobile login screen's
 * toolbar left button also sends the user back here.
 */
package com.sysavik.mline.view;

import android.support.annotation.NonNull;
import android.view.View;

import butterknife.Bind;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.view.widget.RadiusTextView.RadiusTextView;

public class LoginOrRegisterActivity extends BaseToolBarActivity implements View.OnClickListener {


    @Bind(R.id.registerBtn)
    RadiusTextView btnRegister;
    @Bind(R.id.loginBtn)
    RadiusTextView btnLogin;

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
        return R.layout.activity_login_or_register;
    }

    @Override
    protected void initView(View contentView) {
        btnRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        // With the toolbar gone this screen has no toolbar back button, so the two buttons are the
        // only ways forward.
        toolBarView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Both targets are opened with true as the third argument, like the mobile login screen's
        // own left-button navigation.
        switch (v.getId()) {
            case R.id.registerBtn:
                IntentCompatUtils.startActivity(LoginOrRegisterActivity.this, RegisterActivity.class,true);
                break;
            case R.id.loginBtn:
                IntentCompatUtils.startActivity(LoginOrRegisterActivity.this, LoginMobileActivity.class, true);
                break;
        }
    }
}
