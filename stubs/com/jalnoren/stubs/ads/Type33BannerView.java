package com.jalnoren.stubs.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the banner view of ad network "33" (a third-party SDK the international banner
 * mediation calls): load answers on the main thread with a solid placeholder block or a no-fill,
 * as AdNetworkStandIn's setting for advertiser "33" says.
 */
public class Type33BannerView extends FrameLayout {

    public interface Listener {
        void onLoaded();

        void onFailed(String msg);

        void onClicked();
    }

    private boolean destroyed;

    public Type33BannerView(Context context) {
        super(context);
    }

    public void load(String appId, String unitId, Listener listener) {
        AdNetworkStandIn.post(() -> {
            if (destroyed) {
                return;
            }
            if (AdNetworkStandIn.fills("33")) {
                addView(AdNetworkStandIn.placeholder(getContext(), "33 " + unitId, 0xFFEF6C00));
                setOnClickListener(v -> {
                    AdNetworkStandIn.record("click 33_" + appId + "_" + unitId);
                    listener.onClicked();
                });
                listener.onLoaded();
            } else {
                listener.onFailed("no fill");
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
