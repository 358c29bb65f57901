/*
 * Shows the signed-in user's nickname, id, gender and avatar from UserInfoConstant, and lets the
 * user change the nickname, gender or avatar on the server. Tapping one of the three rows opens a
 * dialog. A new value is posted with the account to the update-userinfo endpoint. Only a response
 * code of 0 saves the value locally and refreshes its label. An avatar change runs camera or
 * gallery, then onActivityResult, the crop helper, onPhotoCropped and changeAvatar. After a
 * successful upload the profile is fetched again so the server's avatar is written into the
 * account's stored messages.
 */
package com.sysavik.mline.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.util.BitmapUtil;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.ImageUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.constant.UserInfoConstant;
import com.sysavik.mline.view.widget.MLAlertDialog;
import com.sysavik.mline.view.widget.dialog.DialogMaker;
import com.sysavik.mline.view.widget.dialog.InputDialog;
import com.sysavik.xmpp.greendao.entity.Message;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import timber.log.Timber;

/**
 * Implements CropHandler so that this activity can be handed to the shared crop helper in
 * onActivityResult and receive its cropped-photo callbacks.
 */
public class PersonalInfoActivity extends BaseToolBarActivity implements View.OnClickListener, ImageUtil.CropHandler {
    @Bind(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_mline)
    TextView tvMline;
    @Bind(R.id.tv_sex)
    TextView tvSex;
    @Bind(R.id.re_avatar)
    RelativeLayout reAvatar;
    @Bind(R.id.re_name)
    RelativeLayout reName;
    @Bind(R.id.re_sex)
    RelativeLayout reSex;

    /**
     * Last cropped photo. onPhotoCropped sets it just before changeAvatar, which encodes it for
     * upload.
     */
    private Bitmap mBitmap;
    /**
     * Seeded from the stored gender in initView and overwritten by chooseSex before changeSex
     * runs. It is written to UserInfoConstant only after a code 0 response.
     */
    private String mSex;//修改性别后的用户性别

    /**
     * Returns a new BasePresenterImpl on every call, with no caching.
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
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initView(View contentView) {

        // A null or empty nickname or id shows as empty text instead of being passed to setText.
        tvName.setText(!TextUtils.isEmpty(UserInfoConstant.getKeyUserNickname())?UserInfoConstant.getKeyUserNickname():"");
        tvMline.setText(!TextUtils.isEmpty(UserInfoConstant.getKeyUserMlineid())?UserInfoConstant.getKeyUserMlineid():"");
        // Any gender other than exactly "MALE", including null, shows the second label.
        tvSex.setText(TextUtils.equals(UserInfoConstant.getKeyUserGender(),"MALE")?"男":"女");

        // The avatar is loaded only when a stored value exists; otherwise the image view keeps its
        // layout default.
        if (!TextUtils.isEmpty(UserInfoConstant.getKeyUserAvatar())) {
            Glide.with(this).load(UserInfoConstant.getKeyUserAvatar()).into(ivAvatar);
        }

        mSex = UserInfoConstant.getKeyUserGender();

        reAvatar.setOnClickListener(this);
        reName.setOnClickListener(this);
        reSex.setOnClickListener(this);
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setTitleText("个人资料");
        toolBarView.setBackPressed(this);
    }

    /**
     * Ids other than the three rows fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_avatar:
                showCamera();
                break;
            case R.id.re_name:
                getNewNickName();
                break;
            case R.id.re_sex:
                chooseSex();
                break;
        }
    }

    /**
     * Only RESULT_OK results reach the crop helper, which gets this activity as handler. A
     * cancelled camera or gallery screen changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("相机回调");
        if (resultCode == Activity.RESULT_OK) {
            ImageUtil.getCropHelperInstance().handleResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Position 0 starts the camera and position 1 the gallery. Each uses the request code that the
     * crop helper receives back through onActivityResult.
     */
    private void showCamera() {
        List<String> items = new ArrayList<>();
        items.add("拍照");
        items.add("相册");
        MLAlertDialog alertDialog = new MLAlertDialog(this, null, items);
        alertDialog.init(new MLAlertDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        Intent cameraIntent = ImageUtil.getCropHelperInstance().buildCameraIntent();
                        startActivityForResult(cameraIntent, ImageUtil.REQUEST_CAMERA);
                        break;
                    case 1:
                        Intent galleryIntent = ImageUtil.getCropHelperInstance().buildGalleryIntent();
                        startActivityForResult(galleryIntent, ImageUtil.REQUEST_GALLERY);
                        break;
                }
            }
        });
    }

    /**
     * Position 0 means "MALE" and 1 means "FEMALE". A request goes out only when the pick differs
     * from the stored gender. For example, if "MALE" is stored and position 0 is picked, nothing
     * is sent.
     */
    private void chooseSex() {
        List<String> items = new ArrayList<>();
        items.add("男");
        items.add("女");
        MLAlertDialog alertDialog = new MLAlertDialog(this, null, items);
        alertDialog.init(new MLAlertDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        if (!TextUtils.equals(UserInfoConstant.getKeyUserGender(), "MALE")) {
                            mSex = "MALE";
                            changeSex();
                        }
                        break;
                    case 1:
                        if (!TextUtils.equals(UserInfoConstant.getKeyUserGender(),"FEMALE")) {
                            mSex = "FEMALE";
                            changeSex();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Only the two crop request codes are handled. The new photo is shown right away, before the
     * upload, and stays shown even if the upload later fails.
     */
    @Override
    public void onPhotoCropped(Bitmap photo, int requestCode) {
        switch (requestCode) {
            case ImageUtil.REQUEST_CROP_CAMERA:
            case ImageUtil.REQUEST_CROP_GALLERY:
                mBitmap = photo;
                ivAvatar.setImageBitmap(photo);
                changeAvatar();
                break;
        }
    }

    /**
     * Cancelling the crop does nothing, so the avatar shown before stays.
     */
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

    /**
     * 修改性别
     */
    private void changeSex() {
        // Both onError and onResponse dismiss this dialog.
        startProgressDialog("正在修改...");
        Map parameters = new HashMap();
        parameters.put("gender", mSex);
        // Sends one "gender" field for the account to the update-userinfo endpoint, built from the
        // service name plus the port constant.
        HttpUtil.PostWithMap(ServiceConstant.SERVICE_NAME + ServiceConstant.PORT_UPDATE_USERINFO, UserConstant.getAccount(), parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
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
                Timber.d("response : " + response);
                JSONObject result = JSON.parseObject(response);
                // Only code 0 counts as success; every other code shows the failure toast and
                // leaves the stored gender as it was.
                int code = (int) result.get("code");
                if (code == 0) {
                    MyLineUtil.showSuccessToast("更改成功");
                    //保存新性别的值
                    UserInfoConstant.setKeyUserGender(mSex);
                    // The label is taken from mSex, which at this point equals the value just
                    // saved.
                    tvSex.setText(TextUtils.equals(mSex, "MALE") ? "男" : "女");
                } else {
                    MyLineUtil.showErrorToast("更改失败");
                }
            }
        });
    }

    /**
     * update the user avatar
     */
    private void changeAvatar() {
        // With no bitmap, no request is sent and only an error toast is shown.
        if (mBitmap != null) {
            // The photo is sent as a Base64 string in the "avatar" field.
            String avatarStr = BitmapUtil.Bitmap2StrByBase64(mBitmap);
            startProgressDialog("正在修改...");
            Map parameters = new HashMap();
            parameters.put("avatar", avatarStr);
            // Logs only whether encoding produced a string, not the string itself.
            Timber.d("avatar: " + (avatarStr == null ? "空" : "不为空"));
            HttpUtil.PostWithMap(ServiceConstant.SERVICE_NAME + ServiceConstant.PORT_UPDATE_USERINFO, UserConstant.getAccount(), parameters, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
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
                    Timber.d("response : " + response);
                    JSONObject result = JSON.parseObject(response);
                    int code = (int) result.get("code");
                    if (code == 0) {
                        MyLineUtil.showSuccessToast("更改成功");
                        // The local avatar value is not updated here. The profile is re-fetched so
                        // that saveUserInfo can copy the server's avatar into stored messages.
                        getUserInfo();
                    } else {
                        MyLineUtil.showErrorToast("更改失败");
                    }
                }
            });
        } else {
            MyLineUtil.showErrorToast("更改头像失败");
        }
    }

    /**
     * Posts with no parameters and shows no progress dialog, because changeAvatar has already
     * dismissed its own. Errors show only a toast, and any non-zero code is only logged.
     */
    private void getUserInfo() {
        HttpUtil.PostWithMap(ServiceConstant.SERVICE_NAME + ServiceConstant.PORT_USER_INFO, UserConstant.getAccount(), null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e instanceof NetworkUtil.NoNetworkException) {
                    MyLineUtil.showNoNetworkToast();
                } else {
                    MyLineUtil.showErrorToast("服务器出错");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Timber.d("response: " + response);
                JSONObject result = JSON.parseObject(response);
                int code = (int) result.get("code");

                if (code == 0) {
                    JSONObject userObject = result.getJSONObject("data");
                    saveUserInfo(userObject);
                } else {
                    Timber.d("获取个人信息失败");
                }
            }
        });

    }

    /**
     * Reads only "avatar" from the profile. When both the avatar and the account are non-empty, it
     * sets that avatar on every stored Message for the account and writes them back in one update
     * call. Otherwise it does nothing.
     */
    private void saveUserInfo(JSONObject userObject) {
        String avatar = userObject.getString("avatar");
        if (!TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(UserConstant.getAccount())) {
            List<Message> messages = GreenDaoUtil.queryMessages(UserConstant.getAccount());
            for (Message message : messages) {
                message.setAvatar(avatar);
            }

            GreenDaoUtil.updateMessages(messages);
        }
    }

    /**
     * 修改昵称
     */
    private void getNewNickName() {

        // The dialog opens prefilled with the current nickname.
        DialogMaker.editMyName(this, UserInfoConstant.getKeyUserNickname(), new InputDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, View view, int which, String input) {
                // Input is acted on only when which is not LEFT.
                if (which != InputDialog.LEFT) {
                    // Input is trimmed first. Whitespace-only input gets a warning, and a name
                    // equal to the stored one after trimming sends nothing. For example, " Tom "
                    // with "Tom" stored sends no request.
                    String newNickName = input.trim();
                    if (TextUtils.isEmpty(newNickName)) {
                        MyLineUtil.showWarningToast("请输入新昵称");
                    } else {
                        if (!TextUtils.equals(newNickName, UserInfoConstant.getKeyUserNickname())) {
                            changeNickName(newNickName);
                        }
                    }
                }
            }
        });
    }

    /**
     * The nickname is final so the callback can save and show the same trimmed value, which it
     * does only on code 0.
     */
    private void changeNickName(final String newNickName) {
        startProgressDialog("正在修改...");
        Map parameters = new HashMap();
        parameters.put("nickname", newNickName);
        HttpUtil.PostWithMap(ServiceConstant.SERVICE_NAME + ServiceConstant.PORT_UPDATE_USERINFO, UserConstant.getAccount(), parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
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
                Timber.d("response : " + response);
                JSONObject result = JSON.parseObject(response);
                int code = (int) result.get("code");
                if (code == 0) {
                    MyLineUtil.showSuccessToast("更改成功");
                    //保存新昵称的值
                    UserInfoConstant.setKeyUserNickname(newNickName);
                    tvName.setText(newNickName);
                } else {
                    MyLineUtil.showErrorToast("更改失败");
                }

            }
        });

    }
}
