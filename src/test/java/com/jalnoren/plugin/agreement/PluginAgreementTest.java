/*
 * Checks the agreement SDK as the app starts it. AgreementTestSupport.restart re-runs startup, and
 * reset clears it after each test. The first test checks the module registration and the stored
 * version code. It also checks that a downloaded privacy page survives a restart at the same
 * version but is deleted once the stored version is lower, after which the bundled asset path
 * returns. The other tests check that user-info consent persists across restarts, and what the SDK
 * answers before any init.
 */
package com.jalnoren.plugin.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalnoren.managers.WebAgreementManager;
import com.ralbetec.jalnoren.agreement.core.AgreementManagerImpl;
import com.ralbetec.jalnoren.agreement.core.AgreementTestSupport;
import com.ralbetec.jalnoren.agreement.core.common.AgreementPrefs;
import com.ralbetec.jalnoren.agreement.core.common.AppVersion;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.base.interfaces.ISharePreference;
import com.ralbetec.jalnoren.baseservice.impl.AgreementManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PluginAgreementTest {

    @After
    public void tearDown() {
        AgreementTestSupport.reset();
    }

    @Test
    public void startRegistersTheSdkAndANewAppVersionDropsOldDownloads() throws Exception {
        AgreementTestSupport.restart();
        Object registered = ModuleManager.getModule("SDK_AgreementManager");
        assertTrue(registered instanceof AgreementManagerImpl);
        assertSame(registered, AgreementManager.get());

        Context app = RuntimeEnvironment.getApplication();
        long version = AppVersion.INSTANCE.versionCode(app);
        ISharePreference prefs = AgreementPrefs.INSTANCE.getPrefs();
        // restart stores the running version code under LAST_OPEN_VERSION_CODE. The -1 default
        // would only come back if nothing had been stored.
        assertEquals(version, prefs.getLong("LAST_OPEN_VERSION_CODE", -1));
        // A downloaded update of the privacy policy, not yet accepted.
        File page = new File(app.getFilesDir(), "web/privacy_agreement.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<p>downloaded</p>".getBytes());
        // The flag marks the downloaded page as an update not yet accepted. Page and flag together
        // are what isAgreementUpdate(1) and getAgreementPath(1) report below.
        prefs.putBoolean("PROTOCOL_UPDATE_PRIVACY", true);

        // The same app version keeps it.
        AgreementTestSupport.restart();
        assertTrue(AgreementManager.get().isAgreementUpdate(1));
        assertEquals(page.getPath(), AgreementManager.get().getAgreementPath(1));

        // A higher app version than the stored one drops it: the bundled page is back.
        prefs.putLong("LAST_OPEN_VERSION_CODE", version - 1);
        AgreementTestSupport.restart();
        assertFalse(page.exists());
        assertFalse(AgreementManager.get().isAgreementUpdate(1));
        assertEquals("file:///android_asset/web/privacy_agreement.html", AgreementManager.get().getAgreementPath(1));
    }

    @Test
    public void userInfoConsentRoundTripsThroughTheStore() {
        AgreementTestSupport.restart();
        assertFalse(AgreementManager.get().enableUserInfo());
        AgreementManager.get().enableUserInfo(true);
        assertTrue(AgreementManager.get().enableUserInfo());
        // Turning user info on also makes WebAgreementManager report the privacy agreement as
        // accepted.
        assertTrue(WebAgreementManager.isAgreePrivacyAgreement());
        // A new start keeps the stored choice.
        AgreementTestSupport.restart();
        assertTrue(AgreementManager.get().enableUserInfo());

        AgreementManager.get().enableUserInfo(false);
        AgreementTestSupport.restart();
        assertFalse(AgreementManager.get().enableUserInfo());
    }

    @Test
    public void beforeInitTheSdkAnswersItsFallbacks() {
        // reset with no restart leaves the SDK uninitialised. It must then answer an empty path
        // and false for both the update check and the show calls.
        AgreementTestSupport.reset();
        assertEquals("", AgreementManager.get().getAgreementPath(1));
        assertFalse(AgreementManager.get().isAgreementUpdate(1));
        // Passes the one-argument showAgreement result as the second argument of the two-argument
        // form with null, and expects false.
        assertFalse(AgreementManager.get().showAgreement(null, AgreementManager.get().showAgreement(1)));
    }
}
