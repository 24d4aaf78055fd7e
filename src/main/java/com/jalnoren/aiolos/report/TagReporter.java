/*
 * Contract for sending one user tag: user id, tag name and a key-value map.
 */
package com.jalnoren.aiolos.report;

import java.util.Map;

/**
 * 用户标签上报
 */
public interface TagReporter {
    void reportUserTag(long uid, String tagName, Map<String, String> tagValue);
}
