/*
 * Hosts the splash view at cold start and passes hot-start handling to HotLoadingLogic.
 * afterSDKInit sets up that logic and, in debug builds, its debug page. The home page's creation
 * adds the splash over the main activity's content, at most once per process. The close handler
 * built there calls removeStartupView when the splash ends. Background and foreground events go to
 * HotLoadingLogic, and showStartupActivity opens the full splash screen in the app's orientation.
 */
package com.jalnoren.plugin.startupview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.jalnoren.app.App;
import com.jalnoren.plugin.startupview.ad.HotLoadingLogic;
import com.jalnoren.plugin.startupview.ad.StartupAdManager;
import com.jalnoren.plugin.startupview.ad.StartupCloseHandler;
import com.jalnoren.plugin.startupview.ui.LandscapeStartupActivity;
import com.jalnoren.plugin.startupview.ui.PortraitStartupActivity;
import com.jalnoren.plugin.startupview.widget.StartupView;
import com.jalnoren.plugins.interfaces.IStartupView;
import com.jalnoren.utils.BBLogUtil;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import kotlin.Unit;

/**
 * The startup (splash) plug-in: the embedded splash over the home page at cold start, removed
 * when the game starts or the splash ends; the splash screen again on a hot start (HotLoadingLogic);
 * its debug page in debug builds.
 */
public class PluginStartupView extends BaseAppModule<IStartupView> implements IStartupView {
    private static final String TAG = "PluginStartupView";
    /**
     * Non-null only while the embedded splash is up; removeStartupView clears it, so a second
     * removal does nothing.
     */
    private StartupCloseHandler closeHandler;
    /**
     * Set before any other step, so a splash that fails to build is still not tried again in this
     * process.
     */
    private boolean coldStartShown;

    public PluginStartupView(Context context) {
        super(context);
    }

    @Override
    protected IStartupView getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return "StartupView";
    }

    @Override
    public String desc() {
        return "开屏组件";
    }

    @Override
    public void afterSDKInit() {
        HotLoadingLogic.INSTANCE.initialize();
        if (App.get().debug) {
            HotLoadingLogic.INSTANCE.registerDebugPage();
        }
    }

    /**
     * Cold start: the splash goes over the home page's content, once per process.
     */
    @Override
    public void onHomePageCreate() {
        Activity activity = App.get().mainActivity;
        if (coldStartShown || activity == null) {
            return;
        }
        coldStartShown = true;
        StartupAdManager.INSTANCE.loadAdData();
        // The callback returns Unit because StartupCloseHandler takes a Kotlin function; it closes
        // the splash through the same path the game uses.
        closeHandler = new StartupCloseHandler(() -> {
            removeStartupView();
            return Unit.INSTANCE;
        });
        closeHandler.initStartupView(activity);
        StartupView view = closeHandler.getStartupView();
        // If the handler made no view, nothing is added, but closeHandler stays set until
        // removeStartupView runs.
        if (view != null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            closeHandler.resumeStartupView();
            BBLogUtil.d(TAG, "embedded splash shown");
        }
    }

    @Override
    public void onAppBackground() {
        HotLoadingLogic.INSTANCE.recordBackgroundTime();
    }

    @Override
    public void onAppForeground() {
        HotLoadingLogic.INSTANCE.checkHotLoad();
    }

    @Override
    public void showStartupActivity() {
        Activity current = App.get().getCurAct();
        // With no activity on screen the application context starts the page, which Android allows
        // only with FLAG_ACTIVITY_NEW_TASK.
        Context context = current != null ? current : App.get();
        // isScreenVertical true picks the portrait page; otherwise the landscape one opens.
        Class<?> screen = App.get().isScreenVertical ? PortraitStartupActivity.class : LandscapeStartupActivity.class;
        Intent intent = new Intent(context, screen);
        if (current == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Removes the embedded splash and releases its page (which arms the hot start).
     */
    @Override
    public void removeStartupView() {
        // The field is read and cleared first, so a repeated call, such as from both the close
        // callback and the game, finds null and returns.
        StartupCloseHandler handler = closeHandler;
        if (handler == null) {
            return;
        }
        closeHandler = null;
        StartupView view = handler.getStartupView();
        // The view is detached from whatever parent holds it, which is the activity's content view
        // when onHomePageCreate added it.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        handler.releaseAd();
        BBLogUtil.d(TAG, "embedded splash removed");
    }
}
