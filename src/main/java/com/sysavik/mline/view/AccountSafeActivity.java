/*
 * Account safety screen that shows the stored mline id and mobile number. Tapping the
 * change-password row opens a dialog for the current login password. The input is Base64-encoded
 * and posted to the password validation endpoint, and ChangePasswordActivity opens only when the
 * response carries code 0. Both rows send their clicks to the activity's onClick, which switches
 * on the view id.
 */
package com.sysavik.mline.view;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.rt.BASE64Encoder;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.constant.UserInfoConstant;
import com.sysavik.mline.view.widget.dialog.CenterInputDialog;
import com.sysavik.mline.view.widget.dialog.DialogMaker;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import timber.log.Timber;

/**
 * 功能：账号安全主页面
 */
public class AccountSafeActivity extends BaseToolBarActivity implements View.OnClickListener {

    @Bind(R.id.layoutChangeMobile)
    RelativeLayout layoutChangeMobile;
    @Bind(R.id.layoutChangePassword)
    RelativeLayout layoutChangePassword;
    @Bind(R.id.tvMline)
    TextView tvMline;
    @Bind(R.id.tvMobile)
    TextView tvMobile;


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
        return R.layout.activity_account_safe;
    }

    @Override
    protected void initView(View contentView) {
        // Both rows share this activity as listener; onClick tells them apart by view id.
        layoutChangeMobile.setOnClickListener(this);
        layoutChangePassword.setOnClickListener(this);
        tvMline.setText(UserInfoConstant.getKeyUserMlineid());
        tvMobile.setText(UserInfoConstant.getKeyUserMobile());
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setBackPressed(this);
        toolBarView.setTitleText("账号安全");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutChangePassword:
                // The dialog callback receives the typed text along with an index telling which
                // control was used.
                DialogMaker.inputPassword(this, new CenterInputDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view, int which, String input) {
                        // The input is acted on only when the dialog reports which == 2; any other
                        // value does nothing here.
                        if (which == 2) {
                            if (TextUtils.isEmpty(input)) {
                                MyLineUtil.showWarningToast("请输入象话登录密码");
                            } else {
                                Map<String, String> parameters = new HashMap<>();
                                // The password bytes from the platform default charset are
                                // Base64-encoded before sending; for example, "abc" becomes
                                // "YWJj".
                                parameters.put("password", new BASE64Encoder().encode(input.getBytes()));
                                // The endpoint URL is the service name joined to the validation
                                // path, and the current account is passed to PostWithMap as a
                                // separate argument beside the parameter map.
                                HttpUtil.PostWithMap(ServiceConstant.SERVICE_NAME + ServiceConstant.PORT_VALIDATE_PWD, UserConstant.getAccount(), parameters, new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // A NoNetworkException gets the no-network toast; any
                                        // other failure shows a generic server-error toast.
                                        if (e instanceof NetworkUtil.NoNetworkException) {
                                            MyLineUtil.showNoNetworkToast();
                                        } else {
                                            MyLineUtil.showErrorToast("服务器出错");
                                        }
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Timber.d("response : " + response);
                                        // The response body is parsed as a JSON object and its
                                        // "code" is cast to Integer. A reply of {"code":0} opens
                                        // ChangePasswordActivity, while {"code":1} shows the
                                        // failure toast.
                                        Integer code = (Integer) JSON.parseObject(response).get("code");
                                        if (code == 0) {
                                            MyLineUtil.showSuccessToast("密码验证成功");
                                            IntentCompatUtils.startActivity(AccountSafeActivity.this, ChangePasswordActivity.class, false);

                                        } else {
                                            MyLineUtil.showErrorToast("密码验证失败");
                                        }
                                    }
                                });


                            }
                        }

                    }

                });
                break;
        }
    }
}
