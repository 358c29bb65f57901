package com.obvorio.framework.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;

/**
 * Base of the app's screens: holds the two presenters, which a subclass creates through
 * getViewPresent and getPresent, and runs delayLoadData when lazyLoadingRunnable is posted.
 */
public abstract class BaseAppFragmentActivity<V extends BaseViewPresenterImpl, P extends BasePresenterImpl>
        extends AppCompatActivity {

    protected V vPresenter;

    protected P presenter;

    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    protected Runnable lazyLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            delayLoadData();
        }
    };

    protected abstract V getViewPresent();

    protected abstract P getPresent();

    protected void handleIntent(Intent intent) {
    }

    /**
     * Loading that waits until the screen is laid out.
     */
    protected void delayLoadData() {
    }

    /**
     * Called on every resume.
     */
    protected void reload() {
    }
}
