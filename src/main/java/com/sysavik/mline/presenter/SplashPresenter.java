/*
 * Shows the splash for at least delayTime, then opens the main screen for a logged-in user or the
 * mobile login screen otherwise. For a logged-in user, welcome closes the database, sets the
 * database name from the account's username, and loads friends and conversations before waiting
 * out the rest of the delay, so the loading time counts toward the wait. toLogin runs an XMPP
 * login, then starts the message listener service and the main screen on success, or returns to
 * the login screen on failure. All of this runs on background threads, and each path ends by
 * starting an activity through IntentCompatUtils.
 */
package com.sysavik.mline.presenter;

import android.content.Context;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.sysavik.mline.MainActivity;
import com.sysavik.mline.common.IntentCompatUtils;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.common.util.XmppLoadThread;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.presenter.view.SplashViewPresenter;
import com.sysavik.mline.service.MessageListenerService;
import com.sysavik.mline.view.LoginMobileActivity;
import com.sysavik.xmpp.constant.Constant;
import com.sysavik.xmpp.utils.GreenDaoUtil;
import com.sysavik.xmpp.utils.XmppManager;
import com.sysavik.xmpp.utils.XmppUtil;

import org.jivesoftware.smack.SmackException;

import timber.log.Timber;

public class SplashPresenter extends BasePresenterImpl<SplashViewPresenter> {
    /**
     * Minimum splash time in milliseconds.
     */
    private static final int delayTime = 2000;

    public void welcome(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!UserConstant.requestLogin()) {
                    Timber.d("不用跳转到登录界面");
                    // Loading time is measured so only the remainder is slept: for example, 1500
                    // ms of loading leaves a 500 ms sleep, and 2500 ms leaves none.
                    final long start = System.currentTimeMillis();
                    // The database is closed before DB_NAME is switched to this account's username
                    // and the friends and conversations are loaded.
                    GreenDaoUtil.closeDatabase();
                    Constant.DB_NAME = XmppUtil.getUsername(UserConstant.getAccount());
                    MLineHelper.getInstance().getFriends(false);
                    MLineHelper.getInstance().getConversations();
                    long costTime = (System.currentTimeMillis() - start);
                    //等待delayTime时长
                    if (delayTime - costTime > 0) {
                        try {
                            Thread.sleep(delayTime - costTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    IntentCompatUtils.startActivity(context, MainActivity.class, true);
                } else {
                    try {
                        Thread.sleep(delayTime);
                    } catch (InterruptedException ignored) {
                    }
                    IntentCompatUtils.startActivity(context, LoginMobileActivity.class, true);
                }
            }
        }).start();
    }

    private void toLogin(final Context context, final String name, final String password) {
        Timber.d("登录的名字: " + name);
        //开始登录
        new XmppLoadThread(context, false) {
            @Override
            protected Object load() {
                XmppManager.getInstance().login(name, password);
                return null;
            }

            @Override
            protected void result(Object object) {
                // Login status is read only after load() returns; a NotConnectedException leaves
                // it false, which sends the user to the login screen.
                boolean isLogin = false;
                try {
                    isLogin = XmppManager.getInstance().getLoginStatus();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }

                if (isLogin) {
                    IntentCompatUtils.startService(context, MessageListenerService.class);
                    Timber.d("登录成功");
                    IntentCompatUtils.startActivity(context, MainActivity.class, true);
                } else {
                    Timber.d("登录失败");
                    IntentCompatUtils.startActivity(context, LoginMobileActivity.class, true);
                }
            }
        };
    }
}
