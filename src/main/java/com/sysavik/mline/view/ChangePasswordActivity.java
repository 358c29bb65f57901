/*
 * Lets the signed-in user set a new login password. A click on the change button runs
 * changePassword, which ignores clicks closer than 1.5 seconds to the previous one. It then checks
 * that both entries are non-empty, equal and accepted by MyLineUtil.checkPassword. If they are, it
 * posts the Base64-encoded new password to the update endpoint for the current account. On
 * response code 0 it passes the account and new password to UserConstant.login and closes the
 * screen; other codes and request errors only show a toast.
 */
package com.sysavik.mline.view;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.view.widget.RadiusTextView.RadiusTextView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import timber.log.Timber;

public class ChangePasswordActivity extends BaseToolBarActivity implements View.OnClickListener{

    @Bind(R.id.edit_new_psw)
    EditText editNewPsw;
    @Bind(R.id.edit_confirm_psw)
    EditText editConfirmpsw;
    @Bind(R.id.tvChange)
    RadiusTextView tvChange;
    private boolean isCheck = false;

    @NonNull
    @Override
    @SuppressWarnings(value = "unchecked")
    protected BasePresenterImpl getPresent() {
        return new BasePresenterImpl();
    }

    @NonNull
    @Override
    @SuppressWarnings(value = "unchecked")
    protected BaseViewPresenterImpl getViewPresent() {
        return new BaseViewPresenterImpl(this);
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initView(View contentView) {
        // Routes button clicks to onClick, which dispatches on the view id.
        tvChange.setOnClickListener(this);
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        // Lets the toolbar's back control close this activity.
        toolBarView.setBackPressed(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvChange:
                changePassword();
                break;
        }
    }

    /**
     * Zero means no click yet, so the first click is never throttled.
     */
    private long lastClickTime = 0;
    private void changePassword(){
        // Ignore repeated clicks within 1.5 seconds
        if(lastClickTime>0 && System.currentTimeMillis()- lastClickTime < 1500){
            return;
        }
        // Stamped before validation, so a click that fails validation also starts the window. For
        // example, clicks at 1000 ms, 2000 ms and 2600 ms: the second is ignored and the third
        // runs.
        lastClickTime = System.currentTimeMillis();
        // Both entries are trimmed, so "  abc1234 " and "abc1234" count as the same password.
        String newPswStr = editNewPsw.getText().toString().trim();
        String confirmPswStr = editConfirmpsw.getText().toString().trim();
        if(TextUtils.isEmpty(newPswStr)){
            MyLineUtil.showWarningToast("请设置新登录密码");
        }else if(TextUtils.isEmpty(confirmPswStr)){
            MyLineUtil.showWarningToast("请确认新登录密码");
        }else if(!newPswStr.contentEquals(confirmPswStr)){
            MyLineUtil.showWarningToast("两次输入的密码不一致");
        }else if(!MyLineUtil.checkPassword(newPswStr)){
            MyLineUtil.showWarningToast("密码为6-15位数字与字母结合");
        }else{
            Map<String, Object> params = new HashMap<>();
            // The password is encoded with the platform default charset and then Base64 before it
            // is sent.
            params.put("newPassword", new BASE64Encoder().encode(newPswStr.getBytes()));
            HttpUtil.PostWithMap(ServiceConstant.SERVICE_NAME + ServiceConstant.PORT_UPDATE_PWD, UserConstant.getAccount(), params, new StringCallback() {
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
                    JSONObject object = JSON.parseObject(response);
                    // Expects the response JSON to carry an integer "code" field.
                    int code = (Integer) object.get("code");
                    if(code == 0){
                        MyLineUtil.showSuccessToast("密码更改成功");
                        // Called with the new password only after the server confirms with code 0.
                        UserConstant.login(UserConstant.getAccount(), newPswStr);
                        finish();
                    }else if(code == 20003){
                        MyLineUtil.showErrorToast("短信验证码错误");
                    }else{
                        MyLineUtil.showErrorToast("密码更改失败");
                    }
                }
            });
        }
    }
}
