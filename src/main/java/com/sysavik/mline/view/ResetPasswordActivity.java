/*
 * Lets a user set a new login password. The UserBean passed as the "user" extra supplies the area
 * code, mobile number and verification code. A tap on the reset button checks the two password
 * fields, encodes the new password with BASE64Encoder and posts the four values as JSON to
 * SERVICE_NAME plus PORT_FORGET_PASSWORD. handleIntent must store mUserBean before that tap, since
 * the request reads it directly. A zero reply code shows success and closes the screen.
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
import com.rt.BASE64Encoder;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.model.UserBean;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import timber.log.Timber;

public class ResetPasswordActivity extends BaseToolBarActivity implements View.OnClickListener {

    @Bind(R.id.edit_new_psw) EditText editNewPsw;
    @Bind(R.id.edit_confirm_psw) EditText editConfirmpsw;
    @Bind(R.id.tv_reset) TextView tvReset;
    /**
     * Set from the "user" extra in handleIntent; source of areaCode, mobile and verifyCode for the
     * request.
     */
    private UserBean mUserBean;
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
        return R.layout.activity_reset_password;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        mUserBean = (UserBean) getIntent().getSerializableExtra("user");
    }

    @Override
    protected void initView(View contentView) {
        tvReset.setOnClickListener(this);
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setBackPressed(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                // Both inputs are trimmed before any check, so "abc123 " and "abc123" count as the
                // same password.
                String newPsw = editNewPsw.getText().toString().trim();
                final String confirmPsw = editConfirmpsw.getText().toString().trim();
                // Checks stop at the first failure, each with its own warning: an empty new
                // password, then an empty confirmation, then a mismatch found by exact,
                // case-sensitive comparison.
                if (TextUtils.isEmpty(newPsw)) {
                    MyLineUtil.showWarningToast("请设置新登录密码");
                } else if (TextUtils.isEmpty(confirmPsw)) {
                    MyLineUtil.showWarningToast("请确认新登录密码");
                } else if (!newPsw.contentEquals(confirmPsw)) {
                    MyLineUtil.showWarningToast("两次输入的密码不一致");
                } else {
                    // The format check runs on the confirmation, which by this point equals the
                    // new password.
                    if (!MyLineUtil.checkPassword(confirmPsw)) {
                        MyLineUtil.showWarningToast("密码必须是6-15位英文字母、数字、下划线组合（不可纯数字或字母）");
                        return;
                    }
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("areaCode", mUserBean.getAreaCode());
                    parameters.put("mobile", mUserBean.getMobile());
                    // Only the new password is encoded before sending; the area code, mobile and
                    // verifyCode go as stored in mUserBean.
                    parameters.put("newPassword",new BASE64Encoder().encode(newPsw.getBytes()));
                    parameters.put("verifyCode",mUserBean.getVerifyCode());
                    String parameterString = JSONObject.toJSONString(parameters);
                    // Unlike registration, no progress dialog wraps this request; the URL is
                    // SERVICE_NAME joined with the endpoint path.
                    HttpUtil.PostWithJson(ServiceConstant.SERVICE_NAME + ServiceConstant.PORT_FORGET_PASSWORD, parameterString, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if(e instanceof NetworkUtil.NoNetworkException){
                                MyLineUtil.showNoNetworkToast();
                            }else{
                                MyLineUtil.showErrorToast("服务器出错");
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Timber.d("response : " + response);
                            // The reply is parsed as a JSON object and its integer "code" picks
                            // the outcome: 0 shows success and finishes, 20003 gets the
                            // verification-code error toast, and any other value gets the generic
                            // reset failure toast.
                            int code = (Integer) JSON.parseObject(response).get("code");
                            if (code == 0) {
                                MyLineUtil.showSuccessToast("重置密码成功");
                                finish();
                            } else if (code == 20003) {
                                MyLineUtil.showErrorToast("短信验证码错误");
                            } else {
                                MyLineUtil.showErrorToast("重置密码失败");
                            }
                        }
                    });
                }

                break;
            default:
                break;
        }
    }
}
