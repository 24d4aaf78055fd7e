package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.AdDetailBean;
import com.jalnoren.bean.DomesticDataBean;

import java.util.List;

/**
 * The "BBAdSystem" plug-in: the domestic own-ad data.
 */
public interface IBBAdSystem {
    String getADData(String slot);

    void handleLocalData(String fromAdList);

    void onHandleData(DomesticDataBean bean, String fromAdList);

    void onHandleAlgorithmData(List<AdDetailBean> list);

    void handleLocalAlgorithmData();
}
