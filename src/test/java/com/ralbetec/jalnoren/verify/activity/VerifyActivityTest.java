/*
 * Drives the verification screens end to end. A test opens the gate through the
 * "SDK_VerifyFormManager" module, builds the screen from the intent it started, and answers by
 * clicking grid views. Views are found by their content description or, for digit pictures, by the
 * mark drawn in their image. Each test then checks the callback results, the sound played, the
 * gate state, toasts and analytics events. setUp swaps the "analysis_aiolos" back end for a proxy
 * that records events, and tearDown restores it and resets the gate's singletons.
 */
package com.ralbetec.jalnoren.verify.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAiolosAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAnalysis;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.baseservice.module.IVerifyForm;
import com.ralbetec.jalnoren.verify.R;
import com.ralbetec.jalnoren.verify.VerifyTestSupport;
import com.ralbetec.jalnoren.verify.activity.image.ImageVerifyActivity;
import com.ralbetec.jalnoren.verify.activity.multi.MultiVerifyActivity;
import com.ralbetec.jalnoren.verify.bean.VerifyQuestion;
import com.ralbetec.jalnoren.verify.config.VerifyConfig;
import com.ralbetec.jalnoren.verify.config.VerifyState;
import com.ralbetec.jalnoren.verify.imp.AnalyticListenerImpl;
import com.ralbetec.jalnoren.verify.utils.SoundPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest {
    private Activity caller;
    private IBBAnalysis aiolos;
    /**
     * Each entry is an event id, followed by a space and its label when the call carried one.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Each entry is "requestCode:resultCode", so both the code and the outcome are checked
     * together.
     */
    private final List<String> results = new ArrayList<>();
    private final IVerifyForm.OnVerifyResult result =
            (requestCode, resultCode, data) -> results.add(requestCode + ":" + resultCode);

    @Before
    public void setUp() {
        VerifyTestSupport.playableSounds();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The real back end is kept here so tearDown can register it again.
        aiolos = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
        // An Aiolos back end that keeps the events' ids and labels
        BBAnalysis.getInstance().register("analysis_aiolos", (IBBAnalysis) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IBBAiolosAnalysis.class}, (proxy, method, args) -> {
                    // Only eventPot calls are recorded. Every other method of the interface does
                    // nothing and returns null.
                    if (method.getName().equals("eventPot")) {
                        // the label: the source on the 3-string form
                        events.add(args[0] + (args.length == 4 ? " " + args[2] : args.length == 3 ? " " + args[1] : ""));
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() {
        BBAnalysis.getInstance().register("analysis_aiolos", aiolos);
        VerifyTestSupport.reset();
    }

    /** Opens the gate the way a caller does (its type picks the screen) and creates it. */
    private <T extends BaseVerifyActivity> T open(Class<T> screen, int type, int titleKind, String place) {
        IVerifyForm gate = (IVerifyForm) ModuleManager.getModule("SDK_VerifyFormManager");
        // Clears the last call time so the gate does not refuse this call as a repeat of an
        // earlier one.
        VerifyState.getInstance().lastCallTime = 0;
        assertTrue(gate.showVerify(caller, titleKind, type, 8118, place, result));
        // The gate posts the activity start to the main looper, so the looper must be idled before
        // the started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built with the very intent the gate sent, so it gets the same extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The option or picture showing the given text. */
    private static View shown(BaseVerifyActivity screen, String text, boolean equal) {
        for (int i = 0; i < screen.grid.getChildCount(); i++) {
            View view = screen.grid.getChildAt(i);
            // With equal true this returns the first view whose description matches the text. With
            // false it returns the first view whose description does not.
            if (text.contentEquals(view.getContentDescription()) == equal) {
                return view;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    private static String product(MultiVerifyActivity screen) {
        String[] parts = screen.prompt.getText().toString().split(" ");
        // The prompt's first and third space-separated words are the two factors. For a prompt
        // whose words are 3, a sign and 4, this returns "12".
        return String.valueOf(Integer.parseInt(parts[0]) * Integer.parseInt(parts[2]));
    }

    /** A picture of neither kind the prompt names. */
    private static View wrongPicture(ImageVerifyActivity screen) {
        VerifyQuestion question = screen.repository.question;
        for (int i = 0; i < screen.grid.getChildCount(); i++) {
            View view = screen.grid.getChildAt(i);
            String shows = view.getContentDescription().toString();
            // A filler is a picture whose description matches neither number name that the
            // question asks for.
            if (!shows.equals(VerifyConfig.numberNames[question.getFirstIndex()])
                    && !shows.equals(VerifyConfig.numberNames[question.getSecondIndex()])) {
                return view;
            }
        }
        throw new AssertionError("no filler");
    }

    @Test
    public void theRightAnswerPassesTheGateOnce() {
        // Type 1 opens the multiplication screen.
        MultiVerifyActivity screen = open(MultiVerifyActivity.class, 1, 2, "家长中心");
        shown(screen, product(screen), true).performClick();

        assertEquals(Arrays.asList("8118:" + Activity.RESULT_OK), results);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals(R.raw.unlock_right, SoundPlayer.getInstance().currentResId);
        assertTrue(VerifyState.getInstance().isValid());
        screen.onBackPressed();
        // A back press after passing does not report a second result.
        assertEquals(1, results.size());
    }

    /** The pixels of a picture not in its shape's colour: the mark it shows, whatever its colours. */
    private static BitSet mark(Drawable drawable) {
        // Assumes each digit picture is a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        BitSet mark = new BitSet();
        for (int i = 0; i < bitmap.getWidth() * bitmap.getHeight(); i++) {
            // Walks the pixels in row order: index i is x = i % width, y = i / width. For example,
            // at width 10, i = 23 is the pixel at (3, 2).
            int pixel = bitmap.getPixel(i % bitmap.getWidth(), i / bitmap.getWidth());
            // The pixel at the horizontal middle of row 4 is taken as the shape's colour. Only
            // fully opaque pixels that differ from it join the mark, so transparent background
            // never does.
            mark.set(i, Color.alpha(pixel) == 255 && pixel != bitmap.getPixel(bitmap.getWidth() / 2, 4));
        }
        return mark;
    }

    @Test
    public void tappingThePicturesOfTheAskedDigitsPassesTheGate() {
        ImageVerifyActivity screen = open(ImageVerifyActivity.class, 3, 2, "家长中心");
        int[] images = screen.repository.getNumberImages();
        Set<BitSet> marks = new HashSet<>();
        for (int image : images) {
            marks.add(mark(screen.getDrawable(image)));
        }
        // each digit's picture shows a mark of its own
        assertEquals(10, marks.size());
        assertFalse(marks.contains(new BitSet()));
        // "请点击下图中所有的6和0": the asked digits are read from the prompt, the pictures by sight
        String asked = screen.prompt.getText().toString();
        // The prompt's fixed prefix is nine characters long, so characters 9 and 11 are the two
        // digits on either side of 和. Subtracting '0' turns each into an index into the number
        // images.
        List<BitSet> wanted = Arrays.asList(mark(screen.getDrawable(images[asked.charAt(9) - '0'])),
                mark(screen.getDrawable(images[asked.charAt(11) - '0'])));
        List<View> pictures = new ArrayList<>();
        for (int i = 0; i < screen.grid.getChildCount(); i++) {
            pictures.add(screen.grid.getChildAt(i));
        }
        for (View picture : pictures) {
            // Each grid cell is a group whose first child is the ImageView holding the digit
            // picture.
            if (wanted.contains(mark(((ImageView) ((ViewGroup) picture).getChildAt(0)).getDrawable()))) {
                picture.performClick();
            }
        }
        assertEquals(Arrays.asList("8118:" + Activity.RESULT_OK), results);
    }

    @Test
    public void wrongAnswersRefreshThenBlock() {
        // Type 3 opens the picture screen.
        ImageVerifyActivity screen = open(ImageVerifyActivity.class, 3, 2, "家长中心");
        View first = screen.grid.getChildAt(0);
        wrongPicture(screen).performClick();
        assertEquals(R.raw.unlock_wrong, SoundPlayer.getInstance().currentResId);
        assertTrue(SoundPlayer.getInstance().isPlaying());
        // A wrong tap rebuilds the grid with new views but keeps six cells, and reports no result
        // yet.
        assertNotSame(first, screen.grid.getChildAt(0));
        assertEquals(6, screen.grid.getChildCount());
        assertTrue(results.isEmpty());

        wrongPicture(screen).performClick();
        wrongPicture(screen).performClick();
        // The third wrong tap blocks the gate, reports a cancel and finishes the screen. The "too
        // many" toast appears only after the looper is idled.
        assertTrue(VerifyState.getInstance().isBlocked());
        assertEquals(Arrays.asList("8118:" + Activity.RESULT_CANCELED), results);
        assertTrue(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.verify_google_check_error_2_much), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gateEventsReachAiolos() {
        ImageVerifyActivity image = open(ImageVerifyActivity.class, 3, 2, "购买");
        wrongPicture(image).performClick();
        image.findViewById(R.id.verify_close).performClick();
        MultiVerifyActivity multi = open(MultiVerifyActivity.class, 1, 2, "购买");
        shown(multi, product(multi), true).performClick();

        // The picture screen's show, wrong-tap and close events carry the place as their label.
        // The multiplication screen's show event has no label, and its right-answer event is
        // labelled 正确.
        assertEquals(Arrays.asList(
                AnalyticListenerImpl.verifyShowEventId + " 购买",
                AnalyticListenerImpl.clickErrorEventId + " 购买",
                AnalyticListenerImpl.cancelEventId + " 购买",
                AnalyticListenerImpl.verifyShowOtherEventId,
                AnalyticListenerImpl.clickRightEventId + " 正确"), events);
    }
}
