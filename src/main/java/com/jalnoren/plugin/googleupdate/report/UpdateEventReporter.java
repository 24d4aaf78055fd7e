/*
 * Turns Google Play in-app update milestones into analytics events, each tagged with a label for
 * the update type and a key built from the installed and offered version codes read from
 * UpdateManager. The three report methods send fixed events, while reportEventByCode maps an
 * install status to an event. Every method first checks the update type and sends nothing unless
 * it is flexible or immediate.
 */
package com.jalnoren.plugin.googleupdate.report;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;

/**
 * Google Play 升级事件上报工具。
 */
public final class UpdateEventReporter {

    private UpdateEventReporter() {
    }

    private static final String EVENT_ID_ACCEPTED = "3fa770d4-80a1-474e-a668-9d9154156426";
    private static final String EVENT_ID_SHOWN = "d946deee-04da-457a-b7e9-00e9a2d2ca5c";
    private static final String EVENT_ID_DECLINED = "dbf2bd44-f7dc-4cae-b832-c8c42f092306";
    private static final String EVENT_ID_DOWNLOADED = "f48abbba-c004-429c-9144-226f92b8daa3";
    private static final String EVENT_ID_DOWNLOADING = "5b8fdd84-36a2-4d85-96ac-65618fc424de";
    private static final String EVENT_ID_INSTALLING = "5daee2ca-1291-4b93-add4-b411df614e49";
    private static final String EVENT_ID_INSTALLED = "3ad7c1fa-9364-49e6-8992-c96b29e58fd5";

    public static final UpdateEventReporter INSTANCE = new UpdateEventReporter();

    public final void reportUpdateDeclined() {
        String suffix = describeUpdateType(UpdateManager.INSTANCE.getUpdateType());
        if (TextUtils.isEmpty(suffix)) {
            return;
        }
        AiolosAnalytics.get().recordEvent(EVENT_ID_DECLINED, suffix, buildVersionKey(UpdateManager.INSTANCE.getAvailableVersionCode()));
    }

    public final void reportUpdateShown() {
        String suffix = describeUpdateType(UpdateManager.INSTANCE.getUpdateType());
        if (TextUtils.isEmpty(suffix)) {
            return;
        }
        AiolosAnalytics.get().recordEvent(EVENT_ID_SHOWN, suffix, buildVersionKey(UpdateManager.INSTANCE.getAvailableVersionCode()));
    }

    public final void reportUpdateAccepted() {
        String suffix = describeUpdateType(UpdateManager.INSTANCE.getUpdateType());
        if (TextUtils.isEmpty(suffix)) {
            return;
        }
        AiolosAnalytics.get().recordEvent(EVENT_ID_ACCEPTED, suffix, buildVersionKey(UpdateManager.INSTANCE.getAvailableVersionCode()));
    }

    /**
     * Joins the running app's version code and the offered one with an underscore; for example,
     * installed 120 and offered 125 give "120_125".
     */
    private String buildVersionKey(int code) {
        return App.get().versionCode + "_" + code;
    }

    /**
     * 按状态码上报事件。
     */
    public final void reportEventByCode(int status) {
        // The update type is checked before the status, so when the type is not known even a
        // mapped status is dropped.
        String suffix = describeUpdateType(UpdateManager.INSTANCE.getUpdateType());
        if (TextUtils.isEmpty(suffix)) {
            return;
        }
        String eventId;
        // Only statuses 2, 3, 4, 6 and 11 map to an event; any other status is dropped. Status 6
        // uses the same event id as reportUpdateDeclined.
        switch (status) {
            case InstallStatus.DOWNLOADING:
                eventId = EVENT_ID_DOWNLOADING;
                break;
            case 3:
                eventId = EVENT_ID_INSTALLING;
                break;
            case InstallStatus.INSTALLED:
                eventId = EVENT_ID_INSTALLED;
                break;
            case InstallStatus.CANCELED:
                eventId = EVENT_ID_DECLINED;
                break;
            case InstallStatus.DOWNLOADED:
                eventId = EVENT_ID_DOWNLOADED;
                break;
            default:
                eventId = "";
                break;
        }
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // The version key is read again at send time, so it reflects UpdateManager's offered
        // version code at the moment the status arrives.
        AiolosAnalytics.get().recordEvent(eventId, suffix, buildVersionKey(UpdateManager.INSTANCE.getAvailableVersionCode()));
    }

    private String describeUpdateType(int type) {
        // Returns the Chinese label for flexible or immediate updates, which is used as the
        // event's second argument. Any other type gives an empty string, which callers take as a
        // signal not to report.
        return type == AppUpdateType.FLEXIBLE ? "灵活升级" : type == AppUpdateType.IMMEDIATE ? "强制升级" : "";
    }
}
