/*
 * Lets agreement tests start the agreement SDK afresh inside one Robolectric sandbox. reset clears
 * the SDK's config holder and every "agreement." entry in the server store. It also notes how many
 * update calls the server should have counted once the current App's own start request has
 * arrived. restart waits for that count when a new App is current, then resets and runs the
 * plug-in's onApplicationCreate again. await drives the main looper until a condition holds, for
 * work that io threads post back.
 */
package com.ralbetec.jalnoren.agreement.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugin.agreement.PluginAgreement;
import com.jalnoren.stubs.server.AgreementServer;
import com.jalnoren.stubs.server.ServerReplacement;
import com.jalnoren.utils.PluginUtil;
import com.ralbetec.jalnoren.agreement.core.common.AgreementConfigHolder;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The agreement SDK keeps its state in process-wide objects, which outlive an App in one
 * Robolectric sandbox, and initialises only once: restart gives it a new process's start with
 * this test's App, the way App.onCreate runs it.
 */
public final class AgreementTestSupport {
    /** The update-call count the next App's own start request brings; 0 when it misses the server. */
    private static int appStartUpdates;
    /** The App current when that count was taken. */
    private static Object countedUnder;

    private AgreementTestSupport() {
    }

    public static PluginAgreement plugin() {
        // Looked up by the Agreement module name, so tests get the same instance the App started.
        return PluginUtil.INSTANCE.getPlugin(AppModuleName.Agreement);
    }

    /**
     * Waits until the App's own start (PluginAgreement.afterSDKInit) has had its protocol-update
     * request answered, so its list cannot carry what the test publishes next; then drops the
     * SDK's init of that App and runs the plug-in's onApplicationCreate again.
     */
    public static PluginAgreement restart() {
        // Waits only when the App has changed since the last count, that is, when a new App's own
        // start request may still be in flight; under the same App that request is already
        // accounted for.
        if (RuntimeEnvironment.getApplication() != countedUnder) {
            // Pinned in a local, so the condition compares against the count taken at the last
            // reset.
            int expected = appStartUpdates;
            // For example, if reset saw 3 update calls, expected is 4 and the wait ends once the
            // App's start request makes the fourth.
            await(() -> ServerReplacement.callCount(AgreementServer.UPDATE) >= expected);
        }
        // reset also retakes the count and the App for the next restart.
        reset();
        PluginAgreement plugin = plugin();
        plugin.onApplicationCreate();
        return plugin;
    }

    /**
     * Also in @BeforeClass: the next App start's own update request then finds nothing published
     * and restart() waits for it.
     */
    public static void reset() {
        // Emptying the context and base URL lets the next onApplicationCreate initialise the SDK
        // again, as in a new process.
        AgreementConfigHolder.INSTANCE.setAppContext(null);
        AgreementConfigHolder.INSTANCE.setBaseUrl(null);
        // Nothing stays published for the next App start's own update request.
        ServerReplacement.store().keySet().removeIf(key -> key.startsWith("agreement."));
        boolean serverUp = System.getProperty(ServerReplacement.URL_PROPERTY) != null;
        // With the server up, one more update call than now is expected, from the next App's
        // start; without the server, 0 lets any count satisfy the wait.
        appStartUpdates = serverUp ? ServerReplacement.callCount(AgreementServer.UPDATE) + 1 : 0;
        countedUnder = RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds (work of io threads posts back to it).
     */
    public static void await(BooleanSupplier condition) {
        // Up to 2000 rounds of idling plus a 10 ms sleep, so about 20 seconds and the idle time,
        // before failing.
        for (int i = 0; i < 2000; i++) {
            // Idling first runs the callbacks that io threads posted, so the condition sees their
            // effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }
}
