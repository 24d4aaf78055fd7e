/*
 * Checks that IPCSp sends every operation to SpContentProvider, which applies it to the local
 * store with the same name, so both sides see the same data. It also checks that the commit choice
 * travels in each request's values, and that the provider refuses requests with no key name.
 * SpHelper's commit flag is process-wide, which is why tearDown turns it off after every test.
 */
package com.ralbetec.jalnoren.persist.core.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;

import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.interfaces.ISharePreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class IPCSpTest {

    @After
    public void tearDown() {
        SpHelper.setUseCommit(false);
    }

    @Test
    public void requestsReachTheProviderStore() {
        IPCSp ipc = new IPCSp("p02_ipc");
        // Type 0 is the local store that the provider writes into. Reading through it shows that
        // the IPC writes really arrived.
        ISharePreference local = BBSpManager.getSp("p02_ipc", false, 0);
        ipc.putString("s", "text");
        ipc.putInt("i", 3);
        ipc.putLong("l", 1L << 40);
        ipc.putFloat("f", 0.5f);
        ipc.putBoolean("b", true);

        assertEquals("text", local.getString("s", null));
        assertEquals(3, local.getInt("i", 0));
        assertEquals("text", ipc.getString("s", null));
        assertEquals(3, ipc.getInt("i", 0));
        assertEquals(1L << 40, ipc.getLong("l", 0));
        assertEquals(0.5f, ipc.getFloat("f", 0), 0);
        assertTrue(ipc.getBoolean("b", false));
        assertEquals(9, ipc.getInt("missing", 9));

        assertTrue(ipc.contains("s"));
        assertTrue(ipc.remove("s"));
        assertFalse(ipc.contains("s"));
        assertTrue(ipc.clearAll());
        // clearAll sent through the provider empties the local store too.
        assertFalse(local.contains("i"));
    }

    /**
     * The app's provider, recording the values of each request it is given.
     */
    public static class RecordingProvider extends SpContentProvider {
        /**
         * Holds the values of the most recent insert, so a test can inspect what IPCSp sent. It is
         * replaced on each call.
         */
        ContentValues last;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            last = values;
            return super.insert(uri, values);
        }
    }

    @Test
    public void useCommitAsksTheProviderToCommit() {
        // Registers the recording provider under the authority of IPCSpHelper's content URI, so
        // the resolver calls that IPCSp makes reach this instance.
        RecordingProvider provider = Robolectric.setupContentProvider(RecordingProvider.class,
                Uri.parse(IPCSpHelper.getContentUri()).getAuthority());
        IPCSp ipc = new IPCSp("p02_commit");
        ipc.putString("k", "applied");
        // By default a put asks the provider to apply rather than commit.
        assertFalse(provider.last.getAsBoolean(IPCSpHelper.KEY_SAVE_USE_COMMIT));
        SpHelper.setUseCommit(true);
        ipc.putString("k", "committed");
        assertTrue(provider.last.getAsBoolean(IPCSpHelper.KEY_SAVE_USE_COMMIT));
        // A committed write still lands in the local store of the same name.
        assertEquals("committed", BBSpManager.getSp("p02_commit", false, 0).getString("k", null));
    }

    @Test
    public void providerIgnoresRequestsWithoutKeyName() {
        // Holds an action, a store name, a value and the commit flag, but no key name.
        ContentValues cv = new ContentValues();
        cv.put("KEY_ACTION", "save");
        cv.put("KEY_SP_NAME", "p02_noname");
        cv.put("KEY_VALUE", "v");
        cv.put("KEY_SAVE_USE_COMMIT", true);
        Uri reply = BBHelper.getAppContext().getContentResolver().insert(Uri.parse(IPCSpHelper.getContentUri()), cv);
        // Without a key name the provider answers null and writes nothing.
        assertNull(reply);
        assertTrue(BBSpManager.getSp("p02_noname", false, 0).allKeys().isEmpty());
    }
}
