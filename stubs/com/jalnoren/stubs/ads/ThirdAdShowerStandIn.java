/*
 * Answers every ad request with a placeholder block. A load posts to the main thread and asks
 * AdNetworkStandIn whether the advertiser type fills, then hands the request listener a
 * PlaceholderAd or a no-fill message. The interstitial, exit ad and pre-roll each keep one ready
 * flag. Their preload sets it, and the interstitial and pre-roll shows clear it. Every support and
 * check call returns true. Shows, clicks and closes go to AdNetworkStandIn's event list, each
 * tagged as advertiser type, app id and unit id joined by underscores.
 */
package com.jalnoren.stubs.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.ad.BBADListener;
import com.jalnoren.ad.BBADRequest;
import com.jalnoren.ad.BBADRequestListener;
import com.jalnoren.ad.BBADResponse;
import com.jalnoren.ad.BBADRewordListener;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.bean.AdShutdownBean;
import com.jalnoren.interfaces.IInterstitialCallback;
import com.jalnoren.interfaces.IShutdownAdCallback;
import com.jalnoren.plugins.interfaces.IAdRequest;
import com.jalnoren.plugins.interfaces.IDomesticInterstitial;
import com.jalnoren.plugins.interfaces.IShutdownAd;
import com.jalnoren.plugins.interfaces.IThirdAdShower;
import com.jalnoren.plugins.interfaces.IVideoPatchPre;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.util.List;

/**
 * Stand-in for the "ThirdAdShower" plug-in, i.e. the third-party ad network SDKs (TopOn and the
 * other domestic networks) the waterfalls request: each load answers on the main thread with a
 * placeholder ad (a solid block) or a no-fill, as {@link AdNetworkStandIn#setFill} sets; shown
 * ads report exposure, click and close through the listeners they were given and record them in
 * {@link AdNetworkStandIn#events()}. It serves banner, splash and rewarded-video requests, the
 * domestic interstitial, the exit ad and the video pre-roll.
 */
public class ThirdAdShowerStandIn extends BaseAppModule<ThirdAdShowerStandIn.Impl> {
    private final Impl impl;

    public ThirdAdShowerStandIn(Context context) {
        super(context);
        impl = new Impl(context);
    }

    @Override
    protected Impl getModuleImpl() {
        return impl;
    }

    @Override
    public String getModuleName() {
        return "ThirdAdShower";
    }

    private static String tag(AdConfigItemBean bean) {
        return bean.getAdvertiserType() + "_" + bean.getAdAppId() + "_" + bean.getAdUnitId();
    }

    public static class Impl implements IThirdAdShower, IAdRequest, IDomesticInterstitial, IShutdownAd, IVideoPatchPre {
        private final Context context;
        private boolean interstitialReady;
        private boolean shutdownReady;
        private boolean videoPatchReady;

        Impl(Context context) {
            this.context = context;
        }

        @Override
        public BBADRequest getAdImpl(AdConfigItemBean bean) {
            return (config, requestListener, adListener) -> {
                adListener.onADRequest();
                AdNetworkStandIn.post(() -> {
                    if (AdNetworkStandIn.fills(config.getAdvertiserType())) {
                        requestListener.onADRequestSucceed(new PlaceholderAd(context, config));
                    } else {
                        requestListener.onADRequestFail("no fill " + tag(config));
                    }
                });
            };
        }

        @Override
        public boolean isAdSupport(AdConfigItemBean bean) {
            return true;
        }

        @Override
        public View createBannerView(BBADResponse response, BBADResponse second) {
            return ((PlaceholderAd) response).view;
        }

        @Override
        public View createBannerB3View(BBADResponse response, BBADResponse second) {
            return ((PlaceholderAd) response).view;
        }

        @Override
        public View createSplashView(BBADResponse response) {
            return ((PlaceholderAd) response).view;
        }

        @Override
        public boolean isDomesticInterstitialReady() {
            return interstitialReady;
        }

        @Override
        public void preloadDomesticInterstitial(AdConfigItemBean bean, IInterstitialCallback callback) {
            AdNetworkStandIn.post(() -> {
                interstitialReady = AdNetworkStandIn.fills(bean.getAdvertiserType());
                if (interstitialReady) {
                    callback.loadSuccess(bean.getAdvertiserType(), tag(bean));
                } else {
                    callback.loadFailure(bean.getAdvertiserType(), "no fill");
                }
            });
        }

        @Override
        public void showDomesticInterstitial(AdConfigItemBean bean, android.app.Activity activity, IInterstitialCallback callback) {
            interstitialReady = false;
            AdNetworkStandIn.record("show " + tag(bean));
            callback.sendShowCb(bean.getAdvertiserType(), tag(bean));
            AdNetworkStandIn.post(() -> {
                AdNetworkStandIn.record("close " + tag(bean));
                callback.sendCloseCb(bean.getAdvertiserType(), tag(bean));
            });
        }

        @Override
        public boolean checkDomesticInterstitial(AdConfigItemBean bean) {
            return true;
        }

        @Override
        public boolean checkShutdownAd(AdConfigItemBean bean) {
            return true;
        }

        @Override
        public AdShutdownBean getShutdownAdView(AdConfigItemBean bean, IShutdownAdCallback callback) {
            AdNetworkStandIn.record("show " + tag(bean));
            callback.sendShowCb(bean.getAdvertiserType(), tag(bean));
            return new AdShutdownBean(AdNetworkStandIn.placeholder(context, "exit ad " + tag(bean), 0xFF7B1FA2));
        }

        @Override
        public boolean isShutdownAdReady() {
            return shutdownReady;
        }

        @Override
        public void preloadShutdownAd(AdConfigItemBean bean, IShutdownAdCallback callback) {
            AdNetworkStandIn.post(() -> {
                shutdownReady = AdNetworkStandIn.fills(bean.getAdvertiserType());
                if (shutdownReady) {
                    callback.loadSuccess(bean.getAdvertiserType(), tag(bean));
                } else {
                    callback.loadFailure(bean.getAdvertiserType(), "no fill");
                }
            });
        }

        @Override
        public boolean isVideoPatchPreRead() {
            return videoPatchReady;
        }

        @Override
        public View getVideoPatchPreAdView(AdConfigItemBean bean, IInterstitialCallback callback) {
            videoPatchReady = false;
            AdNetworkStandIn.record("show " + tag(bean));
            callback.sendShowCb(bean.getAdvertiserType(), tag(bean));
            return AdNetworkStandIn.placeholder(context, "pre-roll " + tag(bean), 0xFF00796B);
        }

        @Override
        public void preloadVideoPatchPre(AdConfigItemBean bean, IInterstitialCallback callback) {
            AdNetworkStandIn.post(() -> {
                videoPatchReady = AdNetworkStandIn.fills(bean.getAdvertiserType());
                if (videoPatchReady) {
                    callback.loadSuccess(bean.getAdvertiserType(), tag(bean));
                } else {
                    callback.loadFailure(bean.getAdvertiserType(), "no fill");
                }
            });
        }

        @Override
        public boolean checkVideoPatchPre(AdConfigItemBean bean) {
            return true;
        }
    }

    /**
     * A loaded placeholder ad: a solid block; exposure and click go to its listener, a rewarded
     * video plays to its end at once and awards (unless set not to).
     */
    static class PlaceholderAd extends BBADResponse {
        transient View view;
        private final String tag;
        private final String advertiserType;
        private boolean destroyed;

        PlaceholderAd(Context context, AdConfigItemBean bean) {
            initData(bean);
            tag = tag(bean);
            advertiserType = bean.getAdvertiserType();
            title = "placeholder " + tag;
            view = AdNetworkStandIn.placeholder(context, title, 0xFF1565C0);
            view.setOnClickListener(v -> onThridHandleClick(v));
        }

        @Override
        public void onThridHandleClick(View view) {
            AdNetworkStandIn.record("click " + tag);
            if (getBbADListener() != null) {
                getBbADListener().onADClick();
            }
        }

        @Override
        public void onExplore(ViewGroup rootView, List<View> clickViews) {
            AdNetworkStandIn.record("show " + tag);
            if (getBbADListener() != null) {
                getBbADListener().onADExposure();
            }
        }

        @Override
        public void preRender() {
            if (getBbADListener() != null) {
                getBbADListener().onADCreate();
            }
        }

        @Override
        public void playReword() {
            BBADListener listener = getBbADListener();
            AdNetworkStandIn.record("show " + tag);
            if (listener == null) {
                return;
            }
            listener.onADExposure();
            AdNetworkStandIn.post(() -> {
                if (listener instanceof BBADRewordListener && AdNetworkStandIn.awards(advertiserType)) {
                    ((BBADRewordListener) listener).onVideoComplete();
                    ((BBADRewordListener) listener).onADRewordSucceed();
                }
                AdNetworkStandIn.record("close " + tag);
                listener.onADDismiss();
            });
        }

        @Override
        public boolean isValidity() {
            return !destroyed;
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }
}
