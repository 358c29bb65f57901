/*
 * A base activity that builds each screen from a shared frame holding a toolbar and the subclass's
 * content layout. It binds views, resolves presenters and schedules deferred loading. In onCreate,
 * the content is inserted and bound before the intent, presenters, toolbar and initView are
 * handled, and lazy loading starts 200 ms later. Every resume calls reload. A single loading
 * dialog is created lazily, reused, and dropped when it is cancelled or the activity is destroyed.
 */
package com.sysavik.mline.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.obvorio.framework.view.BaseAppFragmentActivity;
import com.sysavik.mline.R;
import com.sysavik.mline.utils.StatusBarUtil;
import com.sysavik.mline.view.ToolBarView;
import com.sysavik.mline.view.widget.dialog.DialogMaker;
import com.sysavik.mline.view.widget.dialog.LoadingDialog;

public abstract  class BaseToolBarActivity<V extends BaseViewPresenterImpl,P extends BasePresenterImpl>
        extends BaseAppFragmentActivity<V,P> {

    LoadingDialog loadingDialog;

    protected ToolBarView toolBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewID());
        toolBarView = (ToolBarView) findViewById(R.id.toolbar);
        LinearLayout layoutRoot = (LinearLayout) findViewById(R.id.layout_root);
        // The view is inflated without a parent; its layout params are supplied when it is added
        // below.
        View contentView = LayoutInflater.from(this).inflate(getContentLayoutResource(), null);
        // Index 1 makes the content the second child, so layout_root must already hold at least
        // one child, or addView throws IndexOutOfBoundsException.
        layoutRoot.addView(contentView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Binding happens after the content is attached so that views inside the subclass layout
        // can be found.
        ButterKnife.bind(this);
        if (getIntent() != null) {
            handleIntent(getIntent());
        }

        // Presenters are created only if not already set, with the view presenter first because
        // the new presenter is linked to it right away.
        if (vPresenter == null) {
            vPresenter = getViewPresent();
        }

        if (presenter == null) {
            presenter = getPresent();
            presenter.setViewPresenter(vPresenter);
        }

        StatusBarUtil.set(getWindow(),true);
        setUpToolbar(toolBarView);
        initView(contentView);
        // After 200 ms on the decor view, the lazy loading runnable is posted to mainHandler, so
        // it runs after initView and the first layout pass.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(lazyLoadingRunnable);
            }
        }, 200);
    }

    @LayoutRes
    protected abstract int getContentLayoutResource();

    protected int getContentViewID() {
        return R.layout.activity_base;
    }

    protected int getFragmentContentID() {
        return -1;
    }

    protected abstract void initView(View contentView);

    @Override
    protected void onDestroy() {
        // Clearing mainHandler drops a pending lazy load before the views are unbound.
        mainHandler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
        cancelProgressDialog();
        super.onDestroy();
    }

    protected void setUpToolbar(ToolBarView toolBarView){

    }

    @Override
    protected void onResume() {
        super.onResume();
        // reload runs on every resume, including the first one after onCreate.
        reload();
    }

    public void showToast(String content) {
        // Null or empty text shows nothing; the toast uses the application instance rather than
        // this activity.
        if(!TextUtils.isEmpty(content))
            Toast.makeText(BaseApp.getInstance(),content,Toast.LENGTH_LONG).show();
    }

    /**
     * 显示正在请求窗口，如果Dialog已经在显示，则此处不会重复创建
     */
    public void startProgressDialog(String content) {
        // The dialog is reused across calls, and a later call only changes the shown text.
        if (loadingDialog == null) {
            loadingDialog = DialogMaker.loadingDialog(this);
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show(content);
    }

    /**
     * 取消正在请求窗口
     */
    public void cancelProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference makes the next startProgressDialog build a fresh dialog.
            loadingDialog = null;
        }
    }
}
