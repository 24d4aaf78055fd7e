/*
 * Checks how the device id is made, stored in shared preferences and read back across simulated
 * restarts, and how a preset id replaces it on a fresh install of channel "60". Each test restarts
 * through AiolosTestSupport. tearDown puts the static AiolosConfig fields back and resets the
 * support state, so later tests in the same sandbox start from the defaults.
 */
package com.jalnoren.aiolos.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.AiolosTestSupport;
import com.jalnoren.aiolos.device.SpUtils;
import com.jalnoren.app.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdManagerTest {

    @After
    public void tearDown() {
        // The preset test changes these statics; taking the channel from the App again keeps other
        // tests' restarts on the normal channel.
        AiolosConfig.channelType = "";
        AiolosConfig.idProviderEnabled = false;
        AiolosConfig.presetDeviceId = "";
        AiolosConfig.channel = App.get().channel;
        AiolosTestSupport.reset();
    }

    @Test
    public void firstStartMakesTheIdAndLaterStartsReadItBack() {
        AiolosTestSupport.restart(App.get().channel);
        String id = SpUtils.getString(App.get(), "dl_d", "");
        // The stored id must be "bb-" followed by 36 hex digits or hyphens; the id is also passed
        // as the message, so a failure shows its real value.
        assertTrue(id, id.matches("bb-[0-9a-f-]{36}"));
        // The type saved beside a made id is "1"; the preset path below ends with "4" instead.
        assertEquals("1", SpUtils.getString(App.get(), "dl_t", ""));
        assertEquals(id, AiolosConfig.deviceId);

        // A second restart must read the stored id back rather than make a new one, and the
        // manager must return that same id.
        AiolosTestSupport.restart(App.get().channel);
        assertEquals(id, AiolosConfig.deviceId);
        assertEquals(id, DeviceIdManager.getInstance().getDeviceId());
    }

    @Test
    public void aPresetIdWinsOnAFreshInstallOfTheSpecialChannel() {
        // The App's own start already stored an id; a fresh install has none.
        App.get().getSharedPreferences("aiolos_sp", 0).edit().clear().commit();
        // All four settings are made before the restart, because the id is chosen during it.
        AiolosConfig.channel = "60";
        AiolosConfig.channelType = "3";
        AiolosConfig.idProviderEnabled = true;
        DeviceIdManager.getInstance().setPresetDeviceId("host-device-7");

        AiolosTestSupport.restart("60");
        // The worker saves the id, then the type.
        AiolosTestSupport.await(() -> "4".equals(DeviceIdManager.getInstance().getDeviceType()));
        assertEquals("host-device-7", DeviceIdManager.getInstance().getDeviceId());
        assertEquals("host-device-7", AiolosConfig.deviceId);
    }
}
