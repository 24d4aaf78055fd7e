/*
 * Starts the server replacement with the game-data stub once for the class. GameEngine's recorded
 * callbacks are cleared before and after each test, and tearDown turns App.writeSDCard off again.
 * call parses the dispatcher's answer for channel "1". Commands that do work in the background
 * answer at once and report later through a GameEngine callback, which awaitCallback polls for
 * while running the main looper.
 */
package com.jalnoren.bbmodule.system.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.jalnoren.app.App;
import com.jalnoren.stubs.engine.GameEngine;
import com.jalnoren.stubs.server.GameDataServer;
import com.jalnoren.stubs.server.ServerReplacement;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The game's route commands as the engine sends them: module, command, params JSON and channel in,
 * the encoded result (or a recorded engine callback) out.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteDispatcherTest {

    @BeforeClass
    public static void startServer() {
        ServerReplacement.start();
        GameDataServer.register();
    }

    @Before
    public void setUp() {
        GameEngine.clear();
    }

    @After
    public void tearDown() {
        GameEngine.clear();
        App.writeSDCard = false;
    }

    /**
     * Channel "1" is fixed here; an answer that isn't a JSON object makes the JSONObject
     * constructor throw.
     */
    static JSONObject call(String module, String command, String params) throws Exception {
        return new JSONObject(RouteDispatcher.call(module, command, params, "1"));
    }

    @Test
    public void knownCommandAnswersItsHandlersResult() throws Exception {
        JSONObject answer = call("system", "getPackageName", "{}");
        assertEquals(RouteResult.CODE_SUCCESS, answer.getInt("code"));
        assertEquals("com.jalnoren.app", answer.getString("data"));
    }

    @Test
    public void unknownModuleOrCommandAnswersNoResult() throws Exception {
        // An unknown module and an unknown command of a known module both give CODE_NO_RESULT.
        assertEquals(RouteResult.CODE_NO_RESULT, call("nosuch", "getPackageName", "{}").getInt("code"));
        assertEquals(RouteResult.CODE_NO_RESULT, call("system2", "nosuch", "{}").getInt("code"));
        // The sound-evaluation handler extends the system one; a command of neither still has no result.
        assertEquals(RouteResult.CODE_NO_RESULT, call("soundEvaluation", "nosuch", null).getInt("code"));
    }

    @Test
    public void missingOrMalformedParamsGiveTheHandlersParamError() throws Exception {
        JSONObject missing = call("video", "playSpecifiedMv", "{\"category\":\"songs\"}");
        // A well-formed request that lacks a value the handler needs gives the handler's own
        // "paramError" message.
        assertEquals("paramError", missing.getString("msg"));
        JSONObject malformed = call("open", "openWebView", "{url:");
        // Params that don't parse as JSON are rejected before any handler, with CODE_PARAM_ERROR
        // and "missingParam".
        assertEquals(RouteResult.CODE_PARAM_ERROR, malformed.getInt("code"));
        assertEquals("missingParam", malformed.getString("msg"));
    }

    @Test
    public void paramsGivenAsTextAreReadInTheirTypes() throws Exception {
        // "isForce":"1" and a numeric toast text as a number.
        assertEquals(RouteResult.CODE_SUCCESS, call("system2", "showToast", "{\"toastStr\":42,\"isForce\":\"1\"}").getInt("code"));
        // The width given as the text "0" is read as the number 0, which the handler rejects with
        // "paramError".
        JSONObject crop = call("system2", "imageScaleBySize", "{\"pathIn\":\"a\",\"pathOut\":\"b\",\"width\":\"0\",\"height\":10}");
        assertEquals("paramError", crop.getString("msg"));
    }

    @Test
    public void postThenGetReachTheServerWithHeadersAndAnswerTheCocosGame() throws Exception {
        // Headers go in as a JSON string inside the params, so they are quoted; post_params is
        // passed the same way.
        String headers = "{\"X-Game-User\":\"kid1\"}";
        JSONObject post = call("system", "postRequest", "{\"url\":\"" + url() + "\",\"headers\":" + quote(headers)
                + ",\"post_params\":" + quote("{\"stars\":3}") + ",\"callback_method\":\"onSaved\",\"callback_key\":\"save\"}");
        assertEquals(RouteResult.CODE_SUCCESS, post.getInt("code"));
        // The callback echoes callback_method and callback_key, and its value carries resultCode
        // "0".
        GameEngine.Callback saved = awaitCallback("onSaved");
        assertEquals("onSaved", saved.method);
        assertEquals("save", saved.key);
        assertEquals("0", new JSONObject(saved.value).getString("resultCode"));
        // The header given in the params reached the server on the request.
        assertEquals("kid1", ServerReplacement.lastCall(GameDataServer.DATA).header("X-Game-User"));

        // Cleared so that the get waits for its own callback, not the post's.
        GameEngine.clear();
        call("system", "getRequest", "{\"url\":\"" + url() + "\",\"headers\":" + quote(headers)
                + ",\"callback_method\":\"onLoaded\",\"callback_key\":\"load\"}");
        GameEngine.Callback loaded = awaitCallback("onLoaded");
        // The get returns what the post stored: stars 3 under "data".
        assertEquals(3, new JSONObject(loaded.value).getJSONObject("data").getInt("stars"));
    }

    @Test
    public void unityGameGetsTheAnswerUnderItsKey() throws Exception {
        // Channel "2" flags the callback as unity and wraps the answer under the callback_key
        // "load"; for the header value "nobody" the result code is "1".
        RouteDispatcher.call("system", "getRequest", "{\"url\":\"" + url() + "\",\"headers\":" + quote("{\"X-Game-User\":\"nobody\"}")
                + ",\"callback_method\":\"OnHttp\",\"callback_key\":\"load\"}", "2");
        GameEngine.Callback answer = awaitCallback("OnHttp");
        assertTrue(answer.unity);
        assertEquals("1", new JSONObject(answer.value).getJSONObject("load").getString("resultCode"));
    }

    @Test
    public void unityRequestWithoutKeyEndsWithoutCallback() throws Exception {
        // Before the mend this recursed through onFail until the stack overflowed.
        RouteDispatcher.call("system", "getRequest", "{\"url\":\"" + url() + "\",\"callback_method\":\"OnHttp\"}", "2");
        // About a second of looper idling and sleeping gives a callback time to arrive before the
        // check that none did.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNull(find("OnHttp"));
    }

    @Test
    public void savedImageReachesTheGameLaterThroughTheCallback() throws Exception {
        // Turned on for this test only; tearDown turns it off again.
        App.writeSDCard = true;
        File png = new File(App.get().getCacheDir(), "drawing.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4 × 4 PNG written to the cache directory serves as the image to save.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JSONObject answer = call("system2", "saveImageToAlbum", "{\"filePath\":\"" + png + "\"}");
        assertEquals(RouteResult.CODE_SUCCESS, answer.getInt("code"));
        // This callback uses the module name as its method and the command as its key; its data is
        // a path ending in the file name.
        GameEngine.Callback later = awaitCallback("system2");
        assertEquals("system2", later.method);
        assertEquals("saveImageToAlbum", later.key);
        assertTrue(new JSONObject(later.value).getString("data").endsWith("drawing.png"));
    }

    private static String url() {
        // The server base comes from the system property that ServerReplacement sets; if the
        // property is missing the text starts with "null".
        return System.getProperty(ServerReplacement.URL_PROPERTY) + GameDataServer.DATA;
    }

    private static String quote(String text) {
        return JSONObject.quote(text);
    }

    /**
     * Returns the first recorded callback whose method matches, or null; calling equals on the
     * argument means a callback with a null method doesn't throw.
     */
    private static GameEngine.Callback find(String method) {
        for (GameEngine.Callback callback : GameEngine.received()) {
            if (method.equals(callback.method)) {
                return callback;
            }
        }
        return null;
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms each time, about 5 seconds
     * in all; if nothing arrives it returns null, and the caller's next field access throws.
     */
    private static GameEngine.Callback awaitCallback(String method) throws InterruptedException {
        for (int i = 0; i < 100 && find(method) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return find(method);
    }
}
