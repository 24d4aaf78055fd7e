/*
 * Emptiness checks in which null counts as empty, so isNoEmpty is true only for a collection with
 * at least one element.
 */
package com.jalnoren.utils;

import java.util.Collection;

/**
 * Null-safe collection checks.
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNoEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
