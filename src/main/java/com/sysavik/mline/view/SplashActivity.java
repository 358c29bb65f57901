package com.sysavik.mline.view;

import android.app.Activity;
import android.os.Bundle;

import com.sysavik.mline.R;
import com.sysavik.mline.presenter.SplashPresenter;
import com.sysavik.mline.presenter.view.SplashViewPresenter;

/**
 * The launcher: SplashPresenter opens the main screen for a saved account, else the login screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SplashPresenter presenter = new SplashPresenter();
        presenter.setViewPresenter(new SplashViewPresenter(this));
        presenter.welcome(this);
    }
}
