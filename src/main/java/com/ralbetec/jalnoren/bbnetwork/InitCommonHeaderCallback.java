/*
 * It returns nothing, so any change must be made to the given map itself.
 */
package com.ralbetec.jalnoren.bbnetwork;

import java.util.Map;

/**
 * Adds or changes common header values before they are encrypted into ClientHeaderInfo.
 */
public interface InitCommonHeaderCallback {
    void setCommonHeaderInfo(Map<String, Object> commonHeadMap);
}
