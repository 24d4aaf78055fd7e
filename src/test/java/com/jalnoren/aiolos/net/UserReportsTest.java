/*
 * Covers the user-side reports of InitReporter: push tokens, login and user tags. A token already
 * sent is not sent again, a token refused with an error status is cleared so it can be sent later,
 * and a token given before the init data exists is kept but not sent until the next call. Login
 * and tag answers are merged into the cached device data.
 */
package com.jalnoren.aiolos.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.AiolosTestSupport;
import com.jalnoren.aiolos.cache.InitReporter;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.app.App;
import com.jalnoren.stubs.server.AiolosCollector;
import com.jalnoren.stubs.server.ServerReplacement;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserReportsTest {

    private final InitReporter reporter = InitReporter.getInstance();

    @After
    public void tearDown() {
        AiolosTestSupport.reset();
    }

    /**
     * String.valueOf turns a missing record into the text "null", so the polling contains() checks
     * don't throw while nothing is stored yet.
     */
    private static String storedToken() {
        return String.valueOf(AiolosCollector.stored("token", AiolosConfig.deviceId));
    }

    @Test
    public void aPushTokenIsSentOnceAndReadBack() {
        AiolosTestSupport.restartWithInit();
        reporter.reportPushToken("tok-1", 2);
        // The same token a second time sends nothing; only the change to "tok-2" makes a second
        // request, hence two hits.
        reporter.reportPushToken("tok-1", 2);
        AiolosTestSupport.await(() -> storedToken().contains("tok-1"));
        reporter.reportPushToken("tok-2", 2);
        AiolosTestSupport.await(() -> storedToken().contains("tok-2"));

        assertEquals(2, AiolosCollector.hits(AiolosCollector.PUSH));
        assertEquals("tok-2", reporter.getPushTokenReporter().getToken());
        assertEquals(2, reporter.getPushTokenReporter().getTokenType());
    }

    @Test
    public void aTokenRefusedWithAnErrorStatusIsSentAgain() {
        AiolosTestSupport.restartWithInit();
        // The original handler is kept so it can be put back after the refusal.
        ServerReplacement.Handler push = ServerReplacement.handler(AiolosCollector.PUSH);
        ServerReplacement.register(AiolosCollector.PUSH, call -> ServerReplacement.Reply.status(500));
        reporter.reportPushToken("tok-refused", 2);
        // A 500 answer clears the kept token, so the same token no longer counts as sent.
        AiolosTestSupport.await(() -> reporter.getPushTokenReporter().getToken().isEmpty());

        ServerReplacement.register(AiolosCollector.PUSH, push);
        // The same token is sent again now that the stub answers normally.
        reporter.reportPushToken("tok-refused", 2);
        AiolosTestSupport.await(() -> storedToken().contains("tok-refused"));
    }

    @Test
    public void aTokenKeptBeforeTheInitDataIsSentLater() {
        // This test uses a plain restart, so the servers are started here and the start's own init
        // request reaches them.
        ServerReplacement.start();
        AiolosCollector.register();
        AiolosTestSupport.restart(App.get().channel);
        reporter.reportPushToken("tok-early", 1);
        // Given before the init data exists, the token is kept on the reporter.
        assertEquals("tok-early", reporter.getPushTokenReporter().getToken());
        AiolosTestSupport.await(() -> !TextUtils.isEmpty(DataStore.getInstance().getInitData()));
        // Even once the init data arrives, the kept token is not sent by itself.
        assertEquals(0, AiolosCollector.hits(AiolosCollector.PUSH));

        // Calling again with the same token sends it, since it was never sent before.
        reporter.reportPushToken("tok-early", 1);
        AiolosTestSupport.await(() -> storedToken().contains("tok-early"));
    }

    @Test
    public void loginAndUserTagsAreMergedIntoTheDeviceInfo() throws Exception {
        AiolosTestSupport.restartWithInit();
        LoginActionImpl login = reporter.getLoginAction();
        login.reportLogin(42, "sig", 1, 1000, 2000);
        AiolosTestSupport.await(() -> DataStore.getInstance().getCacheData().contains("loginTime"));
        assertEquals("42", AiolosCollector.stored("login", AiolosConfig.deviceId));
        // The getters give back the account id, signature, VIP type and end time passed to
        // reportLogin.
        assertEquals(42, login.getAccountId());
        assertEquals("sig", login.getLoginSignature());
        assertEquals(1, login.getVipType());
        assertEquals(2000, login.getVipEndTime());

        reporter.reportUserTag(42, "level", Collections.singletonMap("math", "3"));
        // The tags are stored as JSON text under "userTag", keyed by the tag name, beside
        // accountId and the deviceRegister data already there.
        AiolosTestSupport.await(() -> DataStore.getInstance().getDeviceInfo().contains("userTag"));
        JSONObject info = new JSONObject(DataStore.getInstance().getDeviceInfo());
        assertEquals("3", new JSONObject(info.getString("userTag")).getJSONObject("level").getString("math"));
        assertEquals("42", info.getString("accountId"));
        assertTrue(info.has("deviceRegister"));
    }
}
