/*
 * Gives each test a fresh SDK inside one Robolectric sandbox: reset waits for running OkHttp calls
 * and copies a newly built object's instance fields onto each SDK singleton, restart also clears
 * the static config and installs the SDK, and restartWithInit starts the stub server first and
 * waits for init data. await drives the main looper so that work the SDK posts there actually
 * runs.
 */
package com.jalnoren.aiolos;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.jalnoren.aiolos.cache.DeviceIdManager;
import com.jalnoren.aiolos.cache.EventCacheManager;
import com.jalnoren.aiolos.cache.EventCalculator;
import com.jalnoren.aiolos.cache.EventDurationTracker;
import com.jalnoren.aiolos.cache.EventReporter;
import com.jalnoren.aiolos.cache.FlowTracker;
import com.jalnoren.aiolos.cache.InitReporter;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.device.AppUsageUtils;
import com.jalnoren.aiolos.http.HttpClient;
import com.jalnoren.app.App;
import com.jalnoren.stubs.server.AiolosCollector;
import com.jalnoren.stubs.server.ServerReplacement;
import com.ralbetec.android.analysis.helper.AiolosAssistHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

/**
 * Statics outlive an App in one Robolectric sandbox: restart gives the SDK's singletons the state
 * of a new process, then starts the SDK the way App.onCreate does.
 */
public final class AiolosTestSupport {

    private AiolosTestSupport() {
    }

    /**
     * Lets the SDK's requests in flight end, then gives its singletons the state of a new process.
     * Tests call it after each test, so the next App start is a clean one.
     */
    public static void reset() {
        try {
            // Reflection reads the private OkHttp client so the wait can watch its dispatcher; any
            // failure here fails the test as an AssertionError.
            Field field = HttpClient.class.getDeclaredField("client");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(HttpClient.getInstance());
            // Polls up to 200 times at 25 ms, about 5 s; if calls are still running after that,
            // reset goes on anyway.
            for (int i = 0; i < 200 && client.dispatcher().runningCallsCount() > 0; i++) {
                Thread.sleep(25);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Each singleton keeps its identity, so code already holding a reference sees the reset
        // state.
        for (Object singleton : new Object[]{AiolosCore.getInstance(), DeviceIdManager.getInstance(),
                InitReporter.getInstance(), EventReporter.getInstance(), FlowTracker.getInstance(),
                EventCacheManager.getInstance(), EventCalculator.getInstance(), EventDurationTracker.getInstance()}) {
            refresh(singleton);
        }
    }

    public static void restart(String channel) {
        reset();
        // These statics are cleared by hand, because refresh only touches instance fields.
        AppUsageUtils.cachedOperationDays = -1;
        AiolosConfig.deviceId = "";
        AiolosConfig.deviceIdType = "";
        AiolosConfig.accountId = 0;
        // Installs with the given channel and the app's debug flag, then calls aftInit.
        AiolosAnalysis.install(App.get(), channel, App.get().debug);
        AiolosAssistHelper.aftInit();
    }

    /**
     * Server up with the collection endpoints, SDK restarted, init report answered.
     */
    public static void restartWithInit() {
        ServerReplacement.start();
        AiolosCollector.register();
        restart(App.get().channel);
        // Init counts as done once DataStore holds non-empty init data.
        await(() -> !TextUtils.isEmpty(DataStore.getInstance().getInitData()));
    }

    /**
     * Runs the main looper (100 ms of its clock a round) until the condition holds, for at most 20 s.
     */
    public static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                // Each round advances the looper clock 100 ms and runs what is due, then sleeps 50
                // ms of real time for other threads; 400 rounds give 20 s of sleep and 40 s of
                // looper time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // An exception from the condition ends the wait at once as an AssertionError
                // instead of being retried.
                if (condition.call()) {
                    return;
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    private static void refresh(Object singleton) {
        try {
            // The fresh object comes from the private no-arg constructor and supplies each
            // non-static field; static fields such as instance holders are skipped, so getInstance
            // keeps returning the same object.
            Constructor<?> constructor = singleton.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object fresh = constructor.newInstance();
            for (Field field : singleton.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    // Values are copied by reference, so a collection field ends up shared with
                    // the discarded fresh object.
                    field.set(singleton, field.get(fresh));
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
