/*
 * Login screen where the user signs in to the XMPP server with an account id and password. Every
 * clickable view goes through onClick. The three links open the forgot-password, register or
 * mobile-login screens. The login button runs check, which copies both fields into mMLine and
 * mPsw, and then toLogin. toLogin calls XmppManager's login in the load step of an XmppLoadThread
 * and handles the answer in its result step. On success it starts the message listener service,
 * stores the credentials through UserConstant.login, opens MainActivity and finishes this screen.
 */
package com.sysavik.mline.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.obvorio.framework.common.utils.CompatUtil;
import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.mline.MainActivity;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.XmppLoadThread;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.service.MessageListenerService;
import com.sysavik.mline.view.widget.RadiusTextView.RadiusTextView;
import com.sysavik.xmpp.utils.XmppManager;
import com.sysavik.xmpp.utils.XmppUtil;

public class LoginMLineActivity extends BaseToolBarActivity implements View.OnClickListener {
    @Bind(R.id.edit_mline)
    EditText editMLine;
    @Bind(R.id.edit_pwd)
    EditText editPwd;
    @Bind(R.id.tv_mobile_login)
    TextView tvMobileLogin;
    @Bind(R.id.tv_forget_psw)
    TextView tvForgetPsw;
    @Bind(R.id.tv_login)
    RadiusTextView tvLogin;
    @Bind(R.id.tv_register)
    TextView tvRegister;
    /**
     * check fills these from the text fields and toLogin's callbacks read them later, so check
     * must run before toLogin.
     */
    private String mMLine;
    private String mPsw;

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
        return R.layout.activity_login_mline;
    }

    @Override
    protected void initView(View contentView) {
        // All four views share this activity as their listener, and onClick tells them apart by
        // view id.
        tvRegister.setOnClickListener(this);
        tvMobileLogin.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvForgetPsw.setOnClickListener(this);
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setBackPressed(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_psw:
                IntentCompatUtils.startActivity(LoginMLineActivity.this, ForgetPasswordActivity.class,false);
                break;
            case R.id.tv_login:
                if (check()) {
                    // The dialog opens only after validation passes, and toLogin's result step
                    // closes it on success and on failure alike.
                    startProgressDialog("正在登录...");
                    toLogin();
                }
                break;
            case R.id.tv_register:
                IntentCompatUtils.startActivity(LoginMLineActivity.this, RegisterActivity.class,false);
                break;
            case R.id.tv_mobile_login:
                IntentCompatUtils.startActivity(LoginMLineActivity.this, LoginMobileActivity.class, true);
                break;
        }
    }

    /**
     * Returns false and shows a warning for the first empty field, checking the id before the
     * password. Text made only of spaces counts as empty, because trim is applied only for the
     * test. The untrimmed text is what gets stored, so " abc " is sent with its spaces.
     */
    private boolean check() {
        mMLine = editMLine.getText().toString();
        mPsw = editPwd.getText().toString();

        if (TextUtils.isEmpty(mMLine.trim())) {
            MyLineUtil.showWarningToast(CompatUtil.getString(this, R.string.login_mline_id));
            return false;
        }else if ((TextUtils.isEmpty(mPsw.trim()))){
            MyLineUtil.showWarningToast("请填写登录密码");
            return false;
        }
        return true;
    }

    /**
     * 进行登录
     */
    private void toLogin(){
       new XmppLoadThread(this, false) {
            @Override
            protected Object load() {
                // The boolean from XmppManager's login becomes the load result that result
                // receives as loadResult.
                return XmppManager.getInstance().login(mMLine, mPsw);
            }

            @Override
            protected void result(Object loadResult) {
                // The dialog is closed before branching, so it goes away in both outcomes.
                cancelProgressDialog();
                // load must return a non-null Boolean, because this cast unboxes it.
                boolean result = (boolean) loadResult;
                if (result){
                    MyLineUtil.showSuccessToast("登录成功");
                    //开启服务
                    Intent intent = new Intent(LoginMLineActivity.this, MessageListenerService.class);
                    startService(intent);

                    // The stored id is the entered id with the XMPP domain appended, the same
                    // form as the global id that the mobile flow stores.
                    UserConstant.login(XmppUtil.getFullUsername(mMLine), mPsw);
                    startActivity(new Intent(LoginMLineActivity.this, MainActivity.class));
                    // finish removes the login screen, so pressing back in MainActivity does not
                    // return here.
                    finish();
                }else {
                    MyLineUtil.showErrorToast("登录失败");
                }
            }
        };

    }

}
