/*
 * Runs the forgot-password screen: the user picks a country code, requests an SMS code for a
 * mobile number, then enters that code and moves on to resetting the password. Clicks on the four
 * bound views all go through one onClick. The area picker reports back through onActivityResult,
 * which updates mCode. mCode is sent both in the SMS request and in the UserBean handed to
 * ResetPasswordActivity. The countdown button's tag and counting state limit how often a new SMS
 * request goes out, and onDestroy stops its timer.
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
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.common.util.StringFormat;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.model.UserBean;
import com.sysavik.mline.view.widget.CountdownButton;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import timber.log.Timber;

public class ForgetPasswordActivity extends BaseToolBarActivity implements
		View.OnClickListener {
	@Bind(R.id.edit_mobile)
	EditText editMobile;
	@Bind(R.id.edit_code)
	EditText editCode;
	@Bind(R.id.tv_getCode)
	CountdownButton btGetCode;
	@Bind(R.id.tv_reset_psw)
	TextView tvResetPsw;
	@Bind(R.id.tv_choose_area)
	TextView tvChooseArea;
	@Bind(R.id.tv_area_code)
	TextView tvAreaCode;

	/**
	 * Request code for the area picker; onActivityResult accepts a reply only when it matches this
	 * and carries result_code 300.
	 */
	private final int request_code = 100;
	private final int result_code = 300;
	/**
	 * Area code sent with each request, "86" until the picker returns another; it holds the bare
	 * code, and the "+" is added only for display.
	 */
	private String mCode = "86";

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
		return R.layout.activity_forget_password;
	}

	@Override
	protected void initView(View contentView) {
		// All four views share this listener, and onClick tells them apart by id.
		btGetCode.setOnClickListener(this);
		tvResetPsw.setOnClickListener(this);
		tvChooseArea.setOnClickListener(this);
		tvAreaCode.setOnClickListener(this);
	}

	@Override
	protected void setUpToolbar(ToolBarView toolBarView) {
		super.setUpToolbar(toolBarView);
		toolBarView.setBackPressed(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choose_area:
		case R.id.tv_area_code:
			Intent intent = new Intent(this, ChooseAreaActivity.class);
			startActivityForResult(intent, request_code);
			break;
		case R.id.tv_getCode:
			// The mobile is checked before the throttle, so an empty number never stamps the tag.
			if (TextUtils.isEmpty(editMobile.getText().toString().trim())) {
				MyLineUtil.showWarningToast("请输入手机号");
				return;
			}
			Map verifyCodePara = new HashMap();
			verifyCodePara.put("areaCode", mCode);
			verifyCodePara.put("mobile", editMobile.getText().toString()
					.trim());
			// The tag holds the time of the last request. A later tap within 3000 ms of that time
			// is refused. Taps during a running countdown are ignored.
			if (!btGetCode.isCounting()) {
				if (btGetCode.getTag() == null) {
					btGetCode.setTag(System.currentTimeMillis());
				} else {
					long last = (long) btGetCode.getTag();
					if (System.currentTimeMillis() - last < 3000) {
						Toast.makeText(ForgetPasswordActivity.this, "获取过度频繁，请3秒后再尝试",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The tag is stamped before the request is sent, so a failed or rejected
					// request still opens a new 3000 ms window.
					btGetCode.setTag(System.currentTimeMillis());
				}
				HttpUtil.PostWithJson(
						ServiceConstant.SERVICE_NAME + ServiceConstant.PORT_FORGET_VERIFYCODE,
						JSONObject.toJSONString(verifyCodePara),
						new StringCallback() {
							@Override
							public void onError(Call call, Exception e, int id) {
								Timber.d("服务器出错");
								if (e instanceof NetworkUtil.NoNetworkException) {
									MyLineUtil.showNoNetworkToast();
								} else {
									MyLineUtil.showErrorToast("服务器出错");
								}
							}

							@Override
							public void onResponse(String response, int id) {
								Timber.d("response" + " : " + response);
								JSONObject object = JSON.parseObject(response);
								// The reply must be a JSON object whose "code" is an integer; only
								// 0 starts the countdown, so after an error the user can ask again
								// once the 3000 ms window has passed.
								int code = (int) object.get("code");
								if (code == 0) {
									btGetCode.resetAndStart();
									// The success text carries the masked number from
									// getFuzzyNumber, e.g. 13812345678 shown as 138****5678.
									String msg = StringFormat.formatForRes(R.string
											.forget_password_sms_send,getFuzzyNumber());

									MyLineUtil.showSuccessToast(msg);
								} else if (code == 20007) {// 手机号未注册
									MyLineUtil.showErrorToast("抱歉，该手机号不存在");
								} else {
									MyLineUtil.showErrorToast("获取验证码失败");
								}
							}
						});
			}
			break;
		case R.id.tv_reset_psw:
			// Checks run in order: mobile present, code present, code at least 6 characters; a
			// longer code also passes.
			if (TextUtils.isEmpty(editMobile.getText().toString().trim())) {
				MyLineUtil.showWarningToast("请输入手机号");
				return;
			}
			if (TextUtils.isEmpty(editCode.getText().toString().trim())) {
				MyLineUtil.showWarningToast("请填写所收到的6位短信验证码");
				return;
			}
			if (editCode.getText().toString().trim().length() < 6) {
				MyLineUtil.showWarningToast("请输入6位验证码");
				return;
			}
			UserBean userBean = new UserBean();
			userBean.setVerifyCode(editCode.getText().toString().trim());
			userBean.setMobile(editMobile.getText().toString()
					.trim());
			userBean.setAreaCode(mCode);
			// The number, code and area code travel to ResetPasswordActivity in one UserBean
			// extra, and finish drops this screen so back does not return to it.
			startActivity(new Intent(this, ResetPasswordActivity.class)
					.putExtra("user", userBean));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The bound field may already be null here, hence the check before stopping and clearing
		// the countdown's timer.
		if (btGetCode != null) {
			btGetCode.stopAndReset();
			btGetCode.clearTimer();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == request_code) {
			if (resultCode == result_code) {
				// The picker returns the dialing code under "code" and the country name under
				// "country"; both labels update and later requests use the new mCode.
				String code = data.getStringExtra("code");
				String name = data.getStringExtra("country");
				mCode = code;
				tvAreaCode.setText("+" + code);
				tvChooseArea.setText(name);
			}
		}
	}

	/**
	 * 根据手机号码返回模糊后的手机号码
	 */
	private String getFuzzyNumber() {
		// Hides the middle four characters of the trimmed mobile. For 11 characters startIndex is
		// (11-4)/2 = 3 and endIndex 7, giving 138****5678; for 5 characters it gives ****5; four
		// or fewer characters come back unchanged.
		String mobile = editMobile.getText().toString().trim();
		final int fuzzyCount = 4;   //模糊位数
		if (mobile.length() > fuzzyCount) {
			int startIndex = (mobile.length() - fuzzyCount) / 2; // 开始隐藏的位置
			int endIndex = startIndex + fuzzyCount; // 末尾隐藏的位置
			if (endIndex < 0) { // 处理溢出问题
				endIndex = mobile.length();
			}

			StringBuilder fuzzyMobile = new StringBuilder();
			fuzzyMobile.append(mobile.substring(0, startIndex));
			for (int i = startIndex; i < endIndex; i++) {
				fuzzyMobile.append("*");
			}
			fuzzyMobile.append(mobile.substring(endIndex, mobile.length()));
			mobile = fuzzyMobile.toString();
		}

		return mobile;
	}
}
