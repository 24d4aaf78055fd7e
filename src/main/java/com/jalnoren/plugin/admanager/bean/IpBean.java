/*
 * Read-only holder of the IP-region answer; with no setters, the getters return the status and
 * list as stored, null included.
 */
package com.jalnoren.plugin.admanager.bean;

import java.util.List;

/**
 * The IP-region answer: status "1" and five entries (country, province, city, district, carrier).
 */
public class IpBean {
    private String status;
    private List<String> data;

    public String getStatus() {
        return status;
    }

    public List<String> getData() {
        return data;
    }
}
