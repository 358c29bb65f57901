/*
 * Runs the SMS step of sign-up: it reads a user and password from the launching intent, requests a
 * verification code for that user's mobile, then registers the user with the code that was typed
 * in. After registration succeeds, toLogin posts the area code and mobile to get a gId, and
 * xmppLogin signs in to XMPP with a username derived from that gId and the password from the
 * intent. Only a confirmed XMPP login stores the credentials, starts MessageListenerService and
 * opens MainActivity. Taps and toasts read mUserBean, which handleIntent fills, while the
 * countdown state and the tag on btGetCode gate repeated code requests.
 */
package com.sysavik.mline.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.sysavik.mline.common.util.StringFormat;
import com.sysavik.mline.common.util.XmppLoadThread;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.model.UserBean;
import com.sysavik.mline.service.MessageListenerService;
import com.sysavik.mline.view.widget.CountdownButton;
import com.sysavik.xmpp.utils.XmppManager;
import com.sysavik.xmpp.utils.XmppUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.jivesoftware.smack.SmackException;

import timber.log.Timber;

public class MessageCertificationActivity extends BaseToolBarActivity implements View.OnClickListener {

    /**
     * 开启验证码倒计时
     */
    public static final String KEY_START_COUNTDOWN = "S";
    @Bind(R.id.register_btn)
    TextView tvRegister;
    @Bind(R.id.tv_getCode)
    CountdownButton btGetCode;
    @Bind(R.id.tv_hint)
    TextView tvHint;
    @Bind(R.id.edit_code)
    EditText editCode;
    /**
     * Its fields feed the code request and the identity lookup, and the whole bean, with the typed
     * code set, is the registration body.
     */
    private UserBean mUserBean;
    /**
     * Set from the identity lookup just before xmppLogin runs, and passed to UserConstant.login
     * once the login succeeds.
     */
    private String mGId;
    /**
     * Used for the XMPP login and stored on success, while the code request sends mUserBean's own
     * password instead.
     */
    private String mPsw;
    /**
     * 开启倒计时
     */
    private boolean startCountdown;

    @Override
    protected
    @NonNull
    BasePresenterImpl getPresent() {
        return new BasePresenterImpl();
    }

    @Override
    protected
    @NonNull
    BaseViewPresenterImpl getViewPresent() {
        return new BaseViewPresenterImpl(this);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Not null-checked here, and the log line below dereferences it, so the activity requires
        // the "user" extra.
        mUserBean = (UserBean) getIntent().getSerializableExtra("user");
        mPsw = getIntent().getStringExtra("password");
        // If the extra is absent this is false, and initView does not start the countdown.
        startCountdown = getIntent().getBooleanExtra(KEY_START_COUNTDOWN, false);
        Timber.d("Areacode: " + mUserBean.getAreaCode());
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_message_cerification;
    }

    @Override
    protected void initView(View contentView) {
        tvRegister.setOnClickListener(this);
        btGetCode.setOnClickListener(this);

        // Shows the same countdown and masked-number toast as a successful code request, so the
        // code counts as already sent.
        if (startCountdown) {
            btGetCode.resetAndStart();
            String msg = StringFormat.formatForRes(R.string.forget_password_sms_send, getFuzzyNumber());
            MyLineUtil.showSuccessToast(msg);
        }
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setBackPressed(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getCode:
                // Taps are ignored while counting. Otherwise the tag holds the time of the tap
                // that started a request. Taps within 3000 ms of it are refused.
                if (!btGetCode.isCounting()) {
                    // With no tag the tap has no earlier tap to compare with, so the request goes
                    // out and the tap time is stored.
                    if (btGetCode.getTag() == null) {
                        btGetCode.setTag(System.currentTimeMillis());
                    } else {
                        long lastClickTime = (Long) btGetCode.getTag();
                        long currentTime = System.currentTimeMillis();
                        // For example, with the tag at 10000 ms a tap at 12500 is refused because
                        // 2500 < 3000, while a tap at 13000 is allowed and replaces the tag.
                        if (currentTime - lastClickTime < 3000) {
                            Toast.makeText(MessageCertificationActivity.this, "获取过度频繁，请3秒后再尝试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        btGetCode.setTag(currentTime);
                    }
                    // The body is a JSON object holding the area code, mobile, nickname and
                    // password from mUserBean.
                    Map<String, String> verifyCodePara = new HashMap<>();
                    verifyCodePara.put("areaCode", mUserBean.getAreaCode());
                    verifyCodePara.put("mobile", mUserBean.getMobile());
                    verifyCodePara.put("nickname", mUserBean.getNickname());
                    verifyCodePara.put("password", mUserBean.getPassword());
                    Timber.d("ServiceConstant.PORT_GET_VERIFYCODE:" + ServiceConstant.PORT_GET_VERIFYCODE);
                    HttpUtil.PostWithJson(ServiceConstant.PORT_GET_VERIFYCODE, JSONObject.toJSONString(verifyCodePara),
                            new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Timber.d("onError : " + e.toString());
                                    if (e instanceof NetworkUtil.NoNetworkException) {
                                        MyLineUtil.showNoNetworkToast();
                                    } else {
                                        MyLineUtil.showErrorToast("服务器出错");
                                    }
                                    // Resetting the tag to 0 makes the next tap's difference equal
                                    // to the whole current time, so a retry after a failure passes
                                    // the 3-second check.
                                    btGetCode.setTag(0L);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    // Any reply clears the tag in the same way, and a running
                                    // countdown then blocks taps through isCounting instead.
                                    btGetCode.setTag(0L);
                                    Timber.d("response : " + response);
                                    // The reply must carry an integer "code", which is unboxed
                                    // directly. Code 0 starts the countdown, 20006 means the
                                    // number is already registered, 10002 means sending failed,
                                    // and anything else is a generic failure.
                                    int code = (int) JSON.parseObject(response).get("code");
                                    if (code == 0) {
                                        btGetCode.resetAndStart();
                                        String msg = StringFormat.formatForRes(R.string.forget_password_sms_send, getFuzzyNumber());
                                        MyLineUtil.showSuccessToast(msg);
                                    } else if (code == 20006) {
                                        MyLineUtil.showWarningToast("抱歉，该手机号已被注册");
                                    } else if (code == 10002) {
                                        MyLineUtil.showWarningToast("验证码发送失败");
                                    } else {
                                        MyLineUtil.showErrorToast("获取验证码失败");
                                    }
                                }
                            });
                }
                break;
            case R.id.register_btn:
                // Both the empty check and the under-six check show the same warning. Trimmed
                // input of six or more characters passes and is not cut.
                if (TextUtils.isEmpty(editCode.getText().toString().trim())) {
                    MyLineUtil.showWarningToast("请填写所收到6位短信验证码");
                    break;
                }
                if (editCode.getText().toString().trim().length() < 6) {
                    MyLineUtil.showWarningToast("请填写所收到6位短信验证码");
                    break;
                }
                // The code is set on mUserBean because goToRegister sends the whole bean as the
                // request body.
                if (mUserBean != null) {
                    mUserBean.setVerifyCode(editCode.getText().toString().trim());
                    goToRegister();
                } else {
                    MyLineUtil.showWarningToast("请输入验证码");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts mUserBean as UTF-8 JSON to PORT_REGISTER while a progress dialog shows. Code 0
     * continues to toLogin, 20003 means the SMS code was wrong, and other codes report a failed
     * registration.
     */
    private void goToRegister() {
        startProgressDialog("正在注册...");
        OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(ServiceConstant.PORT_REGISTER).
                content(JSON.toJSONString(mUserBean)).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.d("onError:" + e.toString());
                MyLineUtil.showErrorToast("服务器出错");
                // The dialog is closed on a transport error as well as on a reply.
                cancelProgressDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                cancelProgressDialog();
                Timber.d("response : " + response);
                int code = (int) JSON.parseObject(response).get("code");
                // Any reply stops the countdown, so after a wrong code the user can request a new
                // one at once.
                btGetCode.stopAndReset();
                if (code == 0) {
                    MyLineUtil.showSuccessToast("注册成功");
                    toLogin();
                } else if (code == 20003) {
                    MyLineUtil.showErrorToast("短信验证码错误");
                } else {
                    MyLineUtil.showErrorToast("注册失败");
                }
            }
        });
    }

    /**
     * Masks four middle characters. For "13812345678" (11 characters), fuzzyStart = (11-4)/2 = 3
     * and fuzzyEnd = 7, which gives "138****5678". With an odd number of unmasked characters the
     * extra one stays on the right: 9 characters give start 2, leaving 2 on the left and 3 on the
     * right. Numbers of four characters or fewer are returned unchanged.
     */
    private String getFuzzyNumber() {
        String number = mUserBean.getMobile().trim();

        final int fuzzyCount = 4;
        if (number.length() > fuzzyCount) {

            int fuzzyStart = (number.length() - fuzzyCount) / 2;
            int fuzzyEnd = fuzzyStart + fuzzyCount;
            if (fuzzyEnd < 0) {
                fuzzyEnd = number.length();
            }

            StringBuilder sb = new StringBuilder();
            sb.append(number.substring(0, fuzzyStart));
            for (int n = fuzzyStart; n < fuzzyEnd; n++) {
                sb.append("*");
            }
            sb.append(number.substring(fuzzyEnd, number.length()));

            number = sb.toString();

        }
        return number;
    }

    /**
     * Posts the area code and mobile to SERVICE_NAME + PORT_GLOBAL_IDENTITY. Only a code 0 reply
     * supplies the gId that xmppLogin needs, and any other code closes the dialog and reports the
     * failure.
     */
    private void toLogin() {
        Map<String, String> globalIdentityPara = new HashMap<>();
        globalIdentityPara.put("areaCode", mUserBean.getAreaCode());
        globalIdentityPara.put("mobile", mUserBean.getMobile());
        HttpUtil.PostWithMap(ServiceConstant.SERVICE_NAME + ServiceConstant.PORT_GLOBAL_IDENTITY, globalIdentityPara,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.d("onError : " + e.toString());
                        if (e instanceof NetworkUtil.NoNetworkException) {
                            MyLineUtil.showNoNetworkToast();
                        } else {
                            MyLineUtil.showErrorToast("服务器出错");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Timber.d("login_response : " + response);
                        JSONObject result = JSON.parseObject(response);
                        int code = (int) result.get("code");
                        if (code == 0) {
                            // The gId is stored in the field so that result in xmppLogin can still
                            // reach it after the lookup has returned.
                            mGId = (String) result.get("gId");
                            Timber.d("mGId: " + mGId);
                            // XmppUtil.getUsername maps the gId to the XMPP username, and the
                            // password comes from the intent and not from mUserBean.
                            xmppLogin(XmppUtil.getUsername(mGId), mPsw);

                        } else {
                            cancelProgressDialog();
                            MyLineUtil.showErrorToast("登录失败");
                        }
                    }
                });
    }

    /**
     * The XMPP call uses the derived username, while UserConstant.login is given the raw gId in
     * mGId.
     */
    private void xmppLogin(final String username, final String password) {
        Timber.d("mGId: " + username);
        new XmppLoadThread(this, false) {

            @Override
            protected Object load() {
                // The boolean from login is only logged, and result asks XmppManager for the
                // status again.
                boolean result = XmppManager.getInstance().login(username, password);
                Timber.d("登录的结果：" + result);
                return null;
            }

            @Override
            protected void result(Object object) {
                // Closes the dialog still open from the registration step before reporting the
                // outcome.
                cancelProgressDialog();
                boolean result = false;
                try {
                    // A NotConnectedException leaves result false, so the failure branch runs.
                    result = XmppManager.getInstance().getLoginStatus();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
                Timber.d("response : " + result);
                if (result) {
                    // Credentials are saved only once XMPP reports the session as logged in.
                    UserConstant.login(mGId, mPsw);
                    // Toasts, the service start and the switch to MainActivity are posted through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyLineUtil.showSuccessToast("登录成功");
                            Intent intent = new Intent(MessageCertificationActivity.this, MessageListenerService.class);
                            startService(intent);
                            IntentCompatUtils.startActivity(MessageCertificationActivity.this, MainActivity.class, true);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyLineUtil.showErrorToast("登录失败");
                        }
                    });
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // The check covers a button that was never bound. Stopping the countdown and clearing its
        // timer happens before the base teardown.
        if (btGetCode != null){
            btGetCode.stopAndReset();
            btGetCode.clearTimer();
        }
        super.onDestroy();
    }
}
