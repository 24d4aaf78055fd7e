package com.jalnoren.utils;

/**
 * User facts the ad requests send.
 */
public class UserUtil {

    /**
     * The child's age group as the own-ad back end takes it; "" when unknown.
     */
    public static String getAge4SelfAd() {
        return "";
    }
}
