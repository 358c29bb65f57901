/*
 * Login screen for a phone number, an area code and a password, done in two steps. toLogin posts
 * the area code and number to the global identity service. A reply with code 0 carries a gId, and
 * xmppLogin then logs in to XMPP with a user name derived from that gId and the typed password. On
 * success the gId and password are stored, the message listener service starts and MainActivity
 * opens. Each time delayLoadData runs, the current user is logged out and the service stopped.
 * reload fills in the saved mobile number, and onActivityResult takes the area picked in
 * ChooseAreaActivity.
 */
package com.sysavik.mline.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.mline.MainActivity;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.common.util.XmppLoadThread;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.constant.UserInfoConstant;
import com.sysavik.mline.service.MessageListenerService;
import com.sysavik.mline.view.widget.RadiusTextView.RadiusTextView;
import com.sysavik.xmpp.utils.XmppManager;
import com.sysavik.xmpp.utils.XmppUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.jivesoftware.smack.SmackException;

import timber.log.Timber;

public class LoginMobileActivity extends BaseToolBarActivity implements View.OnClickListener {
    @Bind(R.id.edit_mobile)
    EditText editMobile;
    @Bind(R.id.edit_pwd)
    EditText editPwd;
    @Bind(R.id.tv_mline_login)
    TextView tvMlineLogin;
    @Bind(R.id.tv_login)
    RadiusTextView tvLogin;
    @Bind(R.id.tv_register)
    TextView tvRegister;
    @Bind(R.id.tv_forget_psw)
    TextView tvForgetPsw;
    @Bind(R.id.tv_choose_area)
    TextView tvChooseArea;
    @Bind(R.id.tv_area_code)
    TextView tvAreaCode;
    /**
     * check sets these two fields, and toLogin and xmppLogin read them afterwards.
     */
    private String mMobile;
    private String mPsw;
    /**
     * Request code for the area chooser. onActivityResult accepts a reply only when it carries
     * both this value and result_code 300.
     */
    private final int request_code = 100;
    private final int result_code = 300;
    /**
     * Area code sent with the number. It stays "86" until the user picks another area.
     */
    private String mCode = "86";
    /**
     * Global id from the identity reply. It is kept so that UserConstant.login stores this id
     * rather than the derived XMPP user name.
     */
    private String mGId;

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
        return R.layout.activity_login_mobile;
    }

    @Override
    protected void initView(View contentView) {
        tvMlineLogin.setOnClickListener(this);
        tvForgetPsw.setOnClickListener(this);
        tvChooseArea.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvAreaCode.setOnClickListener(this);
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setBackPressed(this);
        // A click on the toolbar's left button opens LoginOrRegisterActivity.
        toolBarView.setOnLeftClickListener(new ToolBarView.OnBarLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                IntentCompatUtils.startActivity(LoginMobileActivity.this,LoginOrRegisterActivity.class,true);
            }
        });
    }

    @Override
    protected void delayLoadData() {
        super.delayLoadData();

        //登出用户,关闭服务
        MyLineUtil.logout();
        // This runs each time delayLoadData runs, so arriving here ends any earlier session and
        // stops message listening before a new login.
        stopService(new Intent(this, MessageListenerService.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_area:
            // The area code view falls through to the same case, so tapping either the area name
            // or the code opens the chooser.
            case R.id.tv_area_code:
                startActivityForResult(new Intent(this, ChooseAreaActivity.class), request_code);
                break;
            case R.id.tv_forget_psw:
                IntentCompatUtils.startActivity(LoginMobileActivity.this, ForgetPasswordActivity.class,false);
                break;
            case R.id.tv_mline_login:
                IntentCompatUtils.startActivity(LoginMobileActivity.this, LoginMLineActivity.class,false);
                break;
            case R.id.tv_login:
                if (check()) {
                    // Unlike the account-id screen, the progress dialog is opened inside toLogin
                    // rather than here.
                    toLogin();
                }
                break;
            case R.id.tv_register:
                IntentCompatUtils.startActivity(LoginMobileActivity.this, RegisterActivity.class,false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is read without a null check, so a matching reply must include an Intent. For
        // example, a code of "44" sets mCode to "44" and shows "+44" in tvAreaCode.
        if (requestCode == request_code && resultCode == result_code){
            String area_code = data.getStringExtra("code");
            String country = data.getStringExtra("country");
            mCode = area_code  ;
            tvAreaCode.setText("+" + area_code);
            tvChooseArea.setText(country);
        }
    }

    @Override
    protected void reload() {
        super.reload();

        if (!TextUtils.isEmpty(UserInfoConstant.getKeyUserMobile())) {
            editMobile.setText(UserInfoConstant.getKeyUserMobile());
            int length = 0;
            if (!TextUtils.isEmpty(UserInfoConstant.getKeyUserMobile())) {
                length = UserInfoConstant.getKeyUserMobile().length();
            }
            // The cursor is placed after the last character, so an 11-digit saved number gives
            // selection 11.
            editMobile.setSelection(length);
        }
    }

    /**
     * Same rule as the account-id screen: the first empty field after trimming gets a warning and
     * false is returned, but the untrimmed text is kept.
     */
    private boolean check() {
        mMobile = editMobile.getText().toString();
        mPsw = editPwd.getText().toString();

        if (TextUtils.isEmpty(mMobile.trim())) {
            MyLineUtil.showWarningToast("请填写手机号码");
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
        startProgressDialog("正在登录...");
        // The request body holds two entries, areaCode (for example "86") and mobile, the number
        // as typed.
        Map globalIdentityPara = new HashMap();
        globalIdentityPara.put("areaCode",mCode);
        globalIdentityPara.put("mobile",mMobile);
        // The URL is the service base name followed by the global identity path.
        HttpUtil.PostWithMap(ServiceConstant.SERVICE_NAME + ServiceConstant.PORT_GLOBAL_IDENTITY,globalIdentityPara,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.d("onError : " + e.toString());
                // A NoNetworkException gets its own toast, and any other error gets the generic
                // server-error toast. The dialog is closed after either one.
                if (e instanceof NetworkUtil.NoNetworkException) {
                    MyLineUtil.showNoNetworkToast();
                } else {
                    MyLineUtil.showErrorToast("服务器出错");
                }
                cancelProgressDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                cancelProgressDialog();
                Timber.d("login_response : " + response);
                // The reply must be a JSON object with an integer "code", because that value is
                // cast and unboxed to int.
                JSONObject result = JSON.parseObject(response);
                int code = (int) result.get("code");
                if (code == 0) {
                    mGId = (String) result.get("gId");
                    // The XMPP user name comes from XmppUtil.getUsername applied to the gId. The
                    // password is the one the user typed.
                    xmppLogin(XmppUtil.getUsername(mGId), mPsw);
                } else if (code == 20007 || code == 20005) {
                    //帐号或密码错误
                    MyLineUtil.showErrorToast("帐号或密码错误");
                } else {
                    // Any other nonzero code, besides 20007 and 20005, ends with a generic failure
                    // toast.
                    MyLineUtil.showErrorToast("登录失败");
                }
            }
        });

    }

    /**
     * Logs in to XMPP in an XmppLoadThread. Success is judged by getLoginStatus, not by the
     * boolean that login returns.
     */
    private void xmppLogin(final String name, final String password) {
        Timber.d("mGId: " + name);
        new XmppLoadThread(this, false) {
            @Override
            protected Object load() {
                // This value is only logged and passed on as loadResult, and result ignores it.
                boolean result = XmppManager.getInstance().login(name, password);
                Timber.d("登录的结果：" + result);
                return result;
            }

            @Override
            protected void result(Object loadResult) {
                cancelProgressDialog();
                boolean result = false;
                // If getLoginStatus throws NotConnectedException, result stays false and the
                // attempt counts as a failed login.
                try {
                    result = XmppManager.getInstance().getLoginStatus();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
                Timber.d("response : " + result);
                if (result) {
                    // Stores mGId, the full global id, not the derived name passed to login.
                    UserConstant.login(mGId, mPsw);
                    // The toast, the service start and the screen change are all posted through
                    // runOnUiThread.
                    LoginMobileActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyLineUtil.showSuccessToast("登录成功");
                            //开启服务
                            Intent intent = new Intent(LoginMobileActivity.this, MessageListenerService.class);
                            startService(intent);

                            IntentCompatUtils.startActivity(LoginMobileActivity.this, MainActivity.class,true);
                        }
                    });
                } else {
                    LoginMobileActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyLineUtil.showErrorToast("登录失败");
                        }
                    });
                }
            }
        };
    }
}
