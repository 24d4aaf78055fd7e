/*
 * Shows a native ad as an overlay: the constructor inflates the ad layout into this
 * RelativeLayout, sizes and places the ad box, fills its asset views from the provider's NativeAd,
 * reports a show, then hooks the ad's close event. The provider sits in a static field, so each
 * new view replaces the provider of any earlier view, and closeAd releases and clears it. bindAd
 * reads the provider and its ad without null checks, so the provider passed in must already hold a
 * loaded ad.
 */
package com.jalnoren.plugin.admob.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.plugin.admob.R;
import com.jalnoren.plugin.admob.provider.NativeAdProvider;
import com.jalnoren.utils.GameCallbackManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class InterstitialNativeAdView extends RelativeLayout {
    /**
     * Shared by every instance; the constructor sets it and closeAd sets it back to null.
     */
    public static NativeAdProvider nativeAdProvider;

    /**
     * 原生广告插屏视图
     *
     * @param context
     * @param left
     * @param top
     * @param width
     * @param height
     * @param adProvider
     */
    public InterstitialNativeAdView(Context context, int left, int top, int width, int height, NativeAdProvider adProvider) {
        super(context);
        nativeAdProvider = adProvider;
        // The layout must be attached to this view first, since every later findViewById searches
        // it.
        inflate(context, R.layout.plugin_admob_native_ad_view, this);
        layoutContent(left, top, width, height);
        bindAd();
        registerCloseListener();
    }

    /**
     * 内容
     */
    private void layoutContent(int left, int top, int width, int height) {
        View content = findViewById(R.id.cl_content);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        // The game gives an absolute left, so the box is aligned to the left edge in
        // right-to-left layouts too.
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Left and top become margins inside this layout, so left 40 and top 100 place the box 40
        // px from the left edge and 100 px from the top.
        lp.leftMargin = left;
        lp.topMargin = top;
        content.setLayoutParams(lp);
    }

    /**
     * 注册 广告关闭监听器
     */
    private void registerCloseListener() {
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                closeAd();
            }
        };
        // When the ad reports that it was closed, this view closes itself through closeAd.
        nativeAdProvider.setAdListener(adListener);
    }

    /**
     * 关闭广告，通知游戏并从父布局中移除
     */
    public void closeAd() {
        // With the provider already cleared, a second closeAd skips release but still sends the
        // game callback and removes the view if it is attached.
        if (nativeAdProvider != null) {
            nativeAdProvider.sendCloseUn();
            nativeAdProvider.release();
            nativeAdProvider = null;
        }
        GameCallbackManager.gameCallback("CUSTOM_NATIVE_AD_CLOSE");
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) parent;
            vp.removeView(this);
        }
    }

    /**
     * 绑定广告内容
     */
    private void bindAd() {

        NativeAd nativeAd = nativeAdProvider.getNativeAd();

        // This is the cl_content view that layoutContent resized, used here as the NativeAdView
        // that registers the asset views.
        NativeAdView adView = findViewById(R.id.cl_content);

        adView.setMediaView((MediaView) findViewById(R.id.ad_media));
        adView.setHeadlineView(findViewById(R.id.tv_des));
        adView.setCallToActionView(findViewById(R.id.tv_action));
        adView.setIconView(findViewById(R.id.iv_icon));
        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        // A missing call to action is made INVISIBLE and keeps its space, while a missing icon
        // below is made GONE and frees its space.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Called only after the asset views are registered and filled.
        adView.setNativeAd(nativeAd);
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }

        // The show is reported only after every view is bound.
        nativeAdProvider.sendShowUn();
    }
}
