/*
 * Checks the base-service plugin hooks as the app runs them under Robolectric: SDK init side
 * effects, the run-time counter across foreground and background, and engine listener dispatch. It
 * also covers the network receiver's lifecycle, the domain debug controls and the storage
 * permission path for saving an image. Several tests start MainActivity through a shared launcher
 * that tearDown destroys. tearDown also restores the aiolos module that some tests replace with a
 * recorder, and clears App.writeSDCard. Helpers find debug controls by name, count NetReceiver
 * registrations and record aiolos calls.
 */
package com.jalnoren.plugin.baseservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.jalnoren.app.App;
import com.jalnoren.game.MainActivity;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.managers.AppRunTimeManager;
import com.jalnoren.managers.SaveImageToAlbumManager;
import com.jalnoren.receiver.NetReceiver;
import com.jalnoren.utils.PluginUtil;
import com.ralbetec.android.analysis.BBAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAiolosAnalysis;
import com.ralbetec.android.analysis.interfaces.IBBAnalysis;
import com.ralbetec.android.analysis.umeng.UmengAnalysisStandIn;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.sp.CommonSpUtil;
import com.ralbetec.jalnoren.baseservice.AppModuleManager;
import com.ralbetec.jalnoren.baseservice.engine.EngineListener;
import com.ralbetec.jalnoren.baseservice.impl.EngineManager;
import com.ralbetec.jalnoren.ds.base.DebugSystemManager;
import com.ralbetec.jalnoren.ds.base.base.BaseController;
import com.ralbetec.jalnoren.ds.base.controller.ControllerRadioButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginBaseServiceTest {
    /**
     * The Robolectric application, cast to App for its static flags and its shadow.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before any test swaps in a recorder. tearDown can
     * then restore it, or unregister the slot if it was empty.
     */
    private final IBBAnalysis aiolos = BBAnalysis.getInstance().getModuleInfo("analysis_aiolos");
    private ActivityController<MainActivity> launcher;

    @After
    public void tearDown() {
        // Null when a test never started the activity or already destroyed it and cleared the
        // field.
        if (launcher != null) {
            launcher.pause().stop().destroy();
        }
        if (aiolos != null) {
            BBAnalysis.getInstance().register("analysis_aiolos", aiolos);
        } else {
            BBAnalysis.getInstance().unregister("analysis_aiolos");
        }
        App.writeSDCard = false;
    }

    @Test
    public void loaderRunsTheHooksFromStartLauncherAndBackground() {
        // initSDK sent the app facts to Umeng; afterSDKInit added the debug controls.
        UmengAnalysisStandIn umeng = (UmengAnalysisStandIn) BBAnalysis.getInstance().getModuleInfo("analysis_umeng");
        // Each recorded Umeng call is an array, and one of them must contain "app_info".
        assertTrue(umeng.calls.stream().anyMatch(c -> Arrays.asList(c).contains("app_info")));
        assertTrue(controller("统一域名控制") != null);
        Object plugin = PluginUtil.INSTANCE.getPlugin(AppModuleName.BaseService);
        assertSame(AppModuleManager.get().getModule(AppModuleName.BaseService), plugin);

        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, netReceivers());
        // Advances simulated time. The run time is read in whole seconds, 3 here.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        assertEquals(3, AppRunTimeManager.get().getSingleRunTime());
        // In the background the run time stands still; back in front it counts on.
        launcher.pause().stop();
        // Ten seconds in the background add nothing, so it stays 3. Two seconds after resume bring
        // it to 5 (3 + 2).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        assertEquals(3, AppRunTimeManager.get().getSingleRunTime());
        launcher.start().resume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertEquals(5, AppRunTimeManager.get().getSingleRunTime());
        // The daily total includes this run, so it is at least 5.
        assertTrue(AppRunTimeManager.get().getSingleDayRunTime() >= 5);
    }

    /**
     * The same listener added twice gets each event once: counts are 1, 2, 1 for goBackToHomePage,
     * the two initHomePage calls and intoGame. Across all these calls the storage event id must be
     * recorded exactly once, and some call must carry the permission message.
     */
    @Test
    public void engineEventsReachEachListenerOnceAndTheStorageEventGoesOnce() {
        List<Object[]> events = recordAiolos();
        int[] counts = new int[3];
        EngineListener listener = new EngineListener() {
            public void goBackToHomePage() { counts[0]++; }
            public void initHomePage() { counts[1]++; }
            public void intoGame() { counts[2]++; }
        };
        EngineManager.addListener(listener);
        EngineManager.addListener(listener);
        EngineManager.initHomePage();
        EngineManager.initHomePage();
        EngineManager.goBackToHomePage();
        EngineManager.intoGame();
        assertArrayEquals(new int[]{1, 2, 1}, counts);
        long storage = events.stream().filter(e -> "CB720D3E5_E52A_D297_925D_5A8B0FB9D9D0".equals(e[1])).count();
        assertEquals(1, storage);
        assertTrue(events.stream().anyMatch(e -> Arrays.asList(e).contains("无公共目录权限")));
    }

    @Test
    public void netReceiverFollowsConnectivityUntilExit() {
        // Starting the home page registers one receiver, and a second onHomePageCreate keeps it at
        // one. Connectivity broadcasts then set the net type, and destroying the finished activity
        // leaves no receiver.
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // A second home-page create replaces the receiver instead of adding one.
        AppModuleManager.get().onHomePageCreate();
        assertEquals(1, netReceivers());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the type becomes NET_NONE. The broadcast only reaches the
        // receiver once the main looper idles.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetReceiver.NET_NONE, NetReceiver.getNetType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetReceiver.NET_WIFI, NetReceiver.getNetType());

        // The activity is finished before it is destroyed, and the receiver is expected to be gone
        // afterwards.
        launcher.get().finish();
        launcher.pause().stop().destroy();
        launcher = null;
        assertEquals(0, netReceivers());
        // A second destroy finds no receiver to unregister.
        AppModuleManager.get().onHomePageDestroy();
    }

    /**
     * Changing the global control stores its value under DomainState and toasts once the looper
     * idles. Changing and resetting one domain leaves that global value alone. The global default
     * index is 2 in a debug app and 0 otherwise, and its reset stores "UNDEFINED".
     */
    @Test
    public void domainControlsSetGlobalAndPerDomainStateAndReset() {
        ControllerRadioButton global = controller("统一域名控制");
        ControllerRadioButton account = controller("账号域名");
        // onChange takes an index, the stored value and a label. Index 3 stores "DEV" here.
        global.onChange(3, "DEV", "开发环境");
        assertEquals("DEV", CommonSpUtil.get().getString("BBNetWorkHelper.DomainState", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("域名环境修改成功，重启后生效", ShadowToast.getTextOfLatestToast());

        account.onChange(1, "PRE", "预发布环境");
        assertEquals(1, account.getCurrentIndex());
        // Resetting the one domain leaves the global choice alone.
        account.onReset();
        assertEquals(account.getDefaultIndex(), account.getCurrentIndex());
        assertEquals("DEV", CommonSpUtil.get().getString("BBNetWorkHelper.DomainState", null));
        assertEquals(BBHelper.isDebugApp() ? 2 : 0, global.getDefaultIndex());
        global.onReset();
        assertEquals("UNDEFINED", CommonSpUtil.get().getString("BBNetWorkHelper.DomainState", null));
    }

    /**
     * Saving an image without storage permission returns null and requests the permission.
     * Granting it sets App.writeSDCard and copies the pending image into the public Pictures
     * folder.
     */
    @Test
    public void permissionResultsReachTheStorageFlagAndThePendingImage() throws Exception {
        App.writeSDCard = false;
        // With location granted the home page asks for nothing, so this request is the only one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        File image = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        // With storage permission missing, saveImageToAlbum returns null and requests it with
        // REQUEST_CODE.
        assertNull(SaveImageToAlbumManager.get().saveImageToAlbum(image.getPath()));
        assertEquals(SaveImageToAlbumManager.REQUEST_CODE,
                shadowOf(launcher.get()).getLastRequestedPermission().requestCode);
        // Delivers the grant as the system would. The pending image is then copied, so the album
        // file holds the three bytes written above.
        launcher.get().onRequestPermissionsResult(SaveImageToAlbumManager.REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(App.writeSDCard);
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertEquals(3, new File(album, "shot.png").length());
    }

    /** The control of that name the latest start added. */
    private static ControllerRadioButton controller(String name) {
        // Keeps scanning after a match, so the last control with that name wins, and returns null
        // when there is none. The cast throws if that control is not a radio button.
        ControllerRadioButton found = null;
        for (BaseController c : DebugSystemManager.getInstance().getControllers()) {
            if (name.equals(c.getName())) {
                found = (ControllerRadioButton) c;
            }
        }
        return found;
    }

    /**
     * Counts only NetReceiver registrations for the connectivity action and ignores other
     * receivers.
     */
    private long netReceivers() {
        return shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                .stream().filter(r -> r instanceof NetReceiver).count();
    }

    /** An Aiolos back end that records each call: the method name, then its arguments. */
    private List<Object[]> recordAiolos() {
        // Each call becomes an Object array with the method name first, then its arguments, or
        // nothing more when args is null.
        List<Object[]> calls = new ArrayList<>();
        BBAnalysis.getInstance().register("analysis_aiolos", (IBBAnalysis) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IBBAiolosAnalysis.class}, (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    if (args != null) {
                        call.addAll(Arrays.asList(args));
                    }
                    calls.add(call.toArray());
                    // Returns "" for String methods, 0 for int methods and null otherwise, so
                    // callers expecting those types get a usable value.
                    return method.getReturnType() == String.class ? "" : method.getReturnType() == int.class ? 0 : null;
                }));
        return calls;
    }
}
