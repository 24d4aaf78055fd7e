/*
 * Declares super-app data passed as JSON strings: group data can be read and set, and child
 * package data is saved per app key.
 */
package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.OpenAppBean;

/**
 * What the super-app plug-in offers its facade.
 */
public interface ISuperApp {
    void downloadSuperApp(OpenAppBean bean);

    String getDefaultSuperAppData();

    String getSuperAppGroupData();

    String getSuperAppDatas();

    void setSuperAppGroupData(String json);

    void saveChildPackageData(String appKey, String data);
}
