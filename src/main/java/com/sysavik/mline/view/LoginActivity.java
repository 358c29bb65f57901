/*
 * Login screen that reads the account and password, rejects empty values with a toast, and
 * otherwise hands them to XmppManager.login through an XmppLoadThread. On success it starts the
 * message listener service, records the login in UserConstant and moves to MainActivity. The
 * register link opens RegisterActivity instead.
 */
package com.sysavik.mline.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavik.mline.MainActivity;
import com.sysavik.mline.R;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.common.util.XmppLoadThread;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.service.MessageListenerService;
import com.sysavik.xmpp.utils.XmppManager;
import com.sysavik.xmpp.utils.XmppUtil;

import timber.log.Timber;

public class LoginActivity extends AppCompatActivity {
    /**
     * Both fields are set by check() from the text boxes and read later by the login thread, so
     * they hold what was typed at the moment of the tap.
     */
    private String mName;
    private String mPassword;

    private final int RESULT_RETURN = 1;

    EditText userMlineEdit;

    EditText userPasswordEdit;

    TextView loginBtn;



    TextView loginRegister;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        init();

    }

    protected void init(){

        Timber.d("已进入登录界面");

        userMlineEdit = (EditText) findViewById(R.id.edit_mline);
        userPasswordEdit = (EditText) findViewById(R.id.edit_pwd);
        loginBtn = (TextView) findViewById(R.id.tv_login);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check()) {

                    toLogin();
                }

            }
        });


        /*
        * 点击立即注册进入注册界面
        * */
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Returns false and shows a long toast if either field is empty. The values are not trimmed,
     * so input made only of spaces passes this check.
     */
    private boolean check() {
        boolean result = true;
        mName = userMlineEdit.getText().toString();
        mPassword = userPasswordEdit.getText().toString();

        if (TextUtils.isEmpty(mName) || TextUtils.isEmpty(mPassword)) {
            result = false;
            Toast.makeText(this, "账号密码不能为空", Toast.LENGTH_LONG).show();
        }

        return result;
    }

    //登录
    private void toLogin() {
        // load performs the XMPP login. After a successful one, result starts the message listener service, stores the
        // credentials through UserConstant, opens MainActivity and finishes this screen so Back
        // does not return here.
        new XmppLoadThread(this, true) {
            @Override
            protected Object load() {
                // login's boolean is returned as an Object and unboxed again in result, so load
                // must always return a Boolean.
                return XmppManager.getInstance().login(mName, mPassword);
            }

            @Override
            protected void result(Object object) {
                if (!(boolean) object) {
                    MyLineUtil.showErrorToast("登录失败");
                    return;
                }
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(LoginActivity.this, MessageListenerService.class);
                startService(intent);
                // Stores the full-username form of the typed account, not the raw text, together
                // with the password.
                UserConstant.login(XmppUtil.getFullUsername(mName), mPassword);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                LoginActivity.this.finish();
            }
        };
    }

}
