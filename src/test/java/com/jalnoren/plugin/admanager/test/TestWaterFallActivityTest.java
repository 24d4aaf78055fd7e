/*
 * Works the waterfall test screen through its views. After clearing the saved list, it adds two
 * config rows, sets each row's action time and success choice, picks a banner position and
 * commits. It then reads the stored JSON back with Gson to check the result. Opening the screen
 * turns the ad manager's direct mode on and destroying it turns it off. Between saving and
 * leaving, it draws the screen to a PNG under target and runs the priority test until both rows
 * carry an ad tag.
 */
package com.jalnoren.plugin.admanager.test;

import static com.jalnoren.plugin.admanager.banner.AdStackTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugin.admanager.AdManagerConfig;
import com.jalnoren.plugin.admanager.R;
import com.jalnoren.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The waterfall test screen: fake configs edited per row, saved, then run in direct mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestWaterFallActivityTest {

    @Test
    public void editsSavesAndRunsFakeConfigsInOrder() throws Exception {
        // Clears the saved list so the screen starts with no rows and the saved array holds
        // exactly the two rows added here.
        SpUtil.remove("SP_KEP_TEST_WATER_FALL_CONFIG_LIST_JSON");
        ActivityController<TestWaterFallActivity> controller = Robolectric.buildActivity(TestWaterFallActivity.class).setup();
        TestWaterFallActivity screen = controller.get();
        assertTrue(AdManagerConfig.INSTANCE.isDirectMode());
        screen.findViewById(R.id.addBtn).performClick();
        screen.findViewById(R.id.addBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.rcc);
        View decor = screen.getWindow().getDecorView();
        // Measures and lays out the decor at its current size so the RecyclerView creates child
        // views for both rows before getChildAt is called.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // a partial number on the way to the value does not stop the screen
        ((EditText) first.findViewById(R.id.actionTimeEt)).setText("-");
        ((EditText) first.findViewById(R.id.actionTimeEt)).setText("0.5");
        // Only the second row is marked succeed. The first keeps its default, which
        // saved[0].localIsSucceed shows to be false.
        second.findViewById(R.id.succeedRb).performClick();
        ((EditText) second.findViewById(R.id.actionTimeEt)).setText("1");
        // This position choice is what stores "30" as the ad position, asserted on the second row.
        screen.findViewById(R.id.bannerB1Rb).performClick();
        screen.findViewById(R.id.commitBtn).performClick();

        // The rows are saved as one JSON array under this key. Deserialising into an array keeps
        // their order, so index 0 is the first row added.
        AdConfigItemBean[] saved = new Gson().fromJson(
                SpUtil.getString("SP_KEP_TEST_WATER_FALL_CONFIG_LIST_JSON", ""), AdConfigItemBean[].class);
        assertEquals(2, saved.length);
        assertEquals("30", saved[1].getAdPosition());
        assertEquals(0.5f, saved[0].localActionTime, 0f);
        assertEquals(1f, saved[1].localActionTime, 0f);
        assertFalse(saved[0].localIsSucceed);
        assertTrue(saved[1].localIsSucceed);

        // Math.max(1, ...) keeps each bitmap dimension at least 1, since createBitmap rejects a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/test_water_fall.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        screen.findViewById(R.id.priorityTestStartTv).performClick();
        // the run requests both rows in order: the first fails after its action time, the second fills
        TestWaterFallAdapter adapter = (TestWaterFallAdapter) list.getAdapter();
        // Waits on the second row because the run goes in order: once it is tagged, the first must
        // already be.
        waitFor(() -> adapter.getItems().get(1).localAdTag != null);
        assertTrue(adapter.getItems().get(0).localAdTag != null);
        screen.findViewById(R.id.priorityTestGetResultTv).performClick();
        screen.findViewById(R.id.priorityTestFinishTv).performClick();

        // Destroying the screen is what leaves direct mode, which the last assertion checks.
        controller.pause().stop().destroy();
        assertFalse(AdManagerConfig.INSTANCE.isDirectMode());
    }
}
