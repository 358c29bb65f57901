/*
 * Shows and changes one account flag, validEnable, with a single switch. initView sets the switch
 * from the stored flag. A click posts the switch's new state to the update-user-specific-info
 * endpoint. The callback keeps the switch on code 0 and puts it back otherwise. Only a successful
 * response writes the new flag to UserInfoConstant.
 */
package com.sysavik.mline.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.kyleduo.switchbutton.SwitchButton;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.util.HttpUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.NetworkUtil;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.constant.UserInfoConstant;
import com.sysavik.mline.presenter.PrivacySettingsPresenter;
import com.sysavik.mline.presenter.view.PrivacySettingsViewPresenter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import timber.log.Timber;

public class PrivacySettingsActivity extends BaseToolBarActivity<PrivacySettingsViewPresenter,PrivacySettingsPresenter> implements View.OnClickListener{

    /**
     * Created lazily in getPresent so that repeated calls return the same presenter; the view
     * presenter below works the same way.
     */
    private PrivacySettingsPresenter mPresenter;

    private PrivacySettingsViewPresenter mViewPresenter;

    @Bind(R.id.activity_privacy_settings_switch)
    SwitchButton vValidate;

    /**
     * Values sent and stored for the flag: "Y" means on and "N" means off.
     */
    private String VALIDENABLE_ENABLE = "Y";
    private String VALIDENABLE_UNABLE = "N";
    @NonNull
    @Override
    protected PrivacySettingsPresenter getPresent() {
        if(mPresenter == null)
            mPresenter = new PrivacySettingsPresenter();
        return mPresenter;
    }

    @NonNull
    @Override
    protected PrivacySettingsViewPresenter getViewPresent() {
        if(mViewPresenter == null)
            mViewPresenter = new PrivacySettingsViewPresenter(this);
        return mViewPresenter;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_privacy_settings;
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setTitleText(getResources().getString(R.string.privacy_settings_title));
        toolBarView.setBackPressed(this);
    }

    @Override
    protected void initView(View contentView) {
        setupListener();

        // Only an exact "Y" turns the switch on; any other stored value leaves it off.
        if(UserInfoConstant.getKeyUserValidenable().equals(VALIDENABLE_ENABLE)){
            vValidate.setChecked(true);
        }else{
            vValidate.setChecked(false);
        }
    }

    /**
     * A click listener is used, not a checked-change listener, so the setChecked calls in the
     * callback do not send another request.
     */
    private void setupListener(){
        vValidate.setOnClickListener(this);
    }

    /**
     * Maps true to "Y" and false to "N". For example, switching on sends validEnable=Y for the
     * account.
     */
    public void validateSettings(boolean isChecked){

        final String result;

        if(isChecked){
            result = VALIDENABLE_ENABLE;
        }else{
            result = VALIDENABLE_UNABLE;
        }
        Timber.d("result:"+result);
        Map parameters = new HashMap();
        parameters.put("validEnable", result);
        // Copied into a final so the callback can set the same state, or put the switch back.
        final boolean finalResult = isChecked;
        HttpUtil.PostWithMap(ServiceConstant.PORT_UPDATE_USERSPECIFICINFO, UserConstant.getAccount(), parameters, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e instanceof NetworkUtil.NoNetworkException) {
                    MyLineUtil.showNoNetworkToast();
                } else {
                    MyLineUtil.showErrorToast("服务器出错");
                }
                cancelProgressDialog();
                // On error the switch is set to the opposite of the requested state, which is the
                // state it had before the click.
                vValidate.setChecked(!finalResult);
            }

            @Override
            public void onResponse(String response, int id) {
                cancelProgressDialog();
                Timber.d("response : " + response);
                int code = (int) JSON.parseObject(response).get("code");
                if (code == 0) {
                    // Only code 0 saves the flag. On any other code or on error, the stored flag
                    // is unchanged and the switch goes back to it.
                    UserInfoConstant.setKeyUserValidenable(result);
                    vValidate.setChecked(finalResult);
                } else {
                    vValidate.setChecked(!finalResult);
                }

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_privacy_settings_switch:
                // The switch's checked state read here is sent as the requested new value.
                CompoundButton compoundButton = (CompoundButton) v;
                boolean result = compoundButton.isChecked();
                validateSettings(result);
                break;
            default:
                break;
        }

    }
}
