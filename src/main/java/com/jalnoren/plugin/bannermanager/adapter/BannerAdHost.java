/*
 * A banner host supplies the View to display and receives destroy, pause and resume calls; the
 * nested helper groups static init, refresh and release methods that take a host.
 */
package com.jalnoren.plugin.bannermanager.adapter;

import android.view.View;

public interface BannerAdHost {

    View getAdView();

    void onDestroy();

    void onPause();

    void onResume();

    final class BannerAdHostUtil {
        public static void init(BannerAdHost host) {

        }

        public static void refresh(BannerAdHost host) {

        }

        public static void release(BannerAdHost host) {

        }
    }
}
