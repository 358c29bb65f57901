package com.sysavik.mline.view;

import static org.junit.Assert.assertEquals;

import com.sysavik.mline.MainActivity;
import com.sysavik.mline.StartApp;
import com.sysavik.mline.constant.UserConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start from the launcher leads to the login screen without a saved account, else to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutSavedAccountShowsLogin() throws Exception {
        assertEquals(LoginMobileActivity.class, StartApp.startFromLauncher().getClass());
    }

    @Test
    public void withSavedAccountShowsMain() throws Exception {
        UserConstant.login("alice@chat.example", "alicepw");
        assertEquals(MainActivity.class, StartApp.startFromLauncher().getClass());
    }
}
