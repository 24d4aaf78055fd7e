/*
 * Checks that NetCacheManager stores values by request name and key, within the current language
 * only. Changing the qualifiers to another language hides the stored entries, and tearDown sets
 * the qualifiers back to "en".
 */
package com.ralbetec.jalnoren.baseservice.manager;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetCacheManagerTest {

    @After
    public void tearDown() {
        RuntimeEnvironment.setQualifiers("en");
    }

    @Test
    public void storesPerRequestAndLanguage() {
        NetCacheManager cache = NetCacheManager.getInstance();
        // Two keys under one request and one under another, so getKeyList must filter by request.
        cache.saveData("p03r1", "p1", "v1");
        cache.saveData("p03r1", "p2", "v2");
        cache.saveData("p03r2", "p3", "v3");
        assertEquals("v1", cache.getData("p03r1", "p1", "none"));
        List<String> keys = cache.getKeyList("p03r1");
        // Sorted before comparing, since the test does not rely on the order keys come back in.
        Collections.sort(keys);
        assertEquals(Arrays.asList("p1", "p2"), keys);

        RuntimeEnvironment.setQualifiers("fr");
        // Under "fr" the stored entry is not found, so the given default comes back.
        assertEquals("none", cache.getData("p03r1", "p1", "none"));
        assertEquals(Collections.emptyList(), cache.getKeyList("p03r1"));
    }
}
