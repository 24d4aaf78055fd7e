/*
 * Boots the App against local stub servers and drives MainActivity through its splash by moving
 * the main looper forward. It then prints the visible texts, a route result, the module and
 * plug-in names, the game callbacks and the paths the stubs received, and saves a screenshot. The
 * servers are registered once in startServers, before the App starts; native graphics mode lets
 * draw produce real pixels for the PNG.
 */
package com.jalnoren.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.game.MainActivity;
import com.jalnoren.stubs.server.AgreementServer;
import com.jalnoren.stubs.server.AdServer;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.stubs.engine.GameEngine;
import com.jalnoren.stubs.server.AiolosCollector;
import com.jalnoren.stubs.server.CampaignServer;
import com.jalnoren.stubs.server.ForceUpdateServer;
import com.jalnoren.stubs.server.RemoteConfigServer;
import com.jalnoren.stubs.server.HouseAdServer;
import com.jalnoren.stubs.server.GameDataServer;
import com.jalnoren.stubs.server.MarketTokenServer;
import com.jalnoren.stubs.server.PluginServer;
import com.jalnoren.stubs.server.ServerReplacement;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.baseservice.AppModuleManager;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;
import com.ralbetec.jalnoren.baseservice.net.BBNetWorkHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): boots the App from the manifest, opens the launcher, prints the
 * texts on screen and the registered modules, and saves the screen as target/start.png. Not part
 * of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Address returned by ServerReplacement.start, kept only to print it.
     */
    private static String server;

    /**
     * The server replacement is up before Robolectric creates the App, so the App's own start
     * reaches it.
     */
    @BeforeClass
    public static void startServers() {
        // The server starts first, and each stub then registers its handlers on it.
        server = ServerReplacement.start();
        AiolosCollector.register();
        AdServer.register();
        HouseAdServer.register();
        MarketTokenServer.register();
        RemoteConfigServer.register();
        ForceUpdateServer.register();
        AgreementServer.register();
        GameDataServer.register();
        PluginServer.register();
        CampaignServer.register();
    }

    @Test
    public void start() throws Exception {
        // Prints the common API base the network helper built, which shows whether requests go to
        // the replacement.
        System.out.println("== Server replacement: " + server + ", common API " + BBNetWorkHelper.getCommonUrl("/"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen at start (splash): " + activity.getClass().getName());
        printTexts(root);
        // The splash counts down, then the home view (nine logo, buttons, pop-ups) shows; the
        // start's reports run on background threads meanwhile.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        System.out.println("== Screen after the splash:");
        printTexts(root);
        // The route is called as channel "1", the same way the route tests call it.
        System.out.println("== Route system.getVersionName: " + RouteDispatcher.call("system", "getVersionName", "{}", "1"));
        System.out.println("== Modules: " + Arrays.toString(ModuleManager.listModules()));
        StringBuilder plugins = new StringBuilder();
        for (BaseAppModule<?> plugin : AppModuleManager.get().list()) {
            // The separator is added only before the second and later names.
            plugins.append(plugins.length() == 0 ? "" : ", ").append(plugin.getModuleName());
        }
        System.out.println("== Plug-ins: [" + plugins + "]");
        System.out.println("== Game callbacks: " + GameEngine.received());
        // Math.max(1, …) keeps both sides at least 1, since Bitmap.createBitmap throws for a zero
        // width or height when the view has not been measured.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory doesn't exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + png.getAbsolutePath());
        // Lists every endpoint path the stubs received during the start.
        System.out.println("== Endpoints reached during start: " + ServerReplacement.receivedPaths());
    }

    /**
     * Walks the view tree depth-first and prints each TextView that is itself VISIBLE, buttons
     * included since they are TextViews; only the view's own visibility is checked, so text inside
     * a hidden parent is still printed.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
