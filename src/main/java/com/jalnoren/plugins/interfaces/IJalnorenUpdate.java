package com.jalnoren.plugins.interfaces;

/**
 * What the app-update plug-in offers its facade.
 */
public interface IJalnorenUpdate {
    boolean isUpdate();

    boolean isForceUpdate();

    int getUpdateDownloadStatus();

    void handleAppUpdate();
}
