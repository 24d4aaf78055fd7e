/*
 * Pairs a status string with one GoogleDataBean; nothing here assigns either field, so the getters
 * return them as stored, null included.
 */
package com.jalnoren.plugin.admanager.bean;

import com.jalnoren.bean.GoogleDataBean;

/**
 * The international own-ad list answer.
 */
public class RequestGoogleJsonBean {
    private String status;
    private GoogleDataBean data;

    public String getStatus() {
        return status;
    }

    public GoogleDataBean getData() {
        return data;
    }
}
