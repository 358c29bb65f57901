/*
 * Shows the user agreement as a local HTML page in a WebView, under a toolbar with back navigation
 * and a title taken from a string resource.
 */
package com.sysavik.mline.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;

import butterknife.Bind;

import com.obvorio.framework.common.utils.CompatUtil;
import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;

public class UserAgreementActivity extends BaseToolBarActivity {

    @Bind(R.id.webview)
    WebView webView;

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
        return R.layout.activity_useragreement;
    }

    @Override
    protected void initView(View contentView) {
        webView.loadUrl("file:///android_asset/useragreement.html");
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        // Super runs first so the base toolbar setup is in place before the title and back action
        // are set.
        super.setUpToolbar(toolBarView);
        toolBarView.setTitleText(CompatUtil.getString(this, R.string.user_agreement));
        toolBarView.setBackPressed(this);
    }
}
