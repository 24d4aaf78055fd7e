/*
 * Answers ad on/off questions by reading string values from SpUtil by key. isEnabled is the common
 * check, and the named getters are aliases that only pick a key. Several getters read the same
 * key, so one stored value moves them all together. isAdBlocked and getCollectRatio read their
 * keys directly, each with a default of its own.
 */
package com.jalnoren.plugin.admanager.banner2;

import com.jalnoren.utils.SpUtil;

/**
 * The ad switches as OpenSwitchManager stored them from the switch request: "1" is on, anything
 * else (or nothing stored yet) is off. The keys without a visible source are read under a name of
 * their own, so they stay off until the server sends them.
 */
public class AdSwitches {

    /**
     * Whether the switch stored under key is on ("1").
     */
    public static boolean isEnabled(String key) {
        // Exact comparison with "0" as the absent default; values such as "01", "true" or " 1" all
        // count as off.
        return "1".equals(SpUtil.getString(key, "0"));
    }

    /**
     * Ads are blocked when the server turns the third-party network switch off ("0").
     */
    public static boolean isAdBlocked() {
        // The default here is "1", so with nothing stored ads are not blocked; only an explicit
        // "0" blocks them.
        return "0".equals(SpUtil.getString("thirdad_network_state", "1"));
    }

    /**
     * No game banner of any source: both the direct-sale and the third-party banner switch are off.
     */
    public static boolean isBannerForbidden() {
        // True only when neither ad_banner nor thirdad_banner_state holds "1"; either one on makes
        // it false.
        return !isOwnSellGameBannerOpen() && !isThirdAdGameBannerOpen();
    }

    public static String getCollectRatio() {
        // The stored string is returned unparsed, "0" when absent, so a caller converting it to a
        // number must cope with non-numeric text.
        return SpUtil.getString("thirdad_collect_ratio", "0");
    }

    public static boolean isOwnSellStartUpOpen() {
        return isEnabled("ad_startup_state");
    }

    public static boolean isOwnSellGameBannerOpen() {
        return isEnabled("ad_banner");
    }

    public static boolean isOwnSellMVOpen() {
        return isEnabled("ad_paster_state");
    }

    public static boolean isOwnSellInfixOpen() {
        return isEnabled("ad_infix_state");
    }

    public static boolean isOwnSellParentBannerOpen() {
        return isEnabled("ad_parent_banner_state");
    }

    public static boolean isOwnSellRestOpen() {
        return isEnabled("ad_rest_state");
    }

    public static boolean isOwnSellUnlockOpen() {
        return isEnabled("ad_unlock_state");
    }

    public static boolean isOwnSellCustomOpen() {
        return isEnabled("ad_custom_state");
    }

    public static boolean isOwnSellShutDownOpen() {
        return isEnabled("ad_shutdown_state");
    }

    public static boolean isOwnSellWelcomeInfixOpen() {
        return isEnabled("welcome_insert_state");
    }

    public static boolean isThirdAdSplashOpen() {
        return isEnabled("thirdad_startup_state");
    }

    public static boolean isThirdAdGameBannerOpen() {
        return isEnabled("thirdad_banner_state");
    }

    /**
     * Reads admanager_4, a key no other getter here shares.
     */
    public static boolean isThirdAdBannerCloseButtonOpen() {
        return isEnabled("admanager_4");
    }

    /**
     * The infix, MV and shutdown getters read thirdad_banner_state, the same key as
     * isThirdAdGameBannerOpen, so all four always agree.
     */
    public static boolean isThirdAdBannerInfixOpen() {
        return isEnabled("thirdad_banner_state");
    }

    public static boolean isThirdAdBannerMVOpen() {
        return isEnabled("thirdad_banner_state");
    }

    public static boolean isThirdAdBannerShutdownOpen() {
        return isEnabled("thirdad_banner_state");
    }

    public static boolean isCollectAssetOpen() {
        return isEnabled("thirdad_collect_state");
    }

    public static boolean isSplashFullScreenClickOpen() {
        return isEnabled("thirdad_startup_full_click");
    }

    /**
     * The media getters read unprefixed keys such as startup_state, apart from the ad_ and
     * thirdad_ keys, so each family switches independently.
     */
    public static boolean isMediaStartUpOpen() {
        return isEnabled("startup_state");
    }

    public static boolean isMediaShutDownOpen() {
        return isEnabled("shutdown_state");
    }

    public static boolean isMediaInfixOpen() {
        return isEnabled("infix_state");
    }

    public static boolean isMediaTipOpen() {
        return isEnabled("media_tip_state");
    }

    public static boolean isMediaNotifyBarOpen() {
        return isEnabled("push_state");
    }

    public static boolean isMediaGoogleLogoOpen() {
        return isEnabled("media_google_logo_state");
    }

    public static boolean isMediaStartUpFullScreenClickOpen() {
        return isEnabled("startup_full_click");
    }

    public static boolean isMediaBannerOpen() {
        return isEnabled("banner");
    }

    public static boolean isMediaStoryOpen() {
        return isEnabled("rest_story_state");
    }

    public static boolean isMediaRestOpen() {
        return isEnabled("rest_app_state");
    }

    public static boolean isInspireOpen() {
        return isEnabled("inspire_state");
    }

    /**
     * isBannerOpen, isDomesticInterstitialOpen, isVideoPatchOpen and isVideoPatchPreOpen also read
     * thirdad_banner_state, so that one key flips eight getters together.
     */
    public static boolean isBannerOpen() {
        return isEnabled("thirdad_banner_state");
    }

    public static boolean isDomesticInterstitialOpen() {
        return isEnabled("thirdad_banner_state");
    }

    /**
     * Reads inspire_state like isInspireOpen, so the two always agree.
     */
    public static boolean isRewardSwitchOn() {
        return isEnabled("inspire_state");
    }

    public static boolean isVideoPatchOpen() {
        return isEnabled("thirdad_banner_state");
    }

    public static boolean isVideoPatchPreOpen() {
        return isEnabled("thirdad_banner_state");
    }

    /**
     * The isTypeNOpen getters share keys with the own-sale getters: 1 ad_startup_state, 2
     * ad_infix_state, 2 secondary welcome_insert_state, 3 ad_parent_banner_state, 4
     * ad_paster_state, 10 ad_rest_state, 16 ad_unlock_state, 17 ad_banner, 19 ad_custom_state, 22
     * ad_shutdown_state.
     */
    public static boolean isType1Open() {
        return isEnabled("ad_startup_state");
    }

    public static boolean isType2Open() {
        return isEnabled("ad_infix_state");
    }

    public static boolean isType2SecondaryOpen() {
        return isEnabled("welcome_insert_state");
    }

    public static boolean isType3Open() {
        return isEnabled("ad_parent_banner_state");
    }

    public static boolean isType4Open() {
        return isEnabled("ad_paster_state");
    }

    public static boolean isType10Open() {
        return isEnabled("ad_rest_state");
    }

    public static boolean isType16Open() {
        return isEnabled("ad_unlock_state");
    }

    public static boolean isType17Open() {
        return isEnabled("ad_banner");
    }

    public static boolean isType19Open() {
        return isEnabled("ad_custom_state");
    }

    public static boolean isType22Open() {
        return isEnabled("ad_shutdown_state");
    }

    /**
     * Types 24 and 28 read parent_entry_state and mv_re_state, keys no other getter reads.
     */
    public static boolean isType24Open() {
        return isEnabled("parent_entry_state");
    }

    public static boolean isType28Open() {
        return isEnabled("mv_re_state");
    }
}
