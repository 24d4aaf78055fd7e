/*
 * Groups the string constants used by the banner code: one analytics event id, configuration key
 * names, and several sets of numeric codes held as text. Fields of the nested interfaces are
 * implicitly public, static and final. AdKeywordCodes is a nested class that declares the same
 * modifiers explicitly.
 */
package com.jalnoren.plugin.admanager.banner2;

/**
 * 描述：常量类
 */
public interface AdConstants {

    /**
     * showViews in BannerExposureHelper passes this id as the event key to both of its analytics
     * calls.
     */
    interface BannerEventKeys {
        // Banner曝光事件
        String exposureEventId = "cc5d2f7ec6804f36b7c6f7bceb5c9f74";
    }

    /**
     * These are key names, so any lookup elsewhere must use these exact spellings.
     */
    interface ThirdAdConfigKeys {

        String collectState = "thirdad_collect_state";
        String collectRatio = "thirdad_collect_ratio";
        String networkState = "thirdad_network_state";
        String startupState = "thirdad_startup_state";
        String adManagerKey = "admanager_4";
        String bannerState = "thirdad_banner_state";
    }

    /**
     * The codes are strings rather than ints, so compare them with equals, not ==. The set skips
     * some numbers, and a code missing here has no named constant.
     */
    class AdKeywordCodes {

        public static final String one = "1";
        public static final String two = "2";
        public static final String three = "3";
        public static final String four = "4";
        public static final String five = "5";
        public static final String six = "6";
        public static final String seven = "7";
        public static final String eight = "8";
        public static final String nine = "9";
        public static final String ten = "10";
        public static final String eleven = "11";
        public static final String twelve = "12";
        public static final String fourteen = "14";
        public static final String sixteen = "16";
        public static final String seventeen = "17";
        public static final String eighteen = "18";
        public static final String nineteen = "19";
        public static final String twentyOne = "21";
        public static final String twentyTwo = "22";
        public static final String twentyThree = "23";
    }

    /**
     * This set is separate from AdKeywordCodes even though it uses the same names. For example,
     * one is "1" in both, so always qualify a code with its enclosing type to tell the two apart.
     */
    interface AdTypeCodes {

        String zero = "0";
        String one = "1";
        String two = "2";
        String three = "3";
        String seven = "7";
        String eight = "8";
        String nine = "9";
        String ten = "10";
        String eleven = "11";
        String twelve = "12";
        String thirteen = "13";
        String fourteen = "14";
        String fifteen = "15";
        String sixteen = "16";
        String seventeen = "17";
        String eighteen = "18";
        String ninetyNine = "99";
    }

    /**
     * This set uses the same number-word naming and shares names with the other code sets, so
     * qualify by type here too.
     */
    interface AdStateCodes {

        String one = "1";
        String two = "2";
        String four = "4";
        String five = "5";
        String seven = "7";
    }

}
