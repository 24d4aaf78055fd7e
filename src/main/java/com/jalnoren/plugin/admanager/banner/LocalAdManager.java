/*
 * Returns a new, empty, mutable list on every call whatever lowAge and type are, so a caller can
 * add to it without affecting later calls.
 */
package com.jalnoren.plugin.admanager.banner;

import com.jalnoren.bean.AdConfigItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The bundled fallback configs used when the ad back end sends none of a slot; this build bundles
 * none, so every slot falls back to an empty list.
 */
public class LocalAdManager {

    public List<AdConfigItemBean> getLocalConfigs(boolean lowAge, String type) {
        return new ArrayList<>();
    }
}
