/*
 * Pairs a status string with one DomesticDataBean; nothing here assigns either field, so the
 * getters return them as stored, null included.
 */
package com.jalnoren.plugin.admanager.bean;

import com.jalnoren.bean.DomesticDataBean;

/**
 * The domestic own-ad list answer.
 */
public class RequestJsonBean {
    private String status;
    private DomesticDataBean data;

    public String getStatus() {
        return status;
    }

    public DomesticDataBean getData() {
        return data;
    }
}
