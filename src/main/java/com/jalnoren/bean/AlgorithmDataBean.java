/*
 * Holds the algorithm-data reply as parsed: a status string and its entries, each a key-to-JSON
 * map.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * The algorithm-data answer of the ad back end.
 */
public class AlgorithmDataBean {
    private String status;
    private List<AdDetailBean> data;

    public String getStatus() {
        return status;
    }

    public List<AdDetailBean> getData() {
        return data;
    }
}
