/*
 * Checks that game-facing routes reach their modules through RouteDispatcher.call and answer with
 * the expected JSON code and data, or with the expected side effect. Each test sends module,
 * command and params strings and parses the reply, using the call and code helpers. The tests
 * share state through the LocalAccountModule singleton and GameEngine's record of callbacks, and
 * tearDown resets both after every test. Routes that start pages need a running MainActivity, so
 * those tests build one before the call. The download test serves files from a local stub server
 * and polls until a state is reached.
 */
package com.jalnoren.bbmodule.system.route.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.jalnoren.app.App;
import com.jalnoren.game.MainActivity;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.stubs.engine.GameEngine;
import com.jalnoren.stubs.server.DownloadFileServer;
import com.jalnoren.stubs.server.ServerReplacement;
import com.ralbetec.jalnoren.account.local.LocalAccountModule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The account, download, file, game, market, media, platform, purchase and super-app routes, each
 * sent through the dispatcher as the game sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRoutesTest {

    /**
     * Resets the singleton account and the engine's callback record, because JUnit fixes no test
     * order: without this, the sign-in and membership set in accountStateFollowsTheAccount would
     * turn the unpaid and not-logged-in checks of other tests true.
     */
    @After
    public void tearDown() {
        LocalAccountModule.INSTANCE.setMembership(false, false, false);
        LocalAccountModule.INSTANCE.getUserData().setLogin(false);
        GameEngine.clear();
    }

    /**
     * Always sends channel "1" and parses the whole reply; a reply that is not a JSON object
     * throws here and fails the test.
     */
    private static JSONObject call(String module, String command, String params) throws Exception {
        return new JSONObject(RouteDispatcher.call(module, command, params, "1"));
    }

    /**
     * Reads only the reply's "code" field, for routes whose data the test does not check.
     */
    private static int code(String module, String command, String params) throws Exception {
        return call(module, command, params).getInt("code");
    }

    @Test
    public void accountStateFollowsTheAccount() throws Exception {
        // Starts signed out with no membership, which tearDown guarantees for every test.
        assertFalse(call("account", "isLogin", null).getBoolean("data"));
        assertFalse(call("account", "isMembers", null).getBoolean("data"));
        // After sign-in, membership is set with the first and third flags on, and isMembers then
        // answers true.
        LocalAccountModule.INSTANCE.signIn(42L, "13800000000");
        LocalAccountModule.INSTANCE.setMembership(true, false, true);
        assertTrue(call("account", "isLogin", null).getBoolean("data"));
        assertTrue(call("account", "isMembers", null).getBoolean("data"));
        assertNotNull(call("account", "getUserInfo", null).getString("data"));
        // Once signed in, the head info is a JSON object with at least one entry.
        assertTrue(call("account", "getHeadInfo", null).getJSONObject("data").length() > 0);
        // An absent key list gave a NullPointerException.
        assertEquals(RouteResult.CODE_SUCCESS, code("account", "getBaseHeadInfo", "{}"));

        // refreshUserInfo also reports to the engine, and the check reads that callback as well as
        // the reply code.
        assertEquals(RouteResult.CODE_SUCCESS, code("account", "refreshUserInfo", null));
        // Takes the newest recorded callback, since earlier calls in this test may have recorded
        // others.
        GameEngine.Callback last = GameEngine.received().get(GameEngine.received().size() - 1);
        assertEquals("UpdateAccountData", last.method);
        assertEquals("success", last.value);
    }

    @Test
    public void purchasesStayUnpaid() throws Exception {
        // checkIsPaid replied the account string; it replies the paid state.
        assertFalse(call("account", "checkIsPaid", "{\"productId\":\"vip_year\"}").getBoolean("data"));
        // A request without productId is a parameter error, not an unpaid answer.
        assertEquals(RouteResult.CODE_PARAM_ERROR, code("account", "checkIsPaid", "{}"));
        // The platform module answers its own checkIsPaid, which is also false.
        assertFalse(call("platform", "checkIsPaid", "{\"productId\":\"no_ads\"}").getBoolean("data"));
        // With no orders, data is the text "[]", not a JSON array.
        assertEquals("[]", call("purchase", "getInAppOrder", null).getString("data"));
        // A purchase carrying only productId is still a parameter error, so this route needs more
        // fields.
        assertEquals(RouteResult.CODE_PARAM_ERROR, code("purchase", "inAppPurchase", "{\"productId\":\"p1\"}"));
        // A pay request without the plan's name is refused.
        assertEquals(RouteResult.CODE_FAILURE, code("account", "showPay",
                "{\"payPlansId\":\"p1\",\"payPlansPrice\":\"6\",\"paySuccessTip\":\"ok\"}"));
        assertFalse(call("platform", "isInspireOpen", null).getBoolean("data"));
    }

    @Test
    public void agreementPagesOpen() throws Exception {
        // The activity is set up before the agreement routes, which start their pages from it.
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(call("account", "showUserAgreement", "{\"isVertical\":true}").getBoolean("data"));
        // isVertical true picks the portrait agreement page; the platform route below picks the
        // other one.
        assertTrue(startedBy(main.get()).contains("AgreementTitlePortraitActivity"));
        assertEquals(RouteResult.CODE_SUCCESS, code("platform", "showWebPrivacyAgreement", null));
        assertTrue(startedBy(main.get()).contains("AgreementTitleActivity"));
    }

    /**
     * Drains the shadow's queue of started intents, so each use sees only pages started since the
     * last drain. Intents without a component are skipped, and the regex keeps the text after the
     * last dot, so "a.b.AgreementTitleActivity" becomes "AgreementTitleActivity".
     */
    private static java.util.List<String> startedBy(android.app.Activity activity) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null) {
                names.add(started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            }
        }
        return names;
    }

    @Test
    public void downloadStartQueryCancel() throws Exception {
        // Starts the local stub server; put registers content under a file name and returns the
        // URL that serves it.
        ServerReplacement.start();
        String url = DownloadFileServer.put("level1.dat", "level one data");
        // The target lies in a "dl" subfolder of the files dir.
        String path = new File(App.get().getFilesDir(), "dl/level1.dat").getPath();
        assertEquals(RouteResult.CODE_SUCCESS, code("download", "startDownload",
                new JSONObject().put("url", url).put("filePath", path).toString()));
        // Waits for state 3; the finished download reports progress 100 and the file holds the
        // served text.
        JSONObject info = waitForState("{\"url\":\"" + url + "\"}", 3);
        assertEquals(100, info.getInt("progress"));
        assertEquals("level one data", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        // A lookup by file path finds the same record as the lookup by URL.
        assertEquals(url, new JSONObject(call("download", "getDownloadInfoByFilePath",
                new JSONObject().put("filePath", path).toString()).getString("data")).getString("url"));

        // Pausing a download that has already finished leaves its state at 3.
        call("download", "pauseByUrl", "{\"url\":\"" + url + "\"}");
        assertEquals(3, new JSONObject(call("download", "getDownloadInfoByUrl", "{\"url\":\"" + url + "\"}").getString("data")).getInt("downloadState"));
        // Cancelling with deleteFile removes both the file and the record, so the URL lookup then
        // answers "{}".
        call("download", "cancelByUrl", "{\"url\":\"" + url + "\",\"deleteFile\":true}");
        assertFalse(new File(path).exists());
        assertEquals("{}", call("download", "getDownloadInfoByUrl", "{\"url\":\"" + url + "\"}").getString("data"));

        // A name the server never registered; the simple download ends in state 4 with an
        // errorMessage.
        String missing = url.replace("level1.dat", "none.dat");
        call("download", "startSimpleDownload", new JSONObject().put("url", missing).put("filePath", path).toString());
        assertTrue(waitForState("{\"url\":\"" + missing + "\"}", 4).has("errorMessage"));
    }

    /**
     * Polls every 25 ms, at most 200 times (about 5 s). It starts from an empty object, so optInt
     * gives -1 and the first lookup always runs. The final assertion fails the test with the last
     * state seen if the wanted state never came.
     */
    private static JSONObject waitForState(String query, int state) throws Exception {
        JSONObject info = new JSONObject();
        for (int i = 0; i < 200 && info.optInt("downloadState", -1) != state; i++) {
            Thread.sleep(25);
            info = new JSONObject(call("download", "getDownloadInfoByUrl", query).getString("data"));
        }
        assertEquals(state, info.getInt("downloadState"));
        return info;
    }

    @Test
    public void filesCopyReadListUnzipRemove() throws Exception {
        // Unzips into "game" under the files dir; the entry below sits in a subfolder, so unZip
        // must create "sub" too.
        File dir = new File(App.get().getFilesDir(), "game");
        File zip = new File(App.get().getFilesDir(), "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("sub/a.txt"));
            out.write("A".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        String unzip = new JSONObject().put("filePath", zip.getPath()).put("desPath", dir.getPath()).toString();
        assertTrue(call("file", "unZip", unzip).getBoolean("data"));
        // checkFileInFilesDir takes a path relative to the files dir; isExistInSDCard takes the
        // absolute path.
        assertTrue(call("file", "checkFileInFilesDir", "{\"filePath\":\"game/sub/a.txt\"}").getBoolean("data"));
        assertTrue(call("file", "isExistInSDCard", new JSONObject().put("filePath", dir.getPath() + "/sub/a.txt").toString()).getBoolean("data"));
        assertFalse(call("file", "existsAssets", "{\"filePath\":\"none.png\"}").getBoolean("data"));
        // A list request without a folder was passed on as null.
        assertEquals(RouteResult.CODE_PARAM_ERROR, code("file", "assetsPathFiles", "{}"));
        // A missing asset folder gives an empty array, not an error.
        assertEquals(0, call("file", "assetsPathFiles", "{\"dirPath\":\"none\"}").getJSONArray("data").length());
        assertTrue(call("file", "removeFile", new JSONObject().put("filePath", zip.getPath()).toString()).getBoolean("data"));
        // removeDirectory deletes the folder together with sub/a.txt.
        assertEquals(RouteResult.CODE_SUCCESS, code("file", "removeDirectory", new JSONObject().put("dirPath", dir.getPath()).toString()));
        assertFalse(dir.exists());
        // A request without desPath is a parameter error.
        assertEquals(RouteResult.CODE_PARAM_ERROR, code("file", "unZip", "{\"filePath\":\"x.zip\"}"));
    }

    @Test
    public void zipEntryOutsideTheFolderIsRefused() throws Exception {
        File zip = new File(App.get().getFilesDir(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // "../escaped.txt" would resolve to the files dir, outside the "out" target; unZip
            // must answer false and write nothing there.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write(1);
            out.closeEntry();
        }
        String unzip = new JSONObject().put("filePath", zip.getPath()).put("desPath", App.get().getFilesDir() + "/out").toString();
        assertFalse(call("file", "unZip", unzip).getBoolean("data"));
        assertFalse(new File(App.get().getFilesDir(), "escaped.txt").exists());
    }

    @Test
    public void marketInstalledChecksAndLaunch() throws Exception {
        // Installs a package with version code 7 and a launcher entry, so the market routes treat
        // it as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.versionCode = 7;
        shadowOf(App.get().getPackageManager()).installPackage(info);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game");
        shadowOf(App.get().getPackageManager()).addResolveInfoForIntent(launch, new android.content.pm.ResolveInfo());
        assertTrue(call("market", "isAppInstalled", "{\"appKeys\":[\"com.example.game\"]}").getBoolean("data"));
        // One missing key among several makes the answer false, so every listed app must be
        // installed.
        assertFalse(call("market", "isAppInstalled", "{\"appKeys\":[\"com.example.game\",\"com.example.other\"]}").getBoolean("data"));
        assertEquals(7, call("market", "getApkVersionCode", "{\"appKey\":\"com.example.game\"}").getInt("data"));
        assertFalse(call("market", "isWXInstalled", null).getBoolean("data"));
        // For an app not being downloaded, progress is the text "0".
        assertEquals("0", call("market", "getApkDlProgress", "{\"appKey\":\"com.example.other\",\"url\":\"http://x/a.apk\"}").getString("data"));
        // A failed QQ-group join was reported as "not logged in".
        assertEquals(RouteResult.CODE_FAILURE, code("market", "joinQQGroup", "{\"groupKey\":\"k\"}"));
        // launchApp without appKey fails.
        assertEquals(RouteResult.CODE_FAILURE, code("market", "launchApp", "{}"));
        call("market", "uninstallApp", "{\"appKey\":\"com.example.game\"}");
        // Uninstalling starts an ACTION_DELETE page from the application context.
        assertEquals(Intent.ACTION_DELETE, shadowOf(App.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void superAppDataAndLaunchParams() throws Exception {
        // The group data travels as a string holding JSON and is read back unchanged.
        assertEquals(RouteResult.CODE_SUCCESS, code("superApp", "setSuperAppGroupData", "{\"data\":\"{\\\"g\\\":1}\"}"));
        assertEquals("{\"g\":1}", call("superApp", "getSuperAppGroupData", null).getString("data"));
        call("superApp", "saveChildPackageData", "{\"appKey\":\"child\",\"params\":\"p\"}");
        // getSuperAppDatas answers an object keyed by appKey, each holding the saved params.
        assertEquals("p", new JSONObject(call("superApp", "getSuperAppDatas", null).getString("data")).getString("child"));
        // Started by another app with params (ApkUtil.launchSuperAppWithParams): the game takes them once.
        Robolectric.buildActivity(MainActivity.class, new Intent(App.get(), MainActivity.class).putExtra("params", "lesson=3")).setup();
        assertEquals("lesson=3", call("superApp", "getLaunchAppParams", null).getString("data"));
        assertEquals("", call("superApp", "getLaunchAppParams", null).getString("data"));
        // Nothing set here, so the default data is an empty string.
        assertEquals("", call("superApp", "getDefaultSuperAppData", null).getString("data"));
    }

    @Test
    public void mediaAndGameActions() throws Exception {
        assertEquals(RouteResult.CODE_SUCCESS, code("media", "vibrate", null));
        assertFalse(call("media", "isCameraOpen", null).getBoolean("data"));
        // Camera position 3 is refused as a parameter error.
        assertEquals(RouteResult.CODE_PARAM_ERROR, code("media", "openCamera", "{\"position\":3}"));
        // A sound file that does not exist gives -1 as data.
        assertEquals(-1, call("media", "playSound", "{\"soundName\":\"none.mp3\"}").getInt("data"));
        assertEquals(RouteResult.CODE_SUCCESS, code("media", "startMuteListen", null));
        // The listen flag reads true after start; stopMuteListen turns it off again.
        assertTrue(call("media", "isMuteListen", null).getBoolean("data"));
        call("media", "stopMuteListen", null);
        // The three record limits were all read from "tempo".
        assertEquals(RouteResult.CODE_PARAM_ERROR, code("media", "startRecord", "{\"path\":\"r.m4a\",\"tempo\":5}"));

        // Missing x or y threw instead of failing.
        assertEquals(RouteResult.CODE_FAILURE, code("game", "showGameNativeAd", "{\"y\":0.1}"));
        // No banner is shown, so checkBanner is false.
        assertFalse(call("game", "checkBanner", null).getBoolean("data"));
        // A running MainActivity is set up before the video route is called.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(RouteResult.CODE_SUCCESS, code("game", "playMathVideo", "{\"path\":\"/sdcard/m.mp4\"}"));
        // Without a path, playMathVideo is a parameter error.
        assertEquals(RouteResult.CODE_PARAM_ERROR, code("game", "playMathVideo", "{}"));
    }

    @Test
    public void platformServices() throws Exception {
        assertEquals("0", call("platform", "getAppUpdateStatus", null).getString("data"));
        assertEquals(0, call("platform", "getTrafficProtectionState", null).getInt("data"));
        // Without time the route fails; with time 30 it stores 30 under QQ_WAIT_SHOW_TIME.
        assertEquals(RouteResult.CODE_FAILURE, code("platform", "setLittleFriendAppear", "{}"));
        call("platform", "setLittleFriendAppear", "{\"time\":30}");
        assertEquals(30, com.jalnoren.utils.SpUtil.getInt("QQ_WAIT_SHOW_TIME", 0));
        // Recording run time needs a sign.
        assertEquals(RouteResult.CODE_PARAM_ERROR, code("platform", "startToRecordAppRunTime", "{}"));
        assertEquals(RouteResult.CODE_SUCCESS, code("platform", "startToRecordAppRunTime", "{\"sign\":\"game\"}"));
        long ran = call("platform", "getSingleRunTime", null).getLong("data");
        // Under Robolectric, SystemClock.sleep advances the shadow clock without waiting, so the
        // run time, counted in seconds, grows by exactly 5.
        android.os.SystemClock.sleep(5000);
        assertEquals(ran + 5, call("platform", "getSingleRunTime", null).getLong("data"));
        // The test environment's default locale gives "en".
        assertEquals("en", call("platform", "getLangGroup", null).getString("data"));
        // Without place, showVerify fails even with kind set.
        assertEquals(RouteResult.CODE_FAILURE, code("platform", "showVerify", "{\"kind\":1}"));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(RouteResult.CODE_SUCCESS, code("platform", "showVerify", "{\"kind\":1,\"place\":\"game\"}"));
        // Runs the posted work that starts the verify page; the loop then drains the current
        // activity's started intents, looking for a class in a ".verify." package.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        boolean gate = false;
        for (Intent started; (started = shadowOf(App.get().getCurAct()).getNextStartedActivity()) != null; ) {
            gate |= started.getComponent() != null && started.getComponent().getClassName().contains(".verify.");
        }
        assertTrue(gate);
    }
}
