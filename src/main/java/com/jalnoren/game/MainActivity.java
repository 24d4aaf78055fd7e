/*
 * Hosts the game screen. onCreate registers the activity on App, shows centred placeholder text,
 * passes the launch URI to SchemeManager and forwards lifecycle, permission and activity results
 * to AppModuleManager. It also hands the launch Intent to the push plug-in when one is present,
 * stores a one-time "params" extra, sets App's isOpenGame flag and starts the engine's home page.
 * onDestroy clears the App registration only if it still points here, and signals exit only when
 * the activity is finishing.
 */
package com.jalnoren.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.app.R;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.managers.SchemeManager;
import com.jalnoren.plugins.interfaces.IFcmPush;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.baseservice.AppModuleManager;
import com.ralbetec.jalnoren.baseservice.impl.EngineManager;

/**
 * The launcher: the game's host screen. The game engine is not part of this app; the screen shows
 * where it would run. Its package lies outside the app package, so its local class name holds
 * ".jalnoren." and the hot start counts it as the platform's page.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so it is already in place when onHomePageCreate and the plug-ins run below.
        App.get().mainActivity = this;
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.game_host);
        setContentView(view);
        // getDataString() is null when the launch Intent has no data URI, and that null is passed
        // on as is.
        SchemeManager.get().setScheme(getIntent().getDataString());
        AppModuleManager.get().onHomePageCreate();
        // A push tapped in the tray starts the app with its URL in the launch Intent.
        IFcmPush fcmPush = PluginUtil.INSTANCE.getPlugin(AppModuleName.FcmPush);
        // The plug-in is optional; when it is absent the push step is skipped.
        if (fcmPush != null) {
            fcmPush.startSplashAct(getIntent());
        }
        // An app that starts this one with "params" (ApkUtil.launchSuperAppWithParams) leaves them
        // for the game's superApp getLaunchAppParams; like open_url, the extra is taken once.
        String params = getIntent().getStringExtra("params");
        if (!TextUtils.isEmpty(params)) {
            SpUtil.putString("LAUNCH_APP_PARAMS", params);
            // Removing the extra means later reads of this same Intent find no params and store
            // nothing.
            getIntent().removeExtra("params");
        }
        // The game engine is not here: its home scene comes up with the host screen.
        App.get().isOpenGame = true;
        EngineManager.initHomePage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppModuleManager.get().onHomePageResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppModuleManager.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppModuleManager.get().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppModuleManager.get().onHomePageDestroy();
        // isFinishing tells a real close from a destroy for a configuration change, so onExit runs
        // only on a real close.
        if (isFinishing()) {
            AppModuleManager.get().onExit();
        }
        // Checked so that a newer instance that has already registered itself is not cleared by
        // this older one's destroy.
        if (App.get().mainActivity == this) {
            App.get().mainActivity = null;
        }
    }
}
