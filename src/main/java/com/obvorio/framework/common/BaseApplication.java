package com.obvorio.framework.common;

import android.app.Application;

/**
 * Application of the framework: keeps the one running instance for code that has no Context.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
