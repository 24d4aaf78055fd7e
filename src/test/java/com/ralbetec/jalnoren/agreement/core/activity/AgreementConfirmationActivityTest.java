/*
 * Drives the consent and permission dialogs the way a game would, by asking AgreementManager to
 * show a builder from a launched MainActivity and then creating the activity from the intent the
 * host started. Each test clicks the dialog's buttons or links and checks the stored consent, the
 * result code, the update flag or the next started intent. setUp starts from fresh agreement state
 * and drains the launcher's own request, so the next intent the host records is always the
 * dialog's. tearDown resets that state, so consent and update flags do not carry into the next
 * test. @Config qualifiers set the screen, and they pick the landscape or portrait layout.
 */
package com.ralbetec.jalnoren.agreement.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalnoren.game.MainActivity;
import com.ralbetec.jalnoren.agreement.core.AgreementTestSupport;
import com.ralbetec.jalnoren.agreement.core.R;
import com.ralbetec.jalnoren.agreement.core.bean.AgreementInfoBean;
import com.ralbetec.jalnoren.agreement.core.common.AgreementPrefs;
import com.ralbetec.jalnoren.baseservice.impl.AgreementManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class AgreementConfirmationActivityTest {
    /**
     * The launcher every dialog is shown from; its shadow records the intents the manager starts
     * and the result set on it when no dialog opens.
     */
    private MainActivity host;

    @Before
    public void setUp() {
        // Runs before the launcher is created, so the launcher comes up against fresh agreement
        // state rather than whatever the previous test stored.
        AgreementTestSupport.restart();
        host = Robolectric.setupActivity(MainActivity.class);
        // The launcher's own permission request.
        shadowOf(host).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        // Undoes stored consent and update flags after every test, whichever way it ended.
        AgreementTestSupport.reset();
    }

    /**
     * Shows the agreement from the launcher and opens the screen it started.
     */
    private Activity open(AgreementManager.Builder builder, Class<? extends Activity> expected) {
        // Every dialog is shown with request code 7. The assertion requires showAgreement to
        // report that it accepted the builder, so a refusal fails here rather than as a missing
        // intent.
        assertTrue(AgreementManager.get().showAgreement(host, builder.setRequestCode(7)));
        // Popping the host's next started intent yields the dialog only because setUp already
        // consumed the launcher's own permission request.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Checking the component class here makes a wrong orientation variant fail at once instead
        // of on a missing view later.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the returned dialog has its views inflated and
        // its texts filled.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Casts the view, so an id that is not a TextView throws ClassCastException instead of
     * returning text.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Both buttons lie wholly inside the dialog's window (text measured as drawn), the text
     * scrolling above them.
     */
    private static void assertButtonsOnScreen(Activity dialog) {
        // The decor view spans the whole window, so its width and height are the bounds the
        // buttons must fit in.
        View window = dialog.getWindow().getDecorView();
        for (int id : new int[]{R.id.tv_have_read, R.id.tv_have_un_read}) {
            View button = dialog.findViewById(id);
            Rect rect = new Rect();
            // getGlobalVisibleRect returns false when the view is wholly clipped or off-window, so
            // a button pushed out of the dialog fails here.
            assertTrue(button.getGlobalVisibleRect(rect));
            // Comparing visible size with laid-out size catches a partly clipped button: a 120x40
            // button of which only 120x25 shows gives "120x40" against "120x25". The strings put
            // both sizes in the failure message.
            assertEquals(button.getWidth() + "x" + button.getHeight(), rect.width() + "x" + rect.height());
            // contains() needs all four edges inside the window, so a button that overhangs by a
            // single pixel on any side fails.
            assertTrue(rect + " in " + window.getWidth() + "x" + window.getHeight(),
                    new Rect(0, 0, window.getWidth(), window.getHeight()).contains(rect));
        }
    }

    /**
     * NATIVE graphics mode measures the text as it is really drawn, so the long texts take their
     * true height on the small landscape screen and can push the buttons down.
     */
    @Test
    @Config(qualifiers = "w470dp-h320dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void consentDialogFillsItsTextsAndAgreeStoresConsent() {
        // The dialog follows the small landscape screen.
        Activity dialog = open(AgreementManager.get().showAgreement(1), AgreementConfirmationActivity.class);
        assertButtonsOnScreen(dialog);
        assertEquals("欢迎使用Jalnoren", text(dialog, R.id.tv_title));
        assertTrue(text(dialog, R.id.tv_des_0).contains("Jalnoren由Jalnoren 科技公司开发运营"));
        assertTrue(text(dialog, R.id.tv_des_1).contains("《Jalnoren隐私政策》、《Jalnoren用户协议》、《Jalnoren儿童隐私声明》"));
        // No update flag is set in this test, so the update tag stays hidden (compare
        // agreeingToAnUpdatedPolicyClearsItsUpdateFlag).
        assertEquals(View.GONE, dialog.findViewById(R.id.img_tag).getVisibility());

        dialog.findViewById(R.id.tv_have_read).performClick();
        assertTrue(AgreementManager.get().enableUserInfo());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The dialog finishes some time after the agree click, so the test waits for isFinishing;
        // after a refusal it is already true at once.
        AgreementTestSupport.await(dialog::isFinishing);
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-port")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void refuseClosesCanceledAndTheDialogFollowsThePortraitScreen() {
        // Stores consent first, so the assertFalse after the refusal shows the refusal cleared it
        // rather than that it was never set.
        AgreementManager.get().enableUserInfo(true);
        // The portrait qualifiers choose the portrait variant, whose layout puts the app name and
        // the welcome title in separate views.
        Activity dialog = open(AgreementManager.get().showAgreement(1), AgreementConfirmationPortraitActivity.class);
        assertButtonsOnScreen(dialog);
        assertEquals("Jalnoren", text(dialog, R.id.tv_app_name));
        assertEquals("欢迎使用", text(dialog, R.id.tv_title));

        dialog.findViewById(R.id.tv_have_un_read).performClick();
        assertFalse(AgreementManager.get().enableUserInfo());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void linksOpenThePrivacyUserAndKidsPages() {
        // setScreenLandscape forces the landscape dialog on the default screen, while the pages
        // its links open still follow the screen.
        Activity dialog = open(AgreementManager.get().showAgreement(1).setScreenLandscape(), AgreementConfirmationActivity.class);
        TextView des1 = dialog.findViewById(R.id.tv_des_1);
        // The loop assumes the spans come back in the same order as the pages array: privacy,
        // user, then kids.
        ClickableSpan[] links = ((Spanned) des1.getText()).getSpans(0, des1.length(), ClickableSpan.class);
        String[] pages = {"privacy_agreement.html", "user_agreement.html", "kids_statement.html"};
        // Exactly three links, so an extra or a missing clickable span fails before any click.
        assertEquals(pages.length, links.length);
        for (int i = 0; i < pages.length; i++) {
            links[i].onClick(des1);
            // Each click starts one intent, and it is popped in the same pass, so the next pass
            // reads its own link's intent.
            Intent page = shadowOf(dialog).getNextStartedActivity();
            // The page follows the screen (portrait here).
            assertEquals(AgreementTitlePortraitActivity.class.getName(), page.getComponent().getClassName());
            // The page intent carries an AgreementInfoBean as JSON in the "data" extra, which Gson
            // turns back into the bean.
            AgreementInfoBean bean = new Gson().fromJson(page.getStringExtra("data"), AgreementInfoBean.class);
            assertEquals("file:///android_asset/web/" + pages[i], bean.getPath());
            assertEquals(0, bean.getViewType());
            assertTrue(bean.getImported());
            assertTrue(bean.getUrl().contains("appId=com.jalnoren.app"));
        }
    }

    @Test
    public void agreeingToAnUpdatedPolicyClearsItsUpdateFlag() {
        // Writes the privacy update flag straight into the prefs; the next assertion confirms that
        // isAgreementUpdate(1) reads this key.
        AgreementPrefs.INSTANCE.getPrefs().putBoolean("PROTOCOL_UPDATE_PRIVACY", true);
        assertTrue(AgreementManager.get().isAgreementUpdate(1));
        Activity dialog = open(AgreementManager.get().showAgreement(1).setScreenLandscape(), AgreementConfirmationActivity.class);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_tag).getVisibility());

        dialog.findViewById(R.id.tv_have_read).performClick();
        // Agreeing clears the flag, so the next showing has no update tag.
        assertFalse(AgreementManager.get().isAgreementUpdate(1));
    }

    @Test
    public void permissionDialogListsOnlyTheDeclaredPermissions() {
        // View type 3 selects the permission dialog. The same builder is shown a second time
        // further down, so it must still be usable after one showing.
        AgreementManager.Builder builder = AgreementManager.get().showAgreement(1).setViewType(3).setScreenLandscape();
        Activity dialog = open(builder, AgreementPermissionConfirmationActivity.class);
        // Of the six kinds the manifest declares location, microphone and camera (storage only up
        // to SDK 28).
        assertEquals("位置信息", rowName(dialog, R.id.permission_item_0));
        assertEquals("麦克风", rowName(dialog, R.id.permission_item_1));
        assertEquals("相机", rowName(dialog, R.id.permission_item_2));
        // Rows beyond the declared kinds are hidden, so three visible rows and a gone fourth mean
        // exactly three kinds were found.
        assertEquals(View.GONE, dialog.findViewById(R.id.permission_item_3).getVisibility());
        dialog.findViewById(R.id.tv_have_read).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        AgreementTestSupport.await(dialog::isFinishing);

        // open asserts that showAgreement accepts the builder again, so an earlier agree does not
        // stop the permission dialog from being shown again.
        Activity again = open(builder, AgreementPermissionConfirmationActivity.class);
        again.findViewById(R.id.tv_have_un_read).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }

    /**
     * Asserts that the row is visible before reading it, so a hidden row with leftover layout text
     * cannot pass. The name is the row's first child.
     */
    private static String rowName(Activity dialog, int id) {
        ViewGroup row = dialog.findViewById(id);
        assertEquals(View.VISIBLE, row.getVisibility());
        return ((TextView) row.getChildAt(0)).getText().toString();
    }

    @Test
    public void withoutApplicablePermissionsNoEmptyDialogOpens() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Rewrites the app's declared permissions to INTERNET alone, which is none of the kinds
        // the permission dialog lists.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(packageName).requestedPermissions = new String[]{Manifest.permission.INTERNET};
        // showAgreement still reports true. It starts no activity and sets RESULT_OK on the host
        // itself, which the next two assertions check.
        assertTrue(AgreementManager.get().showAgreement(host, AgreementManager.get().showAgreement(1).setViewType(3)));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
    }
}
