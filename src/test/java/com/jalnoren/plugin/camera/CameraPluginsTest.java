/*
 * Drives the game's camera, crop and storage-permission routes through RouteDispatcher on a host
 * activity that is created but never resumed. Each command gets an immediate JSON reply, and its
 * late answer arrives as a GameEngine callback, which answer() finds by method "system2" and by
 * command key. The results of the other apps are simulated: deliver() writes the file those apps
 * would write, then returns the result for the intent that was started. setUp must run before each
 * test, because it clears FileProvider's cached roots and GameEngine's recorded callbacks before
 * it builds the activity.
 */
package com.jalnoren.plugin.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jalnoren.app.App;
import com.jalnoren.game.MainActivity;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.stubs.engine.GameEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * The camera, crop and album routes as the game sends them; the device's camera and crop apps'
 * results are supplied as Android would deliver them.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPluginsTest {
    /**
     * Host screen, built fresh for each test; its shadow records the activities it started and the
     * permissions it requested, and the tests read those records.
     */
    private MainActivity activity;

    /**
     * FileProvider keeps each authority's folders for the process, and every Robolectric test has
     * new ones: forget the last test's.
     */
    public static void forgetFileProviderRoots() throws Exception {
        // Reads the private static sCache by reflection. If the field is absent, getDeclaredField
        // throws and setUp fails before any test runs.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        // Clearing GameEngine here keeps answer() from finding a callback that an earlier test
        // left behind.
        forgetFileProviderRoots();
        GameEngine.clear();
        // Created only: a resumed host screen asks for the location permission first.
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
    }

    /** Drops the activities started so far (permission requests among them). */
    private void drain() {
        // Empties the started-activity queue, so the next getNextStartedActivityForResult returns
        // the camera or crop intent and not an earlier permission request.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // next
        }
    }

    /**
     * Calls the "system2" channel; params may be null. The returned string is the immediate reply,
     * and the tests read its "data" or "msg".
     */
    private static JSONObject call(String command, String params) throws Exception {
        return new JSONObject(RouteDispatcher.call("system2", command, params, "1"));
    }

    /** The data of the last late answer to the command. */
    private static JSONObject answer(String command) throws Exception {
        List<GameEngine.Callback> received = GameEngine.received();
        // Scans from the newest callback, so a command sent twice is checked against its latest
        // answer; finding none fails the test.
        for (int i = received.size() - 1; i >= 0; i--) {
            if ("system2".equals(received.get(i).method) && command.equals(received.get(i).key)) {
                return new JSONObject(received.get(i).value);
            }
        }
        throw new AssertionError("no answer to " + command);
    }

    /** Writes the file as the other app would, and hands its result back. */
    private void deliver(ShadowActivity.IntentForResult started, String file, int resultCode) throws Exception {
        // FileOutputStream does not create folders, so the "camera" folder under the files dir
        // must already exist when a result is delivered. The 16 zero bytes only make the file
        // non-empty.
        try (FileOutputStream out = new FileOutputStream(new File(App.get().getFilesDir(), "camera/" + file))) {
            out.write(new byte[16]);
        }
        // The result carries no data Intent, so the plug-in must find the output at the path it
        // chose before it started the other app.
        shadowOf(activity).receiveResult(started.intent, resultCode, null);
    }

    @Test
    public void permissionAnswersAndPictureThenCropReachTheGame() throws Exception {
        // Before any grant, the immediate reply already holds false.
        assertFalse(call("hasCameraPermission", null).getBoolean("data"));
        call("requestCameraPermission", null);
        // The plug-in asks with PluginCamera.REQUEST_PERMISSION; the test then feeds the grant to
        // the activity, which passes it on, and the true value arrives only as a late answer.
        assertEquals(PluginCamera.REQUEST_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(PluginCamera.REQUEST_PERMISSION, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(true, answer("requestCameraPermission").get("data"));

        // Granting at the application level lets takePickture start the camera directly; drain()
        // removes the permission-request entries queued so far.
        shadowOf(App.get()).grantPermissions(Manifest.permission.CAMERA);
        drain();
        call("takePickture", null);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        deliver(camera, "picture.jpg", Activity.RESULT_OK);
        String picture = answer("takePickture").getString("data");
        assertEquals(new File(App.get().getFilesDir(), "camera/picture.jpg").getPath(), picture);

        // Only outputX is given; the crop intent still carries outputY 300, so the plug-in derives
        // the height, here 1.5 × 200.
        call("imageCrop", "{\"cropPath\":\"" + picture + "\",\"outputX\":200}");
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        assertEquals(300, crop.intent.getIntExtra("outputY", 0));
        deliver(crop, "crop.jpg", Activity.RESULT_OK);
        assertEquals(new File(App.get().getFilesDir(), "camera/crop.jpg").getPath(), answer("imageCrop").getString("data"));

        call("requestExternalStoragePermission", null);
        // A denial under PluginAlbum.REQUEST_STORAGE comes back as a late answer of false.
        activity.onRequestPermissionsResult(PluginAlbum.REQUEST_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(false, answer("requestExternalStoragePermission").get("data"));
    }

    @Test
    public void cancelledPictureAndMissingImageFail() throws Exception {
        shadowOf(App.get()).grantPermissions(Manifest.permission.CAMERA);
        call("takePickture", null);
        // A cancelled capture writes no file, and the late answer has msg "fail".
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("fail", answer("takePickture").getString("msg"));
        // A crop path that does not exist also ends in msg "fail".
        call("imageCrop", "{\"cropPath\":\"/no/such.jpg\"}");
        assertEquals("fail", answer("imageCrop").getString("msg"));
    }
}
