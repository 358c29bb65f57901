package com.sysavik.mline.base;

import com.obvorio.framework.common.BaseApplication;

import timber.log.Timber;

/**
 * The app's Application, the same object as BaseApplication.getInstance(). Plants Timber's tree,
 * through which the app logs.
 */
public class BaseApp extends BaseApplication {

    public static BaseApp getInstance() {
        return (BaseApp) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());
    }
}
