/*
 * Checks the system, system2, soundEvaluation, restTime, open, music and video routes through
 * RouteDispatcher.call, reading each reply's code, msg or data and the side effects: started
 * intents, stored preferences, toasts, window flags and engine callbacks. The call overloads let a
 * test choose the channel argument, which the key-chain routes use to keep values per platform;
 * the default is "1". Pages started from the application context are read with nextStarted, and
 * posted UI work is run by idling the main looper before checking. tearDown clears the app's
 * metadata bundle after every test.
 */
package com.jalnoren.bbmodule.system.route.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.jalnoren.app.App;
import com.jalnoren.game.MainActivity;
import com.jalnoren.base.webview.PushWebViewActivity;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.stubs.engine.GameEngine;
import com.jalnoren.utils.SpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The system, system2, sound-evaluation, rest-time, open, music and video routes, each action
 * sent through the dispatcher as the game sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemRoutesTest {

    /**
     * The metadata bundle is shared app state; clearing it keeps keys put by one test out of the
     * next.
     */
    @After
    public void tearDown() {
        App.getMetaData().clear();
    }

    /**
     * The channel goes to the dispatcher as its fourth argument; the key-chain test sends "1" and
     * "2".
     */
    private static JSONObject call(String module, String command, String params, String channel) throws Exception {
        return new JSONObject(RouteDispatcher.call(module, command, params, channel));
    }

    private static JSONObject call(String module, String command, String params) throws Exception {
        return call(module, command, params, "1");
    }

    /**
     * Reads the application's shadow, so it sees pages started from the app context; it returns
     * null once none are left.
     */
    private static Intent nextStarted() {
        return shadowOf(App.get()).getNextStartedActivity();
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        assertEquals("1.0.0", call("system", "getVersionName", null).getString("data"));
        assertEquals("en", call("system", "getLanguage", null).getString("data"));
        assertFalse(call("system", "isTablet", null).getBoolean("data"));
        // getMetaData without a key fails.
        assertEquals(RouteResult.CODE_FAILURE, call("system", "getMetaData", "{}").getInt("code"));
    }

    @Test
    public void metaDataNumbersReadInEachType() throws Exception {
        // The manifest keeps numbers as Integer or Float; "long" and "double" used to reply 0.
        App.getMetaData().putInt("GAME_LEVELS", 12);
        App.getMetaData().putFloat("GAME_SPEED", 1.5f);
        App.getMetaData().putBoolean("SUPPORT_BUNDLE", true);
        // An Integer read as "long" gives 12, and with no parmType the answer is the text "12".
        assertEquals(12, call("system", "getMetaData", "{\"key\":\"GAME_LEVELS\",\"parmType\":\"long\"}").getLong("data"));
        assertEquals(12, call("system", "getMetaData", "{\"key\":\"GAME_LEVELS\",\"parmType\":\"int\"}").getInt("data"));
        assertEquals("12", call("system", "getMetaData", "{\"key\":\"GAME_LEVELS\"}").getString("data"));
        // "DOUBLE" in capitals still selects the double reading, giving 1.5 from the stored Float.
        assertEquals(1.5, call("system", "getMetaData", "{\"key\":\"GAME_SPEED\",\"parmType\":\"DOUBLE\"}").getDouble("data"), 0);
        assertTrue(call("system", "getMetaData", "{\"key\":\"SUPPORT_BUNDLE\",\"parmType\":\"boolean\"}").getBoolean("data"));
        // supportBundle answers true once SUPPORT_BUNDLE is true.
        assertTrue(call("system2", "supportBundle", null).getBoolean("data"));
    }

    @Test
    public void deviceState() throws Exception {
        // Robolectric's default active network is mobile.
        assertEquals("MOBILE", call("system2", "getNetworkType", null).getString("data"));
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        // 3L << 30 is 3221225472 bytes, and getTotalMemory answers totalMem unchanged.
        memory.totalMem = 3L << 30;
        shadowOf((android.app.ActivityManager) App.get().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(3L << 30, call("system2", "getTotalMemory", null).getLong("data"));
        assertEquals("4", call("system2", "getDomainState", null).getString("data"));
    }

    @Test
    public void preferencesAreReadBackInTheTypeAsked() throws Exception {
        // The value is stored as the text "7".
        assertEquals("success", call("system", "setSharedPreferences", "{\"key\":\"level\",\"value\":\"7\"}").getString("msg"));
        assertEquals("7", call("system", "getSharedPreferences", "{\"key\":\"level\"}").getString("data"));
        // Stored as text, read as int: this threw ClassCastException before.
        assertEquals(7, call("system", "getStringForKey", "{\"key\":\"level\",\"parmType\":\"int\"}").getInt("data"));
        // After removal the read gives "" rather than an error.
        call("system", "removeSharedPreferences", "{\"key\":\"level\"}");
        assertEquals("", call("system", "getSharedPreferences", "{\"key\":\"level\"}").getString("data"));
    }

    @Test
    public void keyChainValuesAreKeptPerPlatform() throws Exception {
        // The same key "uid" holds one value per channel; getAllAKeyChain answers an object keyed
        // by channel, each holding that channel's keys.
        call("system", "setAKeyChain", "{\"key\":\"uid\",\"value\":\"cocos-user\"}", "1");
        call("system", "setAKeyChain", "{\"key\":\"uid\",\"value\":\"unity-user\"}", "2");
        assertEquals("cocos-user", call("system", "getAKeyChain", "{\"key\":\"uid\"}", "1").getString("data"));
        JSONObject all = new JSONObject(call("system", "getAllAKeyChain", null).getString("data"));
        assertEquals("unity-user", all.getJSONObject("2").getString("uid"));
        call("system", "removeAKeyChainKey", "{\"key\":\"uid\"}", "2");
        assertEquals("", call("system", "getAKeyChain", "{\"key\":\"uid\"}", "2").getString("data"));

        // An empty value is refused with msg "failure".
        assertEquals("failure", call("system", "setKeyChain", "{\"key\":\"token\",\"value\":\"\"}").getString("msg"));
        call("system", "setKeyChain", "{\"key\":\"token\",\"value\":\"t1\"}");
        assertEquals("t1", call("system", "getKeyChain", "{\"key\":\"token\"}").getString("data"));
    }

    @Test
    public void gamePatchPathKeepsTheVersionAndAnswersTheDefault() throws Exception {
        // The route answers "" but still stores the given version under "game2dversion".
        assertEquals("", call("system", "getGamePatchPath", "{\"version\":\"2.1\"}").getString("data"));
        assertEquals("2.1", SpUtil.getString("game2dversion", ""));
    }

    @Test
    public void appControlOpensSettingsAndAsksPermissions() throws Exception {
        // The settings page is started from the app context before any activity exists.
        call("system", "jumpToApplicationSettingPage", null);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        call("system", "requestPermissions", "{\"permissions\":\"[\\\"android.permission.CAMERA\\\"]\"}");
        // The permission request goes through the running activity.
        assertEquals(7007, shadowOf(activity).getLastRequestedPermission().requestCode);
        call("system", "setPreventRecordingScreen", null);
        // The secure flag is set by posted work, so the looper is idled before the window flags
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        call("system", "exit", null);
        // exit finishes the current activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void miscUiShowsToastAndOpensBrowser() throws Exception {
        // A short forced toast is short (it was long).
        call("system2", "showToast", "{\"toastStr\":\"hi\",\"isForce\":true}");
        // The toast is posted, so the looper runs before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(android.widget.Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        call("system2", "openBrowser", "{\"url\":\"https://example.org/help\"}");
        assertEquals("https://example.org/help", nextStarted().getDataString());
        assertEquals("success", call("system2", "addGameLog", "{\"msg\":\"level done\",\"type\":1}").getString("msg"));
        call("system2", "giveMePraise", "{\"appKey\":\"com.jalnoren.app\"}");
        // Asking for praise opens the market details page for the given appKey.
        assertEquals("market://details?id=com.jalnoren.app", nextStarted().getDataString());
    }

    @Test
    public void shareAndMiniProgram() throws Exception {
        // A share with only platform and type is a parameter error.
        assertEquals("paramError", call("system2", "share", "{\"platform\":\"wx\",\"type\":\"image\"}").getString("msg"));
        call("system2", "shareOne", "{\"platform\":1,\"title\":\"t\",\"text\":\"x\",\"imagePath\":\"p\",\"url\":\"https://example.org\"}");
        // shareOne opens a chooser.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // openMiniProgram answers false here.
        assertFalse(call("system2", "openMiniProgram", "{\"miniId\":\"gh_1\"}").getBoolean("data"));
    }

    @Test
    public void imagesAreCheckedAndScaled() throws Exception {
        java.io.File png = new java.io.File(App.get().getCacheDir(), "in.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            // An 8x8 PNG: scaling by 0.5 should give a width of 4.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(call("system2", "isCompletePng", "{\"filePath\":\"" + png + "\"}").getBoolean("data"));
        String out = new java.io.File(App.get().getCacheDir(), "out.png").getPath();
        assertEquals("success", call("system2", "imageScaleByPercentage",
                "{\"pathIn\":\"" + png + "\",\"pathOut\":\"" + out + "\",\"scale\":0.5}").getString("msg"));
        assertEquals(4, android.graphics.BitmapFactory.decodeFile(out).getWidth());
        // An input file that does not exist gives msg "error".
        assertEquals("error", call("system2", "imageScaleBySize",
                "{\"pathIn\":\"/nope.png\",\"pathOut\":\"" + out + "\",\"width\":2,\"height\":2}").getString("msg"));
        // No camera permission is granted in this test.
        assertFalse(call("system2", "hasCameraPermission", null).getBoolean("data"));
    }

    @Test
    public void soundEvaluationBeforeInitFailsTheGamesStart() throws Exception {
        // The plug-in reports itself disabled before initialisation.
        assertFalse(call("soundEvaluation", "isEnable", null).getBoolean("data"));
        // An empty word list is a parameter error.
        assertEquals("paramError", call("soundEvaluation", "start", "[]").getString("msg"));
        // Clears the engine record so that received holds only what the next start sends.
        GameEngine.clear();
        // The reply itself is success; the failure arrives separately as an engine callback, and
        // the assertion message prints all callbacks if it is missing.
        assertEquals("success", call("soundEvaluation", "start", "[\"apple\"]").getString("msg"));
        // the plug-in, loaded but not initialised, answers the recording's start as failed
        String received = GameEngine.received().toString();
        assertTrue(received, received.contains("soundEvaluation start {\"code\":1,\"msg\":\"fail\"}"));
    }

    @Test
    public void nightRestSetThroughTheTimerIsReadBack() throws Exception {
        // The enable flag is passed as the text "true".
        call("restTime", "setEnableNightRest", "{\"enable\":\"true\"}");
        assertTrue(call("restTime", "nightRestSwitch", null).getBoolean("data"));
        assertEquals("21:00", call("restTime", "getSleepTime", null).getString("data"));
        // The timer plug-in: sleep time is 21:00 to 07:00 now that night rest is on.
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        assertEquals(hour >= 21 || hour < 7, call("restTime", "isSleepTime", null).getBoolean("data"));
    }

    @Test
    public void openPages() throws Exception {
        call("open", "openWebView", "{\"url\":\"https://example.org/p\",\"landscape\":true}");
        Intent web = nextStarted();
        // openWebView starts PushWebViewActivity.
        assertEquals(PushWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The game's webViewGoBack takes the page back one page in its history.
        ActivityController<PushWebViewActivity> page = Robolectric.buildActivity(PushWebViewActivity.class, web).setup();
        // The WebView is the first child of the content view.
        WebView view = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(view).pushEntryToHistory("https://example.org/p");
        shadowOf(view).pushEntryToHistory("https://example.org/q");
        // With p then q in history, going back lands on p.
        call("platform", "webViewGoBack", null);
        assertEquals("https://example.org/p", view.getUrl());
        page.destroy();
        // A campaign page answers success now (it answered nothing).
        assertEquals("success", call("open", "openActivity", "{\"url\":\"https://example.org/c\"}").getString("msg"));
        // openActivity starts a page.
        assertNotNull(nextStarted());
        // The package is not installed in this test, and the started intent carries the apk URL as
        // its data.
        call("open", "openApp", "{\"key\":\"com.example.game\",\"url\":\"https://example.org/game.apk\"}");
        assertEquals("https://example.org/game.apk", nextStarted().getDataString());
        // openBrowser without url answers "missingParam".
        assertEquals("missingParam", call("open", "openBrowser", "{}").getString("msg"));
    }

    @Test
    public void musicAndVideoParams() throws Exception {
        // An album name alone is "missingParam".
        assertEquals("missingParam", call("music", "openMusicPlayPage", "{\"albumName\":\"a\"}").getString("msg"));
        // isMusicPlaying answers the text "false", not a boolean.
        assertEquals("false", call("music", "isMusicPlaying", null).getString("data"));
        assertEquals("success", call("video", "playSpecifiedMv", "{\"appKey\":\"mv1\"}").getString("msg"));
        // the album mv1 has no videos: no page opens, a toast says so
        assertNull(nextStarted());
        // The "No video" toast is posted, so the looper is idled before reading it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("No video", ShadowToast.getTextOfLatestToast());
    }
}
