/*
 * Checks that setCustomDensity rescales the activity's display metrics so the screen width counts
 * as 1080 units, and that restoreCustomDensity puts back the values read beforehand.
 */
package com.ralbetec.jalnoren.ds.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDensityManagerTest {

    @Test
    public void scalesToThe1080PxBaselineAndRestores() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Saved before scaling, because the same metrics object is changed in place and read again
        // below.
        float density = metrics.density;
        int dpi = metrics.densityDpi;

        CustomDensityManager.INSTANCE.setCustomDensity(activity, activity.getApplication());
        assertEquals(metrics.widthPixels / 1080f, metrics.density, 0.0001f);
        // densityDpi is 160 times the new density, truncated: a 540 px wide screen gives a density
        // of 0.5 and 80 dpi.
        assertEquals((int) (160 * metrics.widthPixels / 1080f), metrics.densityDpi);

        CustomDensityManager.INSTANCE.restoreCustomDensity(activity, activity.getApplication());
        assertEquals(density, metrics.density, 0.0001f);
        assertEquals(dpi, metrics.densityDpi);
    }
}
