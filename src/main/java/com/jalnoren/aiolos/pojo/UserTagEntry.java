/*
 * Values are set once in the constructor and there are no setters. The value map is kept by
 * reference, not copied.
 */
package com.jalnoren.aiolos.pojo;

import java.util.Map;

/**
 * 用户标签请求体
 */
public class UserTagEntry {
    private long uid;
    private String tagName;
    private Map<String, String> tagValue;

    public UserTagEntry(long uid, String tagName, Map<String, String> tagValue) {
        this.uid = uid;
        this.tagName = tagName;
        this.tagValue = tagValue;
    }
}
