/*
 * Checks that the device reporter posts the saved session beans to the register endpoint. Beans
 * with the same session id are merged, beans too old are dropped, every stored bean is removed
 * after the post, and the answer is merged into the cached init data.
 */
package com.jalnoren.aiolos.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.AiolosTestSupport;
import com.jalnoren.aiolos.cache.InitReporter;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.pojo.UserActiveBean;
import com.jalnoren.stubs.server.AiolosCollector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceReporterTest {

    /**
     * Builds a bean for one session; createDate is in milliseconds and the seconds fields are
     * plain counts.
     */
    private static UserActiveBean bean(String session, long createDate, long seconds, long total) {
        UserActiveBean bean = new UserActiveBean();
        bean.setSessionID(session);
        bean.setCreateDate(createDate);
        bean.setSeconds(seconds);
        bean.setTotalSeconds(total);
        return bean;
    }

    @After
    public void tearDown() {
        AiolosTestSupport.reset();
    }

    @Test
    public void sessionsInTheWindowAreMergedAndPostedOlderOnesDropped() throws Exception {
        AiolosTestSupport.restartWithInit();
        long now = System.currentTimeMillis();
        DataStore.getInstance().saveUserActiveBean(bean("s1", now - 1000, 10, 10));
        // The two "s1" beans merge: seconds add to 10 + 25 = 35, and totalSeconds is the later
        // bean's 35.
        DataStore.getInstance().saveUserActiveBean(bean("s1", now - 1000, 25, 35));
        // Forty days back is outside the window, so this bean is not posted.
        DataStore.getInstance().saveUserActiveBean(bean("old", now - 40L * 24 * 3600 * 1000, 50, 50));

        InitReporter.getInstance().getDeviceReporter().startReport();
        AiolosTestSupport.await(() -> DataStore.getInstance().getCacheData().contains("sessionCount"));
        assertEquals(1, AiolosCollector.hits(AiolosCollector.REGISTER));
        JSONObject sessions = new JSONObject(AiolosCollector.stored("sessions", AiolosConfig.deviceId));
        assertEquals(35, sessions.getJSONObject("s1").getLong("seconds"));
        assertEquals(35, sessions.getJSONObject("s1").getLong("totalSeconds"));
        assertFalse(sessions.has("old"));
        // Stored beans are cleared after the post, the dropped old one too.
        assertTrue(DataStore.getInstance().getUserActiveBeans().isEmpty());
        // The answer is merged into the cached init data, which keeps its own keys.
        assertTrue(new JSONObject(DataStore.getInstance().getCacheData()).has("deviceRegister"));
    }
}
