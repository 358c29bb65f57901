/*
 * Drives the account screens under Robolectric, using the AppTestKit rule and its statically
 * imported helpers. Each test opens an activity, types into fields by id, clicks, and then checks
 * either the message the click produced or the activity it started. Clicks that get past a
 * screen's own checks reach the servers, and their answers are awaited. Accounts come from
 * newAccount, or, for registration, from a fresh mobile whose SMS code is awaited from the backend
 * log. The error-path tests fill one more field before each click, so each click meets the
 * screen's next check.
 */
package com.sysavik.mline.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.sysavik.mline.AppTestKit.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.sysavik.mline.AppTestKit;
import com.sysavik.mline.MainActivity;
import com.sysavik.mline.R;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.model.UserBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.Base64;
import java.util.Scanner;

/**
 * The account jobs driven through their screens against the running XMPP server and backend
 * stand-in (bash stubs/start): log in by mobile or by account id, the entry and old login
 * screens, the area picker, registering with the SMS code (and an avatar), the user agreement and
 * a forgotten password; then the error paths that the screens' checks answer. Verify codes are
 * read from the stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * JUnit requires a rule field to be public; the helpers called below are static members of the
     * rule's class.
     */
    @Rule
    public final AppTestKit kit = new AppTestKit();

    /**
     * A wrong password must leave the screen open with the failure message. The right password
     * then finishes it and starts MainActivity, and the stored account becomes a full JID in the
     * XMPP domain.
     */
    @Test
    public void logsInWithAreaCodeMobileAndPasswordAfterAWrongOne() throws Exception {
        LoginMobileActivity login = open(LoginMobileActivity.class);
        // newAccount registers a user with the given password, and only its mobile is used here.
        type(login, R.id.edit_mobile, newAccount("abc123").mobile);
        type(login, R.id.edit_pwd, "wrong123");
        // clickAndAwait waits for the text to appear, so the failed login has answered before the
        // right password is typed.
        clickAndAwait(login, R.id.tv_login, "登录失败");
        type(login, R.id.edit_pwd, "abc123");
        click(login, R.id.tv_login);
        // The screen finishing marks a successful login; MainActivity is checked only after that.
        waitFor(login::isFinishing);
        assertStarted(login, MainActivity.class);
        assertTrue(UserConstant.getAccount().endsWith("@chat.example"));
    }

    /**
     * Uses the bare account id "alice", which must already exist on the server with password
     * "alicepw"; the stored account gets the domain appended.
     */
    @Test
    public void logsInWithAccountIdAfterAWrongPasswordAndStoresItUnderTheXmppDomain() throws Exception {
        LoginMLineActivity login = open(LoginMLineActivity.class);
        type(login, R.id.edit_mline, "alice");
        type(login, R.id.edit_pwd, "wrong123");
        clickAndAwait(login, R.id.tv_login, "登录失败");
        type(login, R.id.edit_pwd, "alicepw");
        click(login, R.id.tv_login);
        waitFor(login::isFinishing);
        assertStarted(login, MainActivity.class);
        assertEquals("alice@chat.example", UserConstant.getAccount());
    }

    @Test
    public void entryAndOldLoginScreensDoWhatTheyDo() throws Exception {
        LoginOrRegisterActivity entry = open(LoginOrRegisterActivity.class);
        click(entry, R.id.registerBtn);
        assertStarted(entry, RegisterActivity.class);
        // A fresh entry screen for the second button keeps the two started activities apart; only
        // the login button also finishes the entry screen.
        entry = open(LoginOrRegisterActivity.class);
        click(entry, R.id.loginBtn);
        assertStarted(entry, LoginMobileActivity.class);
        assertTrue(entry.isFinishing());

        // On a failure the old login screen starts nothing and leaves the stored account empty;
        // with the right password it ends like the other login screens.
        LoginActivity old = open(LoginActivity.class);
        type(old, R.id.edit_mline, "bob");
        type(old, R.id.edit_pwd, "wrong123");
        clickAndAwait(old, R.id.tv_login, "登录失败");
        assertEquals(null, shadowOf(old).getNextStartedActivity());
        assertEquals("", UserConstant.getAccount());
        type(old, R.id.edit_pwd, "bobpw");
        click(old, R.id.tv_login);
        waitFor(old::isFinishing);
        assertStarted(old, MainActivity.class);
        assertEquals("bob@chat.example", UserConstant.getAccount());
    }

    @Test
    public void picksAnAreaCodeForTheLoginScreen() throws Exception {
        LoginMobileActivity login = open(LoginMobileActivity.class);
        // Tapping the area code starts the chooser for a result with request code 100.
        click(login, R.id.tv_area_code);
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        ChooseAreaActivity chooser = open(request.intent, ChooseAreaActivity.class);
        RecyclerView areas = (RecyclerView) chooser.findViewById(R.id.recyclerView);
        // The RecyclerView is measured and laid out by hand at 480x800 so that it binds rows;
        // without this, getChildAt(0) has no row to return.
        areas.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        areas.layout(0, 0, 480, 800);
        areas.getChildAt(0).findViewById(R.id.tv_container).performClick();
        // Picking the first row finishes the chooser with result code 300 and the code "54".
        assertEquals(300, shadowOf(chooser).getResultCode());
        Intent picked = shadowOf(chooser).getResultIntent();
        assertEquals("54", picked.getStringExtra("code"));
        // Robolectric passes the chooser's result back only through receiveResult. The login
        // screen then shows the code with a "+" in front, together with the area's name.
        shadowOf(login).receiveResult(request.intent, 300, picked);
        assertEquals("+54", text(login, R.id.tv_area_code));
        assertEquals("阿根廷", text(login, R.id.tv_choose_area));
    }

    @Test
    public void registersWithTheSmsCodeAndLogsIn() throws Exception {
        // freshMobile gives a mobile that has no account yet.
        String mobile = freshMobile();
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.edit_mobile, mobile);
        type(register, R.id.edit_psw, "abc123");
        type(register, R.id.edit_name, "Tester");
        click(register, R.id.register_btn);
        // The register click first requests an SMS code over the network, so the next screen
        // starts only once that reply is in.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        MessageCertificationActivity certify = open(assertStarted(register, MessageCertificationActivity.class),
                MessageCertificationActivity.class);
        // The second argument of awaitSmsCode is the index of the code to wait for among those
        // sent to this mobile. Index 0 is the first code; the reset test passes the count already
        // seen, so it gets the next one.
        type(certify, R.id.edit_code, awaitSmsCode(mobile, 0));
        click(certify, R.id.register_btn);
        waitFor(certify::isFinishing);
        assertStarted(certify, MainActivity.class);
        assertTrue(UserConstant.getAccount().endsWith("@chat.example"));
    }

    @Test
    public void registerAvatarComesFromTheGalleryThroughTheCropScreen() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        // The avatar opens a dialog, and its item 1 starts the gallery for request code 160.
        click(register, R.id.avatar);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(160, gallery.requestCode);
        Uri picture = Uri.fromFile(pictureFile());
        // The gallery result leads to the crop screen; feeding the crop result back with the same
        // picture sets the avatar.
        shadowOf(register).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ShadowActivity.IntentForResult crop = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        shadowOf(register).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ImageView avatar = (ImageView) register.findViewById(R.id.avatar);
        // The avatar then shows the bitmap decoded from that picture, 12 pixels wide.
        assertEquals(12, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void showsTheUserAgreementFromTheAppsAssets() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        click(register, R.id.activity_register_contract);
        UserAgreementActivity agreement = open(assertStarted(register, UserAgreementActivity.class),
                UserAgreementActivity.class);
        WebView page = (WebView) agreement.findViewById(R.id.webview);
        // The WebView is checked only by the URL it loaded, so the asset is also read directly to
        // check its contents.
        assertEquals("file:///android_asset/useragreement.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = agreement.getAssets().open("useragreement.html")) {
            // A Scanner with the delimiter \A returns the whole stream as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
        }
    }

    @Test
    public void resetsAForgottenPasswordThatThenLogsIn() throws Exception {
        String mobile = newAccount("abc123").mobile;
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        type(forget, R.id.edit_mobile, mobile);
        // Codes already sent to this mobile are counted, including the one from registering, so
        // that the wait below takes the code triggered by the get-code click.
        int seen = smsCodes(mobile).size();
        click(forget, R.id.tv_getCode);
        type(forget, R.id.edit_code, awaitSmsCode(mobile, seen));
        // The reset button only moves on to ResetPasswordActivity; the new password is sent from
        // that screen.
        click(forget, R.id.tv_reset_psw);
        ResetPasswordActivity reset = open(assertStarted(forget, ResetPasswordActivity.class), ResetPasswordActivity.class);
        type(reset, R.id.edit_new_psw, "xyz789");
        type(reset, R.id.edit_confirm_psw, "xyz789");
        click(reset, R.id.tv_reset);
        waitFor(reset::isFinishing);

        // Logging in with the new password shows that the reset reached the server.
        LoginMobileActivity login = loginWithMobile(mobile, "xyz789");
        waitFor(login::isFinishing);
        assertStarted(login, MainActivity.class);
    }

    /**
     * Each click meets the next check: an empty mobile, then an empty password, then an account
     * the server does not know.
     */
    @Test
    public void loginChecksAnswerWithTheCodesMessages() throws Exception {
        LoginMobileActivity mobile = open(LoginMobileActivity.class);
        clickAndAwait(mobile, R.id.tv_login, "请填写手机号码");
        type(mobile, R.id.edit_mobile, freshMobile());
        clickAndAwait(mobile, R.id.tv_login, "请填写登录密码");
        type(mobile, R.id.edit_pwd, "abc123");
        // A fresh mobile has no account, so the server refuses it with the wrong-credentials
        // message.
        clickAndAwait(mobile, R.id.tv_login, "帐号或密码错误");

        LoginMLineActivity id = open(LoginMLineActivity.class);
        // The account-id screen answers with a string resource, so the expected text is read
        // through getString.
        clickAndAwait(id, R.id.tv_login, id.getString(R.string.login_mline_id));

        // The old login screen checks both fields at once and answers with one message.
        clickAndAwait(open(LoginActivity.class), R.id.tv_login, "账号密码不能为空");
    }

    @Test
    public void registerChecksAnswerWithTheCodesMessages() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        clickAndAwait(register, R.id.register_btn, "请输入手机号");
        type(register, R.id.edit_mobile, freshMobile());
        clickAndAwait(register, R.id.register_btn, "请设置登录密码");
        type(register, R.id.edit_psw, "abcdef");
        clickAndAwait(register, R.id.register_btn, "请设置名称");
        type(register, R.id.edit_name, "Tester");
        // "abcdef" is letters only, so once the other fields pass, the password rule rejects it.
        clickAndAwait(register, R.id.register_btn, "密码为6-15位数字与字母结合");

        UserBean user = new UserBean();
        user.setAreaCode("86");
        user.setMobile(freshMobile());
        user.setNickname("Tester");
        user.setPassword(Base64.getEncoder().encodeToString("abc123".getBytes()));
        // Requests a code for a fresh user directly over HTTP, so the certification screen below
        // can be opened straight away with that user and the plain password.
        post("/user/regVerifycode", null, JSON.toJSONString(user));
        MessageCertificationActivity certify = open(new Intent().putExtra("user", user).putExtra("password", "abc123"),
                MessageCertificationActivity.class);
        // A three-digit code fails the local length check before any request is made.
        type(certify, R.id.edit_code, "123");
        clickAndAwait(certify, R.id.register_btn, "请填写所收到6位短信验证码");
        // A code of the right length that differs from the one sent must be refused by the server.
        type(certify, R.id.edit_code, wrongCode(awaitSmsCode(user.getMobile(), 0)));
        clickAndAwait(certify, R.id.register_btn, "短信验证码错误");
    }

    @Test
    public void passwordResetChecksAnswerWithTheCodesMessages() throws Exception {
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        clickAndAwait(forget, R.id.tv_getCode, "请输入手机号");
        type(forget, R.id.edit_mobile, freshMobile());
        // With a mobile but no code, the reset button asks for the code; a short code then gets
        // the length message.
        clickAndAwait(forget, R.id.tv_reset_psw, "请填写所收到的6位短信验证码");
        type(forget, R.id.edit_code, "123");
        clickAndAwait(forget, R.id.tv_reset_psw, "请输入6位验证码");

        String mobile = newAccount("abc123").mobile;
        UserBean user = new UserBean();
        user.setAreaCode("86");
        user.setMobile(mobile);
        user.setVerifyCode(wrongCode(awaitSmsCode(mobile, 0)));
        // Opens the reset screen directly with a user holding a wrong code, so the local checks
        // can be walked before the server finally refuses the code.
        ResetPasswordActivity reset = open(new Intent().putExtra("user", user), ResetPasswordActivity.class);
        type(reset, R.id.edit_new_psw, "xyz789");
        // Mismatched passwords come first, then a letters-only pair, then a valid pair that
        // reaches the server with the wrong code.
        type(reset, R.id.edit_confirm_psw, "xyz788");
        clickAndAwait(reset, R.id.tv_reset, "两次输入的密码不一致");
        type(reset, R.id.edit_new_psw, "xyzxyz");
        type(reset, R.id.edit_confirm_psw, "xyzxyz");
        clickAndAwait(reset, R.id.tv_reset, "密码必须是6-15位英文字母、数字、下划线组合（不可纯数字或字母）");
        type(reset, R.id.edit_new_psw, "xyz789");
        type(reset, R.id.edit_confirm_psw, "xyz789");
        clickAndAwait(reset, R.id.tv_reset, "短信验证码错误");
    }

    /**
     * Fills in and submits the mobile login without waiting; each caller waits for the outcome
     * itself.
     */
    private static LoginMobileActivity loginWithMobile(String mobile, String password) {
        LoginMobileActivity login = open(LoginMobileActivity.class);
        type(login, R.id.edit_mobile, mobile);
        type(login, R.id.edit_pwd, password);
        click(login, R.id.tv_login);
        return login;
    }

    private static String wrongCode(String code) {
        // Changes only the first digit, from 9 to 1 or from anything else to 9, so the result
        // keeps its length and never equals the input. For example, "123456" becomes "923456" and
        // "987654" becomes "187654"; an empty code throws.
        return code.startsWith("9") ? "1" + code.substring(1) : "9" + code.substring(1);
    }

}
