/*
 * Checks the IVerifyForm module behind "SDK_VerifyFormManager". The direct overloads and the
 * builder both pick the screen by verifyType and pack their arguments into intent extras. Launches
 * are refused, with a cancel sent to the callback, when there is no caller, when a call repeats
 * too soon, or when the gate is blocked. forceShow gets past a block. started() idles the main
 * looper to run the posted start and clears lastCallTime, so the next call is not taken as a
 * repeat.
 */
package com.ralbetec.jalnoren.verify.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.baseservice.impl.VerifyFormManager;
import com.ralbetec.jalnoren.baseservice.module.IVerifyForm;
import com.ralbetec.jalnoren.verify.VerifyTestSupport;
import com.ralbetec.jalnoren.verify.activity.image.ImageVerifyActivity;
import com.ralbetec.jalnoren.verify.activity.multi.MultiVerifyActivity;
import com.ralbetec.jalnoren.verify.activity.multi.inland.InLandMultiVerifyActivity;
import com.ralbetec.jalnoren.verify.config.VerifyState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerifyFormModuleTest {
    private Activity caller;
    private IVerifyForm gate;
    private final List<Integer> results = new ArrayList<>();
    /**
     * Only the result codes are kept, in the order the callback received them.
     */
    private final IVerifyForm.OnVerifyResult result = (requestCode, resultCode, data) -> results.add(resultCode);

    @Before
    public void setUp() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        gate = (IVerifyForm) ModuleManager.getModule("SDK_VerifyFormManager");
    }

    @After
    public void tearDown() {
        VerifyTestSupport.reset();
    }

    /** The screen the last call opened, after the posted start ran. */
    private ShadowActivity.IntentForResult started() {
        shadowOf(Looper.getMainLooper()).idle();
        // the next call is not a tap within 800 ms of this one
        VerifyState.getInstance().lastCallTime = 0;
        return shadowOf(caller).getNextStartedActivityForResult();
    }

    @Test
    public void theOverloadsOpenTheScreenOfTheirType() {
        // The registered module is the VerifyFormModule singleton itself.
        assertSame(VerifyFormModule.getInstance(), gate);

        // The direct overloads take the screen from their verifyType, like the builder.
        assertTrue(gate.showVerify(caller, 7, 1, 8118, "购买", true, true, "标题", result));
        ShadowActivity.IntentForResult multi = started();
        assertEquals(MultiVerifyActivity.class.getName(), multi.intent.getComponent().getClassName());
        assertEquals(8118, multi.requestCode);
        Intent extras = multi.intent;
        assertEquals("购买", extras.getStringExtra("PLACE"));
        assertEquals("标题", extras.getStringExtra("TITLE"));
        assertEquals(7, extras.getIntExtra("TITLE_KIND", 0));
        assertEquals(1, extras.getIntExtra("VERIFY_TYPE", 0));
        assertEquals(8118, extras.getIntExtra("REQUEST_CODE", 0));
        // verifyType 1 gives FORM_KIND "0" and the multiplication screen. verifyType 2 below gives
        // "1" and the inland screen.
        assertEquals("0", extras.getStringExtra("FORM_KIND"));
        assertTrue(extras.getBooleanExtra("IS_VERTICAL", false));
        assertTrue(extras.getBooleanExtra("FORCE_SHOW", false));
        // Read with a default of true, a false result shows CLOSE_ROTATE was set to false.
        assertFalse(extras.getBooleanExtra("CLOSE_ROTATE", true));

        // The five-argument overload has no callback at all.
        assertTrue(gate.showVerify(caller, 0, 2, 0, "家长中心"));
        ShadowActivity.IntentForResult inland = started();
        assertEquals(InLandMultiVerifyActivity.class.getName(), inland.intent.getComponent().getClassName());
        assertEquals("1", inland.intent.getStringExtra("FORM_KIND"));

        // The builder's verifyType selects, 3 by default; only it carries extra and requestVoice.
        assertTrue(gate.showVerify(caller, new VerifyFormManager.Builder().setTitleKind(2).setRequestCode(5)
                .setPlace("激励视频").setExtra("x").setRequestVoice(false).setResult(result)));
        ShadowActivity.IntentForResult image = started();
        assertEquals(ImageVerifyActivity.class.getName(), image.intent.getComponent().getClassName());
        assertEquals(2, image.intent.getIntExtra("TITLE_KIND", 0));
        assertEquals("x", image.intent.getStringExtra("REQUEST_EXTRA"));
        assertFalse(image.intent.getBooleanExtra("REQUEST_VOICE", true));

        assertTrue(gate.showVerify(caller, new VerifyFormManager.Builder().setVerifyType(2).setResult(result)));
        assertEquals(InLandMultiVerifyActivity.class.getName(), started().intent.getComponent().getClassName());
        // A launch that succeeds sends nothing to the callback.
        assertTrue(results.isEmpty());
    }

    @Test
    public void refusedLaunchesReportCancelled() {
        // A null caller is refused, and the callback gets a cancel straight away.
        assertFalse(gate.showVerify(null, 1, 1, 3, "p", result));
        assertEquals(Activity.RESULT_CANCELED, (int) results.get(0));

        assertTrue(gate.showVerify(caller, 1, 1, 3, "p", result));
        // lastCallTime was not cleared between these two calls, so the second comes too soon and
        // is refused with a cancel.
        assertFalse(gate.showVerify(caller, 1, 1, 3, "p", result));
        assertEquals(2, results.size());
        assertEquals(Activity.RESULT_CANCELED, (int) results.get(1));
        // Consumes the pending start and clears lastCallTime before the next case.
        started();

        VerifyState.blockVerify();
        // While the gate is blocked the call is refused, a cancel is reported, and a toast is
        // posted that appears once the looper is idled.
        assertFalse(gate.showVerify(caller, 1, 1, 3, "p", result));
        assertEquals(3, results.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(caller.getString(com.ralbetec.jalnoren.verify.R.string.verify_google_check_error_2_much),
                ShadowToast.getTextOfLatestToast());
        // Clears the repeat window so that only the block stands in the way of the forced call.
        VerifyState.getInstance().lastCallTime = 0;
        // forceShow passes the block, on the 8-argument overload too
        assertTrue(gate.showVerify(caller, 1, 1, 3, "p", true, false, result));
        assertEquals(MultiVerifyActivity.class.getName(), started().intent.getComponent().getClassName());
        // A forced launch that succeeds adds no result.
        assertEquals(3, results.size());
    }
}
