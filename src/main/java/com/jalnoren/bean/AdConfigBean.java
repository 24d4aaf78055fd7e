/*
 * Carries the ad config reply as parsed: a status string and a list of maps, each from a String
 * key to its list of waterfall rows.
 */
package com.jalnoren.bean;

import java.util.List;
import java.util.Map;

/**
 * The international (BIAP) ad config answer: per slot the waterfall rows.
 */
public class AdConfigBean {
    private String status;
    private List<Map<String, List<AdConfigItemBean>>> data;

    public String getStatus() {
        return status;
    }

    public List<Map<String, List<AdConfigItemBean>>> getData() {
        return data;
    }
}
