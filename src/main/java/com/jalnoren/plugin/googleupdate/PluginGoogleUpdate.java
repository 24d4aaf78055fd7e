/*
 * Plugs the Play in-app update into the app module lifecycle. All update state lives in the
 * UpdateManager singleton, and this class only forwards to it. Home-page creation registers its
 * listeners, and each home-page resume checks for downloaded or running updates. The result of the
 * update screen is turned into a bus event and an accepted or declined report.
 */
package com.jalnoren.plugin.googleupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnoren.base.AppModule;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugin.googleupdate.report.UpdateEventReporter;
import com.jalnoren.plugin.googleupdate.report.UpdateManager;
import com.ralbetec.jalnoren.utils.RxBus;

/**
 * Module entry for the Google Play in-app update ("PluginGoogleUpdate"). It looks for an update
 * when the home page is created, resumes a downloaded or running one when the home page resumes,
 * and reports the user's answer to the update flow (request 9008). It returns itself from
 * getModuleImpl for JalnorenUpdatePao.
 */
public class PluginGoogleUpdate extends AppModule<PluginGoogleUpdate> {
    /**
     * Only activity results with this request code are handled in onActivityResult; any other
     * result passes through untouched.
     */
    public static final int REQUEST_CODE_UPDATE = 9008;

    public PluginGoogleUpdate(Context context) {
        super(context);
    }

    @Override
    public String getModuleName() {
        return AppModuleName.GoogleUpdate;
    }

    @Override
    protected PluginGoogleUpdate getModuleImpl() {
        return this;
    }

    @Override
    public void onHomePageCreate() {
        super.onHomePageCreate();
        // Registering at home-page creation lets the checks in onHomePageResume find the listeners
        // in place.
        UpdateManager.INSTANCE.registerListeners();
    }

    @Override
    public void onHomePageResume() {
        super.onHomePageResume();
        // Both checks run on every resume, the downloaded update first, then the one still in
        // progress.
        UpdateManager.INSTANCE.checkDownloadedUpdate();
        UpdateManager.INSTANCE.checkInProgressUpdate();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_UPDATE) {
            return;
        }
        // The update window has closed: the start-up pop-ups go on.
        RxBus.get().post("StartWindowsLinksManger", "finish_update_window");
        // The user accepted the update flow, or declined it.
        if (resultCode == Activity.RESULT_OK) {
            // Any result other than RESULT_OK, including RESULT_CANCELED, counts as declined.
            UpdateEventReporter.INSTANCE.reportUpdateAccepted();
        } else {
            UpdateEventReporter.INSTANCE.reportUpdateDeclined();
        }
    }

    /**
     * Play offers an update.
     */
    public boolean isUpdate() {
        // An available version code above zero means Play offers one; zero or less means none.
        return UpdateManager.INSTANCE.getAvailableVersionCode() > 0;
    }

    public boolean isForceUpdate() {
        return UpdateManager.INSTANCE.isForceUpdate();
    }

    /**
     * The last install status Play reported (InstallStatus).
     */
    public int getUpdateDownloadStatus() {
        return UpdateManager.INSTANCE.getInstallStatus();
    }

    public void startUpdate() {
        UpdateManager.INSTANCE.startUpdate();
    }
}
