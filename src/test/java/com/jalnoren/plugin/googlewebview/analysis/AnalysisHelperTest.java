/*
 * Checks AnalysisHelper's stage events and UTM label for an app card, and that InstalledAppsUtil
 * lists the packages the package manager knows.
 */
package com.jalnoren.plugin.googlewebview.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.jalnoren.app.App;
import com.jalnoren.bean.AnalysisBean;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugin.googlewebview.util.apps.InstalledAppsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalysisHelperTest {

    @Test
    public void anAppCardGetsFourStageEventsAndItsUtm() {
        OpenAppBean app = new OpenAppBean();
        app.appKey = "com.jalnoren.math";
        app.describe = "banner";
        app.position = "2";

        // One bean per stage, status "1" to "4", each with the stage's event id, apiTag "3",
        // describe and position joined as "banner_2", and the package name.
        List<AnalysisBean> beans = AnalysisHelper.buildAnalysisList(app);
        String[] ids = {AnalysisConstants.EventIds.ID_STATUS_1, AnalysisConstants.EventIds.ID_STATUS_2,
                AnalysisConstants.EventIds.ID_STATUS_3, AnalysisConstants.EventIds.ID_STATUS_4};
        assertEquals(4, beans.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(String.valueOf(i + 1), beans.get(i).status);
            assertEquals("3", beans.get(i).apiTag);
            assertEquals(ids[i], beans.get(i).str1);
            assertEquals("banner_2", beans.get(i).str2);
            assertEquals("com.jalnoren.math", beans.get(i).str3);
        }
        // The UTM label follows describe: "banner" and "产品图标" map to the two different labels
        // asserted below.
        AnalysisHelper.applyGoogleUtm(app);
        assertEquals("网页盒子_Banner", app.googleUTM);
        app.describe = "产品图标";
        AnalysisHelper.applyGoogleUtm(app);
        assertEquals("网页盒子_图标", app.googleUTM);
    }

    @Test
    public void noAppGivesNoEvents() {
        // A null app gives an empty list, not null.
        assertTrue(AnalysisHelper.buildAnalysisList(null).isEmpty());
    }

    @Test
    public void theInstalledAppListHoldsTheVisibleApps() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.jalnoren.music";
        // Installed into Robolectric's package manager, so the util sees it alongside the app
        // itself.
        shadowOf(App.get().getPackageManager()).installPackage(other);

        List<String> apps = InstalledAppsUtil.getInstalledAppList();
        assertTrue(apps.contains("com.jalnoren.music"));
        assertTrue(apps.contains(App.get().getPackageName()));
    }
}
