/*
 * Exercises the app's HTTP helpers under Robolectric against a running backend and XMPP server.
 * Each test first creates users through register: it requests an SMS code, reads that code back
 * from the backend log with sentCode, posts the registration and then looks up the new gId. The
 * test then logs in through UserConstant and calls one group of endpoints. Most requests go
 * through call, which hands in a StringCallback, idles the main looper until a reply or an error
 * arrives, and parses the reply as JSON. The XMPP connection that the group test opens lives in
 * the XmppManager singleton, so closeXmpp tears it down after every test.
 */
package com.sysavik.mline.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rt.BASE64Encoder;
import com.sysavik.mline.constant.ServiceConstant;
import com.sysavik.mline.constant.UserConstant;
import com.sysavik.mline.model.FriendConfigBean;
import com.sysavik.mline.model.UserBean;
import com.sysavik.xmpp.utils.GroupManager;
import com.sysavik.xmpp.utils.XmppManager;
import com.sysavik.xmpp.utils.XmppUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.jivesoftware.smackx.pubsub.Subscription;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP calls, one test per endpoint group, made the way their callers make them (HttpUtil
 * with the callers' maps and beans, ServiceConstant's URLs) against the backend stand-in of
 * bash stubs/start; verify codes are read from the stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    /**
     * The log is looked for in the folder of the trust store named by the javax.net.ssl.trustStore
     * property. That property must be set when the class loads, because new File(null) throws and
     * the class would then fail to initialise.
     */
    private static final File BACKEND_LOG =
            new File(new File(System.getProperty("javax.net.ssl.trustStore")).getParent(), "backend.log");
    /**
     * One password serves every user made here: register sends it Base64-encoded, while
     * UserConstant.login and the XMPP login take it in plain form.
     */
    private static final String PASSWORD = "abc12345";

    /**
     * Runs after every test. It closes the singleton's connection and drops the instance, so the
     * next test gets a fresh XmppManager instead of one still logged in as an earlier user.
     */
    @After
    public void closeXmpp() {
        XmppManager.getInstance().closeConnection();
        XmppManager.cancelInstance();
    }

    /**
     * The logged-in user saves a remark for a second user. The friend list asked for that gId must
     * echo the remark, and an info request for a gId that was never registered must come back with
     * code 20007.
     */
    @Test
    public void friendRemarkIsInTheFriendListAndAnUnknownFriendIsRefused() throws Exception {
        UserConstant.login(register(), PASSWORD);
        String friendGid = register();
        FriendConfigBean config = new FriendConfigBean();
        config.setFriendGid(friendGid);
        config.setMarkName("老王");
        // This URL is SERVICE_NAME plus the port constant, as for the global identity call, while
        // the friend list and friend info calls pass their port constant as the whole URL.
        assertEquals(0, call(reply -> HttpUtil.post(ServiceConstant.SERVICE_NAME + ServiceConstant.PORT_ADD_FRIEND_CFG,
                UserConstant.getAccount(), config, reply)).getIntValue("code"));

        Map<String, Object> params = new HashMap<>();
        params.put("friendGids", Collections.singletonList(friendGid));
        JSONArray friends = call(reply -> HttpUtil.PostWithMap(ServiceConstant.PORT_GET_FRIEND_LIST,
                UserConstant.getAccount(), params, reply)).getJSONArray("data");
        // Only one gId is asked for, so the single entry at index 0 is the friend.
        assertEquals(friendGid, friends.getJSONObject(0).getString("gId"));
        assertEquals("老王", friends.getJSONObject(0).getString("markName"));

        Map<String, String> unknown = new HashMap<>();
        // The nanoTime suffix keeps this unknown gId different on every run.
        unknown.put("friendGid", "nobody" + System.nanoTime() + "@chat.example");
        assertEquals(20007, call(reply -> HttpUtil.PostWithMap(ServiceConstant.PORT_GET_FRIEND_INFO,
                UserConstant.getAccount(), unknown, reply)).getIntValue("code"));
    }

    /**
     * The owner creates a pubsub node over XMPP and invites the member over HTTP. The test then
     * checks that the member holds a subscription on that node and that the affiliation list names
     * the owner with "owner".
     */
    @Test
    public void invitedUserIsSubscribedToTheGroupAndListedWithTheOwner() throws Exception {
        String owner = register();
        String member = register();
        UserConstant.login(owner, PASSWORD);
        // The XMPP login takes the username part of the gId and the plain password, and the group
        // manager below works over this logged-in connection.
        assertTrue(XmppManager.getInstance().login(XmppUtil.getUsername(owner), PASSWORD));
        GroupManager groups = XmppManager.getInstance().getGroupManager();
        // Appending the current millis to the owner's username makes the node id unique per run;
        // that id is also the groupName that both HTTP calls send.
        String nodeId = groups.createGroup("Team", XmppUtil.getUsername(owner) + System.currentTimeMillis());

        Map<String, Object> invite = new HashMap<>();
        invite.put("gIds", Collections.singletonList(member));
        invite.put("groupName", nodeId);
        assertEquals(0, call(reply -> HttpUtil.PostWithMap(ServiceConstant.PORT_GROUP_INVITE,
                UserConstant.getAccount(), invite, reply)).getIntValue("code"));
        // OR-ing over every subscription lets the member's entry sit anywhere in the list.
        boolean subscribed = false;
        for (Subscription subscription : groups.getNodeSubscriptions(nodeId)) {
            subscribed |= member.equals(subscription.getJid());
        }
        assertTrue(subscribed);

        Map<String, Object> params = new HashMap<>();
        params.put("groupName", nodeId);
        JSONArray members = call(reply -> HttpUtil.PostWithMap(ServiceConstant.PORT_GROUP_GET_USERAFFILIATIONLIST,
                UserConstant.getAccount(), params, reply)).getJSONArray("data");
        // Keying affiliations by gId makes the checks independent of the order the backend lists
        // members in.
        Map<String, String> affiliations = new HashMap<>();
        for (int i = 0; i < members.size(); i++) {
            affiliations.put(members.getJSONObject(i).getString("gId"), members.getJSONObject(i).getString("affiliation"));
        }
        assertEquals("owner", affiliations.get(owner));
        // The member only has to be listed; its affiliation value is not checked.
        assertTrue(affiliations.containsKey(member));
    }

    @Test
    public void uploadedImageIsServedAtTheUrlOfTheReply() throws Exception {
        UserConstant.login(register(), PASSWORD);
        File image = File.createTempFile("photo", ".jpg");
        // The bytes are compared one by one after the round trip, so the backend must store and
        // serve them unchanged.
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        Files.write(image.toPath(), bytes);
        // PostPicture takes a plain OkHttp Callback, which is not run through the main looper. The
        // test therefore waits on a future completed from that callback instead of using call.
        CompletableFuture<String> uploaded = new CompletableFuture<>();
        HttpUtil.PostPicture(ServiceConstant.PORT_UPLOAD_IMAGE, UserConstant.getAccount(), image, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                uploaded.complete(response.body().string());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                uploaded.completeExceptionally(e);
            }
        });
        // Waits at most 30 s. A failure passed to onFailure comes out of get as an
        // ExecutionException.
        JSONObject reply = JSON.parseObject(uploaded.get(30, TimeUnit.SECONDS));
        assertEquals(0, reply.getIntValue("code"));
        String url = reply.getJSONObject("data").getString("url");
        // A separate OkHttpClient fetches the served file, and the response is closed by
        // try-with-resources.
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(bytes, served.body().bytes());
        }
    }

    /**
     * Registers a fresh mobile as RegisterActivity and MessageCertificationActivity do (verify code,
     * register, then globalIdentity) and returns the new user's gId.
     */
    private static String register() throws Exception {
        UserBean user = new UserBean();
        user.setAreaCode("86");
        // The mobile is 13000000000 plus nanoTime mod 10^9. For example, a nanoTime of
        // 123456789012 gives 13000000000 + 456789012 = 13456789012, which is eleven digits.
        user.setMobile(String.valueOf(13000000000L + System.nanoTime() % 1000000000L));
        user.setNickname("Tester");
        // The backend receives the password Base64-encoded, in both the verify-code request and
        // the register request.
        user.setPassword(new BASE64Encoder().encode(PASSWORD.getBytes()));
        // The verify-code request repeats the user's fields as a JSON string sent with
        // PostWithJson.
        Map<String, String> verifyCodePara = new HashMap<>();
        verifyCodePara.put("areaCode", user.getAreaCode());
        verifyCodePara.put("mobile", user.getMobile());
        verifyCodePara.put("nickname", user.getNickname());
        verifyCodePara.put("password", user.getPassword());
        assertEquals(0, call(reply -> HttpUtil.PostWithJson(ServiceConstant.PORT_GET_VERIFYCODE,
                JSONObject.toJSONString(verifyCodePara), reply)).getIntValue("code"));
        // sentCode reads the log once and does not wait. If no line has been written for this
        // mobile by the time the verify-code reply arrives, the verify code becomes null.
        user.setVerifyCode(sentCode(user.getMobile()));
        // The whole UserBean is posted, now holding the verify code.
        assertEquals(0, postRegister(user));

        Map<String, String> globalIdentityPara = new HashMap<>();
        globalIdentityPara.put("areaCode", user.getAreaCode());
        globalIdentityPara.put("mobile", user.getMobile());
        // postRegister keeps only the reply code, so the new gId is fetched separately by area
        // code and mobile.
        JSONObject identity = call(reply -> HttpUtil.PostWithMap(
                ServiceConstant.SERVICE_NAME + ServiceConstant.PORT_GLOBAL_IDENTITY, globalIdentityPara, reply));
        assertEquals(0, identity.getIntValue("code"));
        return identity.getString("gId");
    }

    /** MessageCertificationActivity.goToRegister's request. */
    private static int postRegister(UserBean user) throws Exception {
        // Builds the request directly with OkHttpUtils.postString and a JSON media type, with the
        // bean serialised by fastjson, instead of going through HttpUtil.
        return call(reply -> OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(ServiceConstant.PORT_REGISTER).content(JSON.toJSONString(user)).build().execute(reply))
                .getIntValue("code");
    }

    private static String sentCode(String mobile) throws IOException {
        // The mobile goes into the pattern unquoted, which works because it is all digits. Only
        // lines for area code +86 can match.
        Pattern sms = Pattern.compile("SMS to \\+86 " + mobile + ": code (\\d+)");
        String code = null;
        // Every line is scanned and the last match is kept, so when several codes went to the same
        // mobile the newest one wins; if none matched, null is returned.
        for (String line : Files.readAllLines(BACKEND_LOG.toPath())) {
            Matcher found = sms.matcher(line);
            code = found.find() ? found.group(1) : code;
        }
        return code;
    }

    /** Makes the request with a StringCallback, runs the main looper until the reply comes and returns it. */
    private static JSONObject call(Consumer<StringCallback> request) throws InterruptedException {
        // One-element arrays let the anonymous callback store results that this method reads
        // afterwards.
        String[] response = new String[1];
        Exception[] error = new Exception[1];
        request.accept(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                error[0] = e;
            }

            @Override
            public void onResponse(String reply, int id) {
                response[0] = reply;
            }
        });
        // Checks every 10 ms for up to 30 s and stops as soon as either slot is filled. Idling the
        // main looper on each pass lets callbacks posted there run.
        for (long end = System.currentTimeMillis() + 30000; response[0] == null && error[0] == null
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A missing reply covers both an error and a timeout; the error, if there was one, becomes
        // the cause, and otherwise the cause is null.
        if (response[0] == null) {
            throw new AssertionError("no reply", error[0]);
        }
        // The reply must be a JSON object, or parseObject fails.
        return JSON.parseObject(response[0]);
    }
}
