/*
 * Checks getOperationDays, which stores the first-use time in shared preferences and caches its
 * answer in the static cachedOperationDays. The test sets that field to -1 before each call to
 * force a fresh count, and tearDown does the same for other tests.
 */
package com.jalnoren.aiolos.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnoren.app.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUsageUtilsTest {

    @After
    public void tearDown() {
        AppUsageUtils.cachedOperationDays = -1;
    }

    @Test
    public void operationDaysCountFromTheFirstUseKeptOnce() {
        App app = App.get();
        AppUsageUtils.cachedOperationDays = -1;
        // The first call stores the current time as first use and answers "0".
        assertEquals("0", AppUsageUtils.getOperationDays(app));
        long first = SpUtils.getLong(app, "operation_days_time", 0);
        assertTrue(first > 0);

        // Two days is 2 × 24 × 3600 × 1000 = 172,800,000 ms; with first use moved back that far,
        // the count comes out as "3".
        long twoDaysEarlier = first - 2L * 24 * 3600 * 1000;
        SpUtils.putLong(app, "operation_days_time", twoDaysEarlier);
        AppUsageUtils.cachedOperationDays = -1;
        assertEquals("3", AppUsageUtils.getOperationDays(app));
        // The later call must not overwrite the stored first-use time.
        assertEquals(twoDaysEarlier, SpUtils.getLong(app, "operation_days_time", 0));
    }
}
