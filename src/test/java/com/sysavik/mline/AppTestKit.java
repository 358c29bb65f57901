package com.sysavik.mline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysavik.mline.common.util.Helper.MLineHelper;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.constant.Constant;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.service.MessageListenerService;
import com.sysavik.mline.service.listener.XmppConnectionListener;
import com.sysavik.mline.view.LoginMobileActivity;
import com.sysavik.xmpp.utils.XmppManager;
import com.sysavik.xmpp.utils.XmppUtil;

import org.jivesoftware.smack.packet.Presence;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test rule and helpers that drive the app under Robolectric against the running servers
 * (bash stubs/start): screens, accounts made through the backend stand-in, other users on XMPP
 * through XmppManagers of their own, and the host's task list that MyLineUtil.isForeground reads.
 * After each test the app's connection and the peers' are closed and the app's singletons dropped.
 */
public class AppTestKit extends ExternalResource {

    /** The servers' state folder (stubs/start): the one that holds the trust store. */
    public static final String STATE = new File(System.getProperty("javax.net.ssl.trustStore")).getParent();

    /** A one-pixel PNG, base64. */
    public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /** A one-pixel GIF, base64: a picture that Glide shows as an animation. */
    public static final String GIF = "R0lGODlhAQABAIAAAP8AAAAAACH5BAAAAAAALAAAAAABAAEAAAICRAEAOw==";

    private final List<XmppManager> peers = new ArrayList<>();

    /** The screens that open() started, each with its controller. */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** An account made through the stand-in: an XMPP account <mlineId>@chat.example too. */
    public static class Account {
        public final String mobile;
        public final String gId;
        public final String password;

        Account(String mobile, String gId, String password) {
            this.mobile = mobile;
            this.gId = gId;
            this.password = password;
        }

        public String name() {
            return XmppUtil.getUsername(gId);
        }
    }

    @Override
    protected void before() {
        foreground();
    }

    @Override
    protected void after() {
        for (XmppManager peer : peers) {
            peer.closeConnection();
        }
        XmppManager app = ReflectionHelpers.getStaticField(XmppManager.class, "instance");
        if (app != null) {
            app.closeConnection();
        }
        XmppManager.cancelInstance();
        MLineHelper.instance = null;
        XmppConnectionListener.instance = null;
        ReflectionHelpers.setStaticField(MyLineUtil.class, "lastToastType", 0);
        Constant.isReconnecting = false; // a dropped connection's reconnect would hold the next test's sends back
        controllers.clear();
    }

    // ----- accounts and other users

    public static String freshMobile() {
        return String.format("139%08d", System.nanoTime() / 1000 % 100000000);
    }

    /** Registers an account through the stand-in's HTTP contract, as the register screens do. */
    public static Account newAccount(String password) throws Exception {
        Map<String, String> user = new HashMap<>();
        user.put("areaCode", "86");
        user.put("mobile", freshMobile());
        user.put("nickname", "Tester");
        user.put("password", Base64.getEncoder().encodeToString(password.getBytes()));
        post("/user/regVerifycode", null, JSON.toJSONString(user));
        user.put("verifyCode", awaitSmsCode(user.get("mobile"), 0));
        String gId = post("/user/register", null, JSON.toJSONString(user)).getString("gId");
        return new Account(user.get("mobile"), gId, password);
    }

    /** Posts to the stand-in as the app does (the caller's gId in the "gid" header) and checks code 0. */
    public static JSONObject post(String path, String gId, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(ServiceConstant.SERVICE_NAME + path)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
        if (gId != null) {
            request.header("gid", gId);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JSONObject answer = JSON.parseObject(response.body().string());
            assertEquals(0, answer.getIntValue("code"));
            return answer;
        }
    }

    /** The codes the stand-in logged for this mobile, one line each ("SMS to +86 <mobile>: code <digits>"). */
    public static List<String> smsCodes(String mobile) {
        List<String> codes = new ArrayList<>();
        Pattern line = Pattern.compile(Pattern.quote(mobile) + ".*code\\D*(\\d+)");
        try {
            for (String each : Files.readAllLines(Paths.get(STATE, "backend.log"), StandardCharsets.UTF_8)) {
                Matcher matcher = line.matcher(each);
                if (matcher.find()) {
                    codes.add(matcher.group(1));
                }
            }
        } catch (java.io.IOException noLogYet) {
            // the stand-in writes the log with its first code
        }
        return codes;
    }

    public static String awaitSmsCode(String mobile, int seen) throws InterruptedException {
        waitFor(() -> smsCodes(mobile).size() > seen);
        List<String> codes = smsCodes(mobile);
        return codes.get(codes.size() - 1);
    }

    /** Another user online: an XmppManager of its own, logged in, its presence sent as the service does. */
    public XmppManager peer(Account account) {
        XmppManager peer = ReflectionHelpers.callConstructor(XmppManager.class);
        peers.add(peer);
        assertTrue(peer.login(account.name(), account.password));
        peer.getOffLineMessages();
        return peer;
    }

    /** Makes two users friends ("both") over XMPP as the app does: request, agreement, request back. */
    public static void makeFriends(XmppManager one, XmppManager other) throws Exception {
        String oneJid = XmppUtil.getUserBJid(one.getConnection().getUser());
        String otherJid = XmppUtil.getUserBJid(other.getConnection().getUser());
        BlockingQueue<Presence> toOne = presences(one);
        BlockingQueue<Presence> toOther = presences(other);
        assertTrue(one.addFriendAndSendInvitation(otherJid, "hello"));
        next(toOther, Presence.Type.subscribe);
        subscribed(other, oneJid);
        assertTrue(other.addFriendAndSendInvitation(oneJid, ""));
        next(toOne, Presence.Type.subscribe);
        subscribed(one, otherJid);
        waitFor(() -> one.isMyFriend(otherJid) && other.isMyFriend(oneJid));
    }

    public static void subscribed(XmppManager from, String to) throws Exception {
        Presence subscribed = new Presence(Presence.Type.subscribed);
        subscribed.setTo(to);
        from.getConnection().sendStanza(subscribed);
    }

    private static BlockingQueue<Presence> presences(XmppManager manager) {
        BlockingQueue<Presence> queue = new LinkedBlockingQueue<>();
        manager.addSubscriptionListener(stanza -> queue.add((Presence) stanza));
        return queue;
    }

    private static void next(BlockingQueue<Presence> queue, Presence.Type type) throws InterruptedException {
        for (Presence p; (p = queue.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (p.getType() == type) {
                return;
            }
        }
        throw new AssertionError("no " + type + " presence");
    }

    // ----- the app

    /**
     * Logs in through the mobile login screen and follows the app as Android would: the message
     * service it starts, then the main screen.
     */
    public static MainActivity login(Account account) throws InterruptedException {
        LoginMobileActivity login = open(LoginMobileActivity.class);
        type(login, R.id.edit_mobile, account.mobile);
        type(login, R.id.edit_pwd, account.password);
        click(login, R.id.tv_login);
        waitFor(login::isFinishing);
        return (MainActivity) follow();
    }

    /** Starts the services that the app asked for, then opens the Activity it started last. */
    public static Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(type(service, Service.class), service).create().startCommand(0, 1);
        }
        Intent next = null;
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            next = started;
        }
        return open(next, type(next, Activity.class));
    }

    private static <T> Class<? extends T> type(Intent intent, Class<T> kind) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The main screen's fragment of a tab: 0 messages, 1 friends, 2 me. */
    public static Fragment tab(MainActivity main, int position) {
        return main.getSupportFragmentManager().getFragments().get(position);
    }

    /** A small PNG picture in a temporary file, as the gallery or camera would hand one over. */
    public static File pictureFile() throws Exception {
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The device's network, as NetworkUtil sees it: up (Wi-Fi) or none. */
    public static void network(boolean up) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The host shows one of the app's screens: MyLineUtil.isForeground answers true. */
    public static void foreground() {
        topTask(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Another app shows: the app is in the background. */
    public static void background() {
        topTask(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
    }

    static void topTask(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        tasks.add(task);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    // ----- screens

    /** Opens a screen and lets its delayed start-up work (200 ms) run. */
    public static <T extends Activity> T open(Class<T> screen) {
        return open(new Intent(), screen);
    }

    public static <T extends Activity> T open(Intent intent, Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.put(controller.get(), controller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return controller.get();
    }

    /** The controller of a screen that open() started: Android's lifecycle steps for it (Back, a turn). */
    public static ActivityController<?> controller(Activity screen) {
        return controllers.get(screen);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    public static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Lays a view out on a 480 x 800 screen, as a shown window would, so that lists bind their rows. */
    public static <T extends View> T layout(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    /** The texts of the shown text views in a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(text(view));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** Clicks and waits for the prompt: a plain Toast, or the app's own with a text view of its own. */
    public static void clickAndAwait(Activity screen, int id, String prompt) throws InterruptedException {
        // MyLineUtil drops a prompt that follows another of a higher kind too soon: not checked here
        ReflectionHelpers.setStaticField(MyLineUtil.class, "lastToastType", 0);
        ShadowToast.reset();
        click(screen, id);
        awaitToast(prompt);
    }

    public static void awaitToast(String prompt) throws InterruptedException {
        waitFor(() -> ShadowToast.getLatestToast() != null && prompt.equals(ShadowToast.getLatestToast().getView() == null
                ? ShadowToast.getTextOfLatestToast() : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
    }

    public static Intent assertStarted(Activity screen, Class<?> next) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * HTTP and XMPP answer on other threads; their results come through the main looper, whose
     * clock moves on with the wait, so that delayed work runs too.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
