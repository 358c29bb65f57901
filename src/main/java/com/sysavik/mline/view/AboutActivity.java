/*
 * About screen that shows the app name and version and opens UserAgreementActivity when the
 * agreement text is tapped. It uses the base presenters, with no logic of its own.
 */
package com.sysavik.mline.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.obvorio.framework.common.utils.AppInfo;
import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;

public class AboutActivity extends BaseToolBarActivity {

    @Bind(R.id.activity_about_version)
    TextView vVersion;
    @Bind(R.id.activity_about_useragreement)
    TextView vUserAgreement;

    @NonNull
    @Override
    protected BasePresenterImpl getPresent() {
        // A fresh presenter is built on each call, unlike AddFriendActivity, which caches its
        // presenter.
        return new BasePresenterImpl();
    }

    @NonNull
    @Override
    protected BaseViewPresenterImpl getViewPresent() {
        return new BaseViewPresenterImpl(this);
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_about;
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        toolBarView.setBackPressed(this);
        toolBarView.setTitleText(getResources().getString(R.string.about_title));
    }

    @Override
    protected void initView(View contentView) {
        // Builds "name V" plus the version name from AppInfo. For example, an app name N and
        // version name 3 give "N V3".
        StringBuilder versionBuilder = new StringBuilder(getResources().getString(R.string.app_name));
        versionBuilder.append(" V").append(AppInfo.getVerName(this));
        vVersion.setText(versionBuilder.toString());
    }

    /**
     * ButterKnife's generated binder wires this method to the agreement view through a debouncing
     * listener.
     */
    @OnClick(R.id.activity_about_useragreement)
    public void clickUserAgreement(){
        Intent intent = new Intent(this, UserAgreementActivity.class);
        startActivity(intent);
    }
}
