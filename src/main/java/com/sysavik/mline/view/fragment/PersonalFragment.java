/*
 * Shows the signed-in user's nickname, id and avatar, and opens the profile and settings screens
 * from two rows. delayLoadData fills the views from cached values in UserInfoConstant, while
 * reloadData fetches fresh data from the user-info service. A successful response (code 0) is
 * written back to the cache, with null fields stored as empty strings, and is then shown. On a
 * request error the fragment shows whichever cached values are non-empty.
 */
package com.sysavik.mline.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.obvorio.framework.common.utils.StringFormat;
import com.obvorio.framework.view.BaseFragment;
import com.sysavik.mline.R;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.constant.UserInfoConstant;
import com.sysavik.mline.presenter.PersonalPresenter;
import com.sysavik.mline.presenter.view.PersonalViewPresenter;
import com.sysavik.mline.view.PersonalInfoActivity;
import com.sysavik.mline.view.SettingActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;

import timber.log.Timber;

public class PersonalFragment extends BaseFragment<PersonalViewPresenter, PersonalPresenter> implements View.OnClickListener {

    @Bind(R.id.layout_info)
    RelativeLayout layoutInfo;
    @Bind(R.id.setting_layout)
    RelativeLayout layoutSetting;
    @Bind(R.id.tvNickName)
    TextView tvNickName;
    @Bind(R.id.tvMline)
    TextView tvMline;
    @Bind(R.id.iv_avatar)
    CircleImageView ivAvatar;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_personal;
    }

    @Override
    public PersonalPresenter getPresent() {
        // The base fragment uses these factories to get its model and view presenters; each call
        // returns a new instance.
        return new PersonalPresenter();
    }

    @Override
    public PersonalViewPresenter getViewPresent() {

        return new PersonalViewPresenter(getActivity());
    }

    @Override
    protected void initView(View view, Bundle saveInstanceState) {
        // Both rows share this fragment as their listener, and onClick tells them apart by view
        // id.
        layoutInfo.setOnClickListener(this);
        layoutSetting.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void delayLoadData() {
        // Nothing is shown when the cache is empty, and the null checks keep this from touching
        // views after they are unbound.
        if (!UserInfoConstant.isUserInfoEmpty()) {
            if (tvNickName != null) {
                tvNickName.setText(UserInfoConstant.getKeyUserNickname());
            }
            if (tvMline != null) {
                // The cached id is formatted with the mline_id string resource.
                tvMline.setText(StringFormat.formatForRes(R.string.mline_id, UserInfoConstant.getKeyUserMlineid()));
            }
            if (!TextUtils.isEmpty(UserInfoConstant.getKeyUserAvatar()) && ivAvatar != null) {
                //加载图片
                Glide.with(getActivity()).load(UserInfoConstant.getKeyUserAvatar()).into(ivAvatar);
            }
        }
    }

    @Override
    protected void reloadData() {
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_info:
                IntentCompatUtils.startActivity(getActivity(), PersonalInfoActivity.class, false);
                break;
            case R.id.setting_layout:
                IntentCompatUtils.startActivity(getActivity(), SettingActivity.class, false);
                break;
            default:
                break;

        }
    }

    /**
     * 登录以后获取个人用户信息
     */
    private void getUserInfo() {
        // Posts the stored account to the user-info endpoint, whose address is the service name
        // followed by the user-info path. The callbacks below then update the views and the cache.
        HttpUtil.PostWithMap(ServiceConstant.SERVICE_NAME + ServiceConstant.PORT_USER_INFO, UserConstant.getAccount(), null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e instanceof NetworkUtil.NoNetworkException) {
                    //没有网络，读取缓存信息
                }
                // Every error, with or without a network, falls back to cached values. Each view
                // is set only when its cached value is non-empty, so an empty cache leaves the
                // current text untouched.
                if (tvNickName != null && !TextUtils.isEmpty(UserInfoConstant.getKeyUserNickname())) {
                    tvNickName.setText(UserInfoConstant.getKeyUserNickname());
                }
                if (tvMline != null && !TextUtils.isEmpty(UserInfoConstant.getKeyUserMlineid())) {
                    tvMline.setText(StringFormat.formatForRes(R.string.mline_id, UserInfoConstant.getKeyUserMlineid()));
                }
                if (!TextUtils.isEmpty(UserInfoConstant.getKeyUserAvatar()) && ivAvatar != null) {
                    //加载图片
                    Glide.with(getActivity()).load(UserInfoConstant.getKeyUserAvatar()).into(ivAvatar);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Timber.d("response: " + response);
                // The response must be a JSON object whose code field holds an integer. Code 0
                // means success and its data object is saved; any other code only shows an error
                // toast.
                JSONObject result = JSON.parseObject(response);
                int code = (int) result.get("code");
                if (code == 0) {
                    saveUserInfo(result.getJSONObject("data"));

                } else {
                    MyLineUtil.showErrorToast("获取个人信息失败");
                }

            }
        });
    }

    /**
     * 保存个人用户信息
     */
    private void saveUserInfo(JSONObject userObject) {
        // Each missing field is stored as "", so the cache never holds null. For example, a
        // response without avatar stores "" and the avatar load below is skipped.
        UserInfoConstant.setKeyUserAvatar(userObject.getString("avatar") == null ? "" : userObject.getString("avatar"));
        UserInfoConstant.setKeyUserGender(userObject.getString("gender") == null ? "" : userObject.getString("gender"));
        UserInfoConstant.setKeyUserMlineid(userObject.getString("mlineId") == null ? "" : userObject.getString("mlineId"));
        UserInfoConstant.setKeyUserNickname(userObject.getString("nickname") == null ? "" : userObject.getString("nickname"));
        UserInfoConstant.setKeyUserMobile(userObject.getString("mobile") == null ? "" : userObject.getString("mobile"));
        UserInfoConstant.setKeyUserPhonesearchenable(userObject.getString("phoneSearchEnable") == null ? "" : userObject.getString("phoneSearchEnable"));
        UserInfoConstant.setKeyUserValidenable(userObject.getString("validEnable") == null ? "" : userObject.getString("validEnable"));

        if (tvNickName != null) {
            // The views are set from the raw JSON values rather than from the defaulted cache, so
            // a missing nickname reaches setText as null.
            tvNickName.setText(userObject.getString("nickname"));
        }
        if (tvMline != null) {
            tvMline.setText(StringFormat.formatForRes(R.string.mline_id, userObject.getString("mlineId")));
        }
        if (!TextUtils.isEmpty(userObject.getString("avatar")) && ivAvatar != null) {
            //加载图片
            Glide.with(getActivity()).load(userObject.getString("avatar")).into(ivAvatar);
        }

    }
}
