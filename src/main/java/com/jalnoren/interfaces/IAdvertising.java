/*
 * The contract for an interstitial ad network plug-in: each call takes the config row it acts on,
 * and events come back through the nested Callback.
 */
package com.jalnoren.interfaces;

import com.jalnoren.bean.AdConfigItemBean;

/**
 * An interstitial ad network plug-in: loads, shows and reports its ads.
 */
public interface IAdvertising {
    boolean checkAd(AdConfigItemBean bean);

    boolean initAd(AdConfigItemBean bean, Callback callback);

    void removeCallback(AdConfigItemBean bean, Callback callback);

    boolean isLoaded(AdConfigItemBean bean);

    boolean show(AdConfigItemBean bean, Callback callback);

    String desc();

    /**
     * Takes a position and a size as four ints besides the row; the removal call below takes no
     * row.
     */
    boolean showGameNativeAd(AdConfigItemBean bean, int x, int y, int width, int height, Callback callback);

    void removeGameNativeAd();

    /**
     * Events of the network's ads: advanced native (Un), interstitial (In), rewarded (Rv), loading.
     */
    interface Callback {
        void sendCloseUn(AdConfigItemBean bean);

        void sendClickUn(AdConfigItemBean bean);

        void sendShowUn(AdConfigItemBean bean);

        void sendClickIn(AdConfigItemBean bean);

        void sendCloseIn(AdConfigItemBean bean);

        void sendShowIn(AdConfigItemBean bean);

        void sendClickRv(AdConfigItemBean bean);

        void sendShowRv(AdConfigItemBean bean);

        /**
         * userClosed is passed alongside the row to tell a user close apart.
         */
        void sendCloseRv(AdConfigItemBean bean, boolean userClosed);

        void loadSuccess(AdConfigItemBean bean);

        void loadFailure(AdConfigItemBean bean, String msg);

        /**
         * The only event that carries no row.
         */
        void initAdList();

        void sendUmAdKey(AdConfigItemBean bean, String msg);
    }
}
