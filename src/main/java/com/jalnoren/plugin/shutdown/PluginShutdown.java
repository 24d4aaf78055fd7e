/*
 * Shows the exit confirmation and performs the game's exit, reporting exit figures that the game
 * sets beforehand. setExitGameAnalysis stores a type, a category and a joined label. Both exit
 * paths, the dialog's exit button and exitGameForSuperApp, end in exit. exit sends one analytics
 * event if a type is pending, then resets the type to -1. It then runs the module manager's exit
 * hook and closes every activity of the task affinity.
 */
package com.jalnoren.plugin.shutdown;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.app.R;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IShutdown;
import com.ralbetec.jalnoren.baseservice.AppModuleManager;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

/**
 * The shutdown plug-in: the exit dialog, and the exit itself (the modules' exit hook, then the
 * app's screens close), which records the game's exit figures as an analytics event
 * ("exit_game_&lt;type&gt;", the first figure as category, the others as label).
 */
public class PluginShutdown extends BaseAppModule<IShutdown> implements IShutdown {
    static final String EVENT_EXIT_GAME = "exit_game_";
    /**
     * -1 means no figures are pending; exit sends the event only when the type differs from it.
     */
    private int exitType = -1;
    private String exitCategory;
    private String exitLabel;

    public PluginShutdown(Context context) {
        super(context);
    }

    @Override
    protected IShutdown getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.Shutdown;
    }

    @Override
    public void showExitGameDialog() {
        // Without a current activity there is nothing to host the dialog, so the call does
        // nothing.
        Activity activity = App.get().getCurAct();
        if (activity == null) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.shutdown_exit_dialog);
        dialog.findViewById(R.id.shutdown_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.shutdown_exit).setOnClickListener(v -> {
            dialog.dismiss();
            exit(activity);
        });
        dialog.show();
    }

    /** Back to the super app that opened the game: the game's screens close. */
    @Override
    public void exitGameForSuperApp() {
        // The main activity is preferred so that finishAffinity starts from the app's root screen.
        // The current one is the fallback, and with neither the call does nothing.
        Activity main = App.get().mainActivity != null ? App.get().mainActivity : App.get().getCurAct();
        if (main != null) {
            exit(main);
        }
    }

    @Override
    public void setExitGameAnalysis(int type, String category, String firstLabel, String secondLabel) {
        exitType = type;
        exitCategory = category;
        StringBuilder label = new StringBuilder();
        // Empty or null labels are skipped, and a separator goes only between two kept ones:
        // ("a","b") gives "a_b", (null,"b") gives "b", and two empty labels give "".
        for (String value : new String[]{firstLabel, secondLabel}) {
            if (!TextUtils.isEmpty(value)) {
                label.append(label.length() > 0 ? "_" : "").append(value);
            }
        }
        exitLabel = label.toString();
    }

    private void exit(Activity activity) {
        // Resetting after recording stops a second exit from reporting the same figures again
        // until setExitGameAnalysis runs anew.
        if (exitType != -1) {
            AiolosAnalytics.get().recordEvent(EVENT_EXIT_GAME + exitType, exitCategory, exitLabel);
            exitType = -1;
        }
        // The modules are told of the exit before finishAffinity, while the activity still exists.
        AppModuleManager.get().onExit();
        activity.finishAffinity();
    }
}
