/*
 * Groups the string ad type codes "1" and "2" in a constant interface.
 */
package com.jalnoren.plugin.interstitial.stats;

/**
 * @Description Constants相关
 */
public class InterstitialConstants {

    /**
     * 广告 Type
     */
    public interface AdType {
        String TYPE_ONE = "1";
        String TYPE_TWO = "2";
    }
}
