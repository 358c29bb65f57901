/*
 * Runs the sign-up screen. It gathers the mobile number, password, nickname, area code and an
 * optional cropped avatar, checks them, and posts them as JSON to
 * ServiceConstant.PORT_GET_VERIFYCODE. Picking an area opens ChooseAreaActivity, whose result
 * updates mCode and the two area labels. Tapping the avatar offers camera or gallery; that result
 * goes through onActivityResult to the crop helper and, once cropped, arrives in onPhotoCropped as
 * mBitmap. toRegister reads mCode and mBitmap at the moment of the tap, so both must be set first
 * to reach the UserBean. A zero reply code moves on to MessageCertificationActivity.
 */
package com.sysavik.mline.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.common.util.BitmapUtil;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.ImageUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.model.UserBean;
import com.sysavik.mline.view.widget.MLAlertDialog;
import com.sysavik.mline.view.widget.RadiusTextView.RadiusTextView;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import timber.log.Timber;

public class RegisterActivity extends BaseToolBarActivity implements View.OnClickListener, ImageUtil.CropHandler {
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    private static final int PHOTO_REQUEST_CHOOSEPHOTO = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    @Bind(R.id.tv_choose_area) TextView tvChooseArea;
    @Bind(R.id.tv_area_code) TextView tvAreaCode;
    @Bind(R.id.register_btn) RadiusTextView tvRegister;
    @Bind(R.id.edit_mobile) EditText editMobile;
    @Bind(R.id.edit_psw) EditText editPsw;
    @Bind(R.id.edit_name) EditText editName;
    @Bind(R.id.avatar) CircleImageView avatar;
    @Bind(R.id.activity_register_contract) View contract;
    @Bind(R.id.activity_register_login) View login;
    /**
     * Request code for the area chooser. onActivityResult applies an area result only when this
     * request comes back with result_code (300), so the chooser must finish with 300.
     */
    private final int request_code = 100;
    private final int result_code = 300;
    /**
     * Area code sent with the mobile number; stays "86" until the chooser returns a different one.
     */
    private String mCode = "86";
    private String mImageName;
    /**
     * Last cropped avatar, set in onPhotoCropped and read in toRegister; stays null when no photo
     * has been cropped.
     */
    private Bitmap mBitmap;
    private Uri imageUri;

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
        return R.layout.activity_register;
    }

    @Override
    protected void initView(View contentView) {
        // Both tv_choose_area and tv_area_code open the same chooser in onClick, so tapping either
        // the country name or the code works.
        tvChooseArea.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        avatar.setOnClickListener(this);
        contract.setOnClickListener(this);
        login.setOnClickListener(this);
        tvAreaCode.setOnClickListener(this);
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setBackPressed(this);
        toolBarView.setOnLeftClickListener(new ToolBarView.OnBarLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                IntentCompatUtils.startActivity(RegisterActivity.this, LoginOrRegisterActivity.class, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_choose_area:
            case R.id.tv_area_code:
                intent = new Intent(this, ChooseAreaActivity.class);
                startActivityForResult(intent, request_code);
                break;
            case R.id.register_btn:
                toRegister();
                break;
            case R.id.avatar:
                showCamera();
                break;
            // Finishing after starting the mobile login screen removes this screen from the back
            // stack. The agreement link below leaves it open instead.
            case R.id.activity_register_login:
                intent = new Intent(this, LoginMobileActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.activity_register_contract:
                Intent useragreement = new Intent(this, UserAgreementActivity.class);
                startActivity(useragreement);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request_code that carries result_code is read as an area choice. The
        // extras "code" and "country" become mCode, the "+code" label and the country label; for
        // example, code "44" shows "+44".
        if (requestCode == request_code && resultCode == result_code) {
            String areaCode = data.getStringExtra("code");
            String country = data.getStringExtra("country");
            mCode = areaCode;
            tvAreaCode.setText("+" + areaCode);
            tvChooseArea.setText(country);
        } else if (resultCode == RESULT_OK) {
            ImageUtil.getCropHelperInstance().handleResult(this,requestCode,resultCode,data);
        }
    }


    /**
     * 弹出拍照或相册选择头像
     */
    private void showCamera() {
        // Item order matters: position 0 is the first entry (camera) and position 1 the second
        // (gallery), matching the switch in the listener below.
        List<String> items = new ArrayList<>();
        items.add("拍照");
        items.add("相册");
        MLAlertDialog alertDialog = new MLAlertDialog(this, null, items);
        alertDialog.init(new MLAlertDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent;
                switch (position) {
                    case 0:
                        // The crop helper builds the camera and gallery intents; their results
                        // return through onActivityResult under ImageUtil's request codes.
                        intent = ImageUtil.getCropHelperInstance().buildCameraIntent();
                        startActivityForResult(intent, ImageUtil.REQUEST_CAMERA);
                        break;
                    case 1:
                        intent = ImageUtil.getCropHelperInstance().buildGalleryIntent();
                        startActivityForResult(intent, ImageUtil.REQUEST_GALLERY);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    private void toRegister() {
        // Checks run in a fixed order (mobile, password, name, then password format) and stop at
        // the first failure with a single warning toast. Each value is trimmed, so a field holding
        // only spaces counts as empty.
        if (TextUtils.isEmpty(editMobile.getText().toString().trim())) {
            MyLineUtil.showWarningToast("请输入手机号");
        } else {
            if (TextUtils.isEmpty(editPsw.getText().toString().trim())) {
                MyLineUtil.showWarningToast("请设置登录密码");
            } else {
                if (TextUtils.isEmpty(editName.getText().toString().trim())) {
                    MyLineUtil.showWarningToast("请设置名称");
                } else {
                    // checkPassword runs only after all three fields are non-empty; a failing
                    // format shows the warning and sends nothing.
                    if (!MyLineUtil.checkPassword(editPsw.getText().toString().trim())) {
                        MyLineUtil.showWarningToast("密码为6-15位数字与字母结合");
                        return;
                    }
                    final UserBean userBean = new UserBean();
                    userBean.setNickname(editName.getText().toString().trim());
                    userBean.setMobile(editMobile.getText().toString().trim());
                    // The trimmed password goes into the UserBean only after BASE64Encoder encodes
                    // its bytes; the plain text is not stored there.
                    userBean.setPassword(new BASE64Encoder().encode(editPsw.getText().toString().trim().getBytes()));
                    userBean.setAreaCode(mCode);
                    // The avatar is set only when a photo was cropped; otherwise the UserBean's
                    // avatar is left untouched.
                    if(mBitmap!=null){
                        Timber.d("Bitmap2StrByBase64: "+BitmapUtil.Bitmap2StrByBase64(mBitmap));
                        userBean.setAvatar(BitmapUtil.Bitmap2StrByBase64(mBitmap));
                    }
                    // The request body holds four keys (areaCode, mobile, nickname and the encoded
                    // password), serialized by fastjson into one JSON object.
                    Map<String, String> verifyCodePara = new HashMap<>();
                    verifyCodePara.put("areaCode", userBean.getAreaCode());
                    verifyCodePara.put("mobile", userBean.getMobile());
                    verifyCodePara.put("nickname", userBean.getNickname());
                    verifyCodePara.put("password", userBean.getPassword());
                    // The progress dialog opened here is dismissed first thing in both the error
                    // and the response callback.
                    startProgressDialog("正在注册");
                    HttpUtil.PostWithJson(ServiceConstant.PORT_GET_VERIFYCODE, JSONObject.toJSONString(verifyCodePara), new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Timber.d("onError : " + e.toString());
                            cancelProgressDialog();
                            // A NoNetworkException from NetworkUtil gets the no-network toast;
                            // every other failure gets the server-error toast.
                            if(e instanceof NetworkUtil.NoNetworkException){
                                MyLineUtil.showNoNetworkToast();
                            }else{
                                MyLineUtil.showErrorToast("服务器出错");
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            cancelProgressDialog();
                            Timber.d("response : " + response);
                            // The reply is parsed as a JSON object, and its "code" entry is cast
                            // to Integer before the comparisons below.
                            int code = (Integer) JSON.parseObject(response).get("code");
                            if (code == 0) {
                                Intent intent = new Intent(RegisterActivity.this,MessageCertificationActivity.class);
                                // The password extra is read again from the field when the reply
                                // arrives. It therefore holds the trimmed plain text as it stands
                                // at that moment, not the encoded value stored in userBean.
                                intent.putExtra("user",userBean).putExtra("password",editPsw.getText().toString().trim());
                                intent.putExtra(MessageCertificationActivity.KEY_START_COUNTDOWN,true);
                                RegisterActivity.this.startActivity(intent);
                            } else if (code == 20006) {
                                MyLineUtil.showErrorToast("抱歉，该手机号已被注册");
                            } else {
                                MyLineUtil.showErrorToast("获取验证码失败");
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onPhotoCropped(Bitmap photo, int requestCode) {
        // Only results from the camera or gallery crop requests update the avatar. The bitmap both
        // replaces mBitmap and is shown in the circle image view at once.
        switch (requestCode){
            case ImageUtil.REQUEST_CROP_CAMERA:
            case ImageUtil.REQUEST_CROP_GALLERY:
                mBitmap = photo;
                avatar.setImageBitmap(photo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {

    }

    /**
     * Gives the crop helper this activity as its context.
     */
    @Override
    public Activity getContext() {
        return this;
    }
}
