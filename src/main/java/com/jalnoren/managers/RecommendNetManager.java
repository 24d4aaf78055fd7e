/*
 * Reads the allowance from the app's stored settings through SpUtil under the TRAFFIC_MEGABIT key.
 */
package com.jalnoren.managers;

import com.jalnoren.utils.SpUtil;

/**
 * The mobile-data allowance set in the parent centre.
 */
public class RecommendNetManager {
    public static final String KEY_TRAFFIC_MEGABIT = "TRAFFIC_MEGABIT";

    /** The allowance in MB; 0 when none is set. */
    public static int getTrafficMegabit() {
        return SpUtil.getInt(KEY_TRAFFIC_MEGABIT, 0);
    }
}
