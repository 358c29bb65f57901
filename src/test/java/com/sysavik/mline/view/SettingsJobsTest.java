/*
 * Drives the settings and profile screens under Robolectric against running servers. Each test
 * makes fresh accounts, logs the app in where the screen needs it, and works the screens through
 * clicks, dialogs and simulated activity results. It then checks the saved preferences in
 * UserConstant and UserInfoConstant and the backend profile read back through profile.
 * answerAndAwait and touch reset toasts and advance the main looper's clock. picture and save
 * write real PNG files for the screens to read.
 */
package com.sysavik.mline.view;

import static com.sysavik.mline.AppTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.kyleduo.switchbutton.SwitchButton;
import com.sysavik.mline.AppTestKit;
import com.sysavik.mline.MainActivity;
import com.sysavik.mline.R;
import com.sysavik.mline.StartApp;
import com.sysavik.mline.common.util.ImageUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.constant.Constant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.constant.UserInfoConstant;
import com.sysavik.xmpp.utils.XmppManager;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Base64;

/**
 * The settings and profile jobs against the running servers (bash stubs/start): the settings hub
 * and log out, the password change, notification and privacy settings, about, editing one's own
 * profile, and the large avatar and crop screens; then the checks those screens answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Supplies the peer connections through kit.peer, along with the static helpers used
     * throughout these tests.
     */
    @Rule
    public final AppTestKit kit = new AppTestKit();

    @Test
    public void settingsOpenTheirScreensAndLogOutLeadsToTheLoginScreen() throws Exception {
        MainActivity main = login(newAccount("abc123"));
        // Kept so it can be checked after logging out.
        XMPPConnection connection = XmppManager.getInstance().getConnection();
        SettingActivity settings = open(SettingActivity.class);
        // Each settings entry has to start its own screen.
        click(settings, R.id.tvAccountSafe);
        assertStarted(settings, AccountSafeActivity.class);
        click(settings, R.id.tvMessageInform);
        assertStarted(settings, NotificationSettingsActivity.class);
        click(settings, R.id.tvPrivacy);
        assertStarted(settings, PrivacySettingsActivity.class);
        click(settings, R.id.tvAbout);
        assertStarted(settings, AboutActivity.class);

        // Confirming log out closes the settings and main screens, opens the login screen,
        // disconnects and empties the saved password. After that, a start from the launcher leads
        // to the login screen.
        click(settings, R.id.tvLoginOut);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_centercontent_button_right).performClick();
        waitFor(settings::isFinishing);
        assertStarted(settings, LoginMobileActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(connection.isConnected());
        assertEquals("", UserConstant.getPassword());
        assertEquals(LoginMobileActivity.class, StartApp.startFromLauncher().getClass());
    }

    @Test
    public void changesThePasswordAfterCheckingTheCurrentOne() throws Exception {
        Account me = newAccount("abc123");
        login(me);
        waitFor(() -> !UserInfoConstant.getKeyUserMobile().isEmpty()); // the "me" tab's profile
        AccountSafeActivity safe = open(AccountSafeActivity.class);
        // The account screen shows the account's name and mobile number.
        assertEquals(me.name(), text(safe, R.id.tvMline));
        assertEquals(me.mobile, text(safe, R.id.tvMobile));
        click(safe, R.id.layoutChangePassword);
        // The current password entered in the dialog has to pass before the change screen opens.
        answerAndAwait("abc123", "密码验证成功");
        ChangePasswordActivity change = open(assertStarted(safe, ChangePasswordActivity.class), ChangePasswordActivity.class);
        // The new password is typed twice and confirmed, and the screen closes once the change is
        // done.
        type(change, R.id.edit_new_psw, "xyz789");
        type(change, R.id.edit_confirm_psw, "xyz789");
        click(change, R.id.tvChange);
        waitFor(change::isFinishing);

        // the app's next login takes the saved password
        XmppManager app = XmppManager.getInstance();
        // The old password now fails, while the one the app saved logs in. This shows the change
        // reached the server and the saved password.
        app.closeConnection();
        assertFalse(app.login(me.name(), "abc123"));
        assertTrue(app.login(me.name(), UserConstant.getPassword()));
    }

    @Test
    public void notificationSwitchesKeepTheirStateAndPrivacyReachesTheProfile() throws Exception {
        NotificationSettingsActivity notifications = open(NotificationSettingsActivity.class);
        SwitchButton sound = (SwitchButton) notifications.findViewById(R.id.activity_notification_settings_switch_sound);
        // Sound is on by default, and the switch keeps its new state when the screen is opened
        // again. It is switched back on at the end.
        assertTrue(sound.isChecked());
        sound.performClick();
        notifications = open(NotificationSettingsActivity.class);
        sound = (SwitchButton) notifications.findViewById(R.id.activity_notification_settings_switch_sound);
        assertFalse(sound.isChecked());
        sound.performClick();

        Account me = newAccount("abc123");
        login(me);
        // Turning validation off must reach both the saved preference and the backend profile as
        // N, and a reopened screen must show it off.
        SwitchButton validation = (SwitchButton) open(PrivacySettingsActivity.class).findViewById(R.id.activity_privacy_settings_switch);
        assertTrue(validation.isChecked());
        validation.performClick();
        waitFor(() -> "N".equals(UserInfoConstant.getKeyUserValidenable()));
        assertEquals("N", profile(me).getString("validEnable"));
        validation = (SwitchButton) open(PrivacySettingsActivity.class).findViewById(R.id.activity_privacy_settings_switch);
        assertFalse(validation.isChecked());

        // a change the backend refuses (an account it does not know) puts the switch back
        UserConstant.login("nobody@chat.example", "abc123");
        // The click turns the switch on. The refused request must put it back off, and the saved
        // value stays N. refused is an effectively final copy so the lambda can read it.
        validation.performClick();
        SwitchButton refused = validation;
        waitFor(() -> !refused.isChecked());
        assertEquals("N", UserInfoConstant.getKeyUserValidenable());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() {
        AboutActivity about = open(AboutActivity.class);
        // Shows the version text.
        assertEquals("MLine V1.0", text(about, R.id.activity_about_version));
        click(about, R.id.activity_about_useragreement);
        // Runs the main looper until it is idle, so the click's delayed action runs before the
        // check.
        shadowOf(Looper.getMainLooper()).idle(); // the click's debounce ends
        assertStarted(about, UserAgreementActivity.class);
    }

    @Test
    public void editsTheAvatarNicknameAndGenderThatTheMeTabAndAFriendThenSee() throws Exception {
        Account me = newAccount("abc123");
        Account friend = newAccount("abc123");
        XmppManager mine = kit.peer(me);
        // Makes me and the friend friends through my peer, which is closed before the app logs in
        // as me.
        makeFriends(mine, kit.peer(friend));
        mine.closeConnection();
        MainActivity main = login(me);
        PersonalInfoActivity info = open(PersonalInfoActivity.class);

        click(info, R.id.re_avatar);
        // Item 1 of the avatar dialog picks from the gallery with request code 160. Its result
        // starts the crop screen with request code 128.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(160, gallery.requestCode);
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture(800, 600)));
        ShadowActivity.IntentForResult toCrop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(128, toCrop.requestCode);
        // The read permission is granted before the crop screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CropImageActivity crop = open(toCrop.intent, CropImageActivity.class);
        waitFor(() -> ((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable() != null);
        // Confirming the crop writes a 300 by 300 file, which is fed back to the profile screen
        // until the backend profile has an avatar.
        click(crop, R.id.activity_crop_ok);
        waitFor(crop::isFinishing);
        Bitmap square = BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getData().getPath());
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
        shadowOf(info).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitFor(() -> !profile(me).getString("avatar").isEmpty());
        String fromGallery = profile(me).getString("avatar");

        // the storage root stays where the app took its paths from, as on a device
        ShadowEnvironment.setExternalStorageDirectory(new File(Constant.ML_AVATAR).getParentFile().toPath());
        // Item 0 takes a photo. The camera's result comes with no data, so the app reads the file
        // at CROP_CACHE_FILE_PATH, and its crop uses request code 127.
        click(info, R.id.re_avatar);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        save(12, 12, new File(ImageUtil.CROP_CACHE_FILE_PATH)); // what the camera app writes
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult cameraCrop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(127, cameraCrop.requestCode);
        shadowOf(info).receiveResult(cameraCrop.intent, Activity.RESULT_OK, new Intent().setData(cameraCrop.intent.getData()));
        // The camera's picture has to replace the gallery avatar on the backend.
        waitFor(() -> !profile(me).getString("avatar").equals(fromGallery));

        // The new nickname is confirmed by a prompt and appears on the screen.
        click(info, R.id.re_name);
        answerAndAwait("Neo", "更改成功");
        waitFor(() -> "Neo".equals(text(info, R.id.tv_name))); // the avatar's prompt may come first
        click(info, R.id.re_sex);
        // The first gender item is shown on screen and reaches the backend as MALE.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "男".equals(text(info, R.id.tv_sex)));

        // back on the main screen, the "me" tab reads the profile again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        View meTab = main.getSupportFragmentManager().getFragments().get(2).getView();
        waitFor(() -> "Neo".equals(text(meTab.findViewById(R.id.tvNickName))));
        assertEquals(profile(me).getString("avatar"), UserInfoConstant.getKeyUserAvatar());

        // The friend's view of my profile carries the new nickname, gender and avatar.
        JSONObject seen = post("/friend/getFriendInfo", friend.gId, "{\"friendGid\":\"" + me.gId + "\"}").getJSONObject("data");
        assertEquals("Neo", seen.getString("nickname"));
        assertEquals("MALE", seen.getString("gender"));
        assertEquals(profile(me).getString("avatar"), seen.getString("avatar"));
    }

    @Test
    public void showsAnAvatarLargeSavesItAndClosesOnATap() throws Exception {
        Account me = newAccount("abc123");
        // an animated avatar can't be saved as a picture
        post("/user/updateUserInfo", me.gId, "{\"avatar\":\"" + GIF + "\"}");
        // Opens the animated avatar by its URL and waits until a drawable is shown.
        ImageView animated = open(new Intent().putExtra("url", profile(me).getString("avatar")), BigImageActivity.class)
                .findViewById(R.id.image_view);
        waitFor(() -> animated.getDrawable() != null);
        // A 1000 ms press opens the save dialog. Toasts are reset before item 0 is picked, so the
        // awaited prompt is new.
        touch(animated, 1000);
        ShadowToast.reset();
        ReflectionHelpers.setStaticField(MyLineUtil.class, "lastToastType", 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        awaitToast("保存失败");

        // A 12 by 12 PNG, encoded in base64, becomes the avatar.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        post("/user/updateUserInfo", me.gId, "{\"avatar\":\"" + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}");
        BigImageActivity big = open(new Intent().putExtra("url", profile(me).getString("avatar")), BigImageActivity.class);
        View photo = big.findViewById(R.id.image_view);
        waitFor(() -> ((ImageView) photo).getDrawable() != null);

        // Saving this avatar puts exactly one .png file into ETALK_DIRECTORY.
        touch(photo, 1000);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        String[] saved = new File(Constant.ETALK_DIRECTORY).list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].endsWith(".png"));
        // A press of 0 ms is a plain tap, which closes the screen.
        touch(photo, 0);
        assertTrue(big.isFinishing());
    }

    @Test
    public void passwordAndNicknameChecksAnswerWithTheCodesMessages() throws Exception {
        Account me = newAccount("abc123");
        // Stores the login in preferences only, without opening a connection.
        UserConstant.login(me.gId, me.password);
        AccountSafeActivity safe = open(AccountSafeActivity.class);
        click(safe, R.id.layoutChangePassword);
        // The dialog's field takes a hidden password.
        int input = ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_content)).getInputType();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, input);
        // A wrong password only raises the failure prompt and starts no screen.
        answerAndAwait("wrong123", "密码验证失败");
        assertNull(shadowOf(safe).getNextStartedActivity());

        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        // A password made only of letters is refused with the rule prompt.
        type(change, R.id.edit_new_psw, "abcdef");
        type(change, R.id.edit_confirm_psw, "abcdef");
        clickAndAwait(change, R.id.tvChange, "密码为6-15位数字与字母结合");

        PersonalInfoActivity info = open(PersonalInfoActivity.class);
        click(info, R.id.re_name);
        // A blank nickname is refused with a prompt.
        answerAndAwait("  ", "请输入新昵称");
    }

    /** Types into the showing input dialog, presses its right button and waits for the prompt. */
    private static void answerAndAwait(String input, String prompt) throws InterruptedException {
        // Both toast records are reset before the click, so the awaited prompt is the one this
        // answer raises.
        ReflectionHelpers.setStaticField(MyLineUtil.class, "lastToastType", 0);
        ShadowToast.reset();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_content)).setText(input);
        dialog.findViewById(R.id.dialog_input_button_right).performClick();
        awaitToast(prompt);
    }

    private static JSONObject profile(Account account) {
        try {
            // Any failure is rethrown unchecked, so the helper fits inside waitFor lambdas. The
            // profile's fields are under data.
            return post("/user/getUserInfo", account.gId, "null").getJSONObject("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Presses a finger on the view for the given time, then waits past a double tap's time. */
    private static void touch(View view, long millis) {
        // Down at now, then the looper's clock moves by millis, then up. The extra 500 ms lets a
        // single tap go through instead of waiting for a second tap. For example, 1000 gives a
        // long press and 0 gives a tap.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Uri picture(int width, int height) throws Exception {
        // A temp PNG of the given size, handed over as a file URI.
        File file = File.createTempFile("picture", ".png");
        save(width, height, file);
        return Uri.fromFile(file);
    }

    private static void save(int width, int height, File file) throws Exception {
        // The parent directories are created first, since the target path may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
