/*
 * Checks the international own-ad path from start to end. The server replacement's AdServer serves
 * a list for key "3"; AdRequestManager fetches it, and the GoogleAd plug-in stores it, so
 * GoogleAdPao can return each app's current image and step through the sequence. The manager
 * singleton is reset first, so this list creates it, and System.err is captured so that a missing
 * key-chain file can be shown to cause no "readKeyChain" error. Finally, an unparsable saved copy
 * is shown to be deleted when it is loaded again.
 */
package com.jalnoren.plugin.googlead.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnoren.app.App;
import com.jalnoren.plugin.admanager.adcontrol.AdRequestManager;
import com.jalnoren.plugin.googlead.cache.JsonFileStore;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.stubs.server.AdServer;
import com.jalnoren.stubs.server.ServerReplacement;
import com.jalnoren.utils.PathUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;

/**
 * The self-promo image sequences of the international build: the own-ad list the ad back end
 * sends reaches the GoogleAd plug-in, which keeps it as a JSON file and steps through each app's
 * images.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSequenceManagerTest {

    @After
    public void tearDown() {
        // Empties the server replacement's store, so the ad list does not reach later tests.
        ServerReplacement.store().clear();
    }

    @Test
    public void ownAdListGivesEachAppItsImageSequenceAndIsKeptAsJson() throws Exception {
        ServerReplacement.start();
        AdServer.register();
        // Setting BB_IS_GOOGLE in the app meta-data selects the international handling of the
        // list.
        App.getMetaData().putBoolean("BB_IS_GOOGLE", true);
        JSONArray images = new JSONArray()
                .put(new JSONObject().put("image", "http://img/a1.png").put("id", "a1"))
                .put(new JSONObject().put("image", "http://img/a2.png").put("id", "a2"));
        // The list for key "3" holds one app, "app.a", with two images: a1, then a2.
        AdServer.setList("3", new JSONObject().put("media", new JSONArray().put(new JSONObject()
                .put("appKey", "app.a").put("appImage", "http://img/a.png").put("updateTime", "100")
                .put("imageList", images))));

        // A cold start: the first list creates the manager, which finds no key-chain file yet.
        Field instance = AdSequenceManager.class.getDeclaredField("instance");
        // Clears the static singleton, so requesting the list creates the manager as on a first
        // start.
        instance.setAccessible(true);
        instance.set(null, null);
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures error output during the fetch; the auto-flush stream makes printed text appear
        // in the buffer at once.
        System.setErr(new PrintStream(printed, true));
        try {
            AdRequestManager.getInstance().requestGoogleAdList("3");
            // Polls up to 100 times at 30 ms, idling the main looper each time so that work posted
            // there runs.
            for (int i = 0; i < 100 && GoogleAdPao.getImage("app.a", "3").isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(30);
            }
        } finally {
            // Restored in finally, so a failed wait does not leave System.err redirected.
            System.setErr(err);
        }
        assertFalse(printed.toString(), printed.toString().contains("readKeyChain"));

        assertEquals("http://img/a1.png", GoogleAdPao.getImage("app.a", "3"));
        // A local path made from getSeqPath plus "/a1.png" maps back to id "a1".
        assertEquals("a1", GoogleAdPao.getSeqId("app.a", GoogleAdPao.getSeqPath("app.a") + "/a1.png", "3"));
        // Each updateSeq moves to the next image and wraps around: a1, then a2, then a1 again. Key
        // "1" has no list, so its image is "".
        GoogleAdPao.updateSeq("app.a", "3");
        assertEquals("http://img/a2.png", GoogleAdPao.getImage("app.a", "3"));
        GoogleAdPao.updateSeq("app.a", "3");
        assertEquals("http://img/a1.png", GoogleAdPao.getImage("app.a", "3"));
        assertEquals("", GoogleAdPao.getImage("app.a", "1"));

        // The list is kept as a JSON file; a broken copy is dropped when it is loaded.
        String dir = PathUtil.getSelfPath() + "/bb_zmt/data/3/";
        // Each key's list is saved as data.json in its own folder under the app's self path.
        assertTrue(JsonFileStore.loadJson(dir).contains("app.a"));
        // After a broken copy is saved, handleLocalData for that key deletes data.json.
        JsonFileStore.saveJson(dir, "{broken");
        GoogleAdPao.handleLocalData("3");
        assertFalse(new File(dir + "data.json").exists());
    }
}
