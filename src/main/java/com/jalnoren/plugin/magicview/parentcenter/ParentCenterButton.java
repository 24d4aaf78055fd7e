/*
 * Drives the image button that opens the parent center on the welcome screen. The constructor
 * hides it, wires the touch handling and shifts it away from a screen notch. show() reveals it
 * only once the welcome screen has been shown. A released touch either opens the privacy agreement
 * page, when the channel requires it, or requests an ad and opens a verification dialog. Every
 * release also sends an analytics event.
 */
package com.jalnoren.plugin.magicview.parentcenter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalnoren.app.App;
import com.jalnoren.channel.ChannelUtil;
import com.jalnoren.managers.WebAgreementManager;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.magicview.common.MagicViewSettings;
import com.jalnoren.plugin.magicview.common.MagicViewState;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.NotchScreenUtil;
import com.superdo.magina.autolayout.util.LayoutUtil;

/**
 * 描述：家长中心开关
 */
public class ParentCenterButton {
    private ImageView view;
    private Context context;

    public ParentCenterButton(ImageView view) {
        this.view = view;
        // Starts hidden, and only show() makes it visible.
        this.view.setVisibility(View.GONE);
        this.context = view.getContext();

        bindTouchListener();
        //全面屏处理
        if (NotchScreenUtil.hasNotch(context)) {
            // On notched screens the notch unit size goes into a different margin argument for
            // landscape and for portrait; any other direction value leaves the layout unchanged.
            if (MagicViewState.getNotchDirection() == Configuration.ORIENTATION_LANDSCAPE) {
                LayoutUtil.adapterView4RL(view, 0, 0, 0, 0, NotchScreenUtil.getNotchUnitSize(context), 0);
            } else if (MagicViewState.getNotchDirection() == Configuration.ORIENTATION_PORTRAIT) {
                LayoutUtil.adapterView4RL(view, 0, 0, 0, NotchScreenUtil.getNotchUnitSize(context), 0, 0);
            }
        }
    }

    private void bindTouchListener() {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Down enlarges the button to 110%. Up and cancel both restore 100%, but only up
                // triggers the action, so a cancelled gesture does nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setScaleX(1.1f);
                    view.setScaleY(1.1f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                    // The analytics event below is sent after either branch.
                    if (ChannelUtil.showPreInstallAgreement()) {
                        //按渠道分离使用协议
                        if (App.get().isScreenVertical) {
                            WebAgreementManager.toPrivacyAgreementV(App.get().getCurAct());
                        } else {
                            WebAgreementManager.toPrivacyAgreementH(App.get().getCurAct());
                        }
                    } else {
                        //广告
                        BBAdSystemPao.requestParentCenterAd();
                        //验证
                        VerifyPao.showVerify(2, PluginMagicView.VERIFY_PARENT_CENTER, "家长中心", App.get().isScreenVertical ? 1 : 2, PluginMagicView.verifyListener(PluginMagicView.VERIFY_PARENT_CENTER));
                    }

                    //友盟数据统计
                    UmengAnalytics.get().sendEventWithMap("22A85E02FCB8911F432EBF38FE4227C0", "欢迎页面", MagicViewState.getAnalyticsParams());
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setScaleX(1.0f);
                    view.setScaleY(1.0f);
                }
                // Consuming every event, including down, keeps the following up or cancel events
                // coming to this listener.
                return true;
            }
        });
    }


    public void show() {
        // If the welcome screen has not been shown yet, the button stays gone and no show event is
        // recorded.
        if (MagicViewSettings.isWelcomeShown()) {
            view.setVisibility(View.VISIBLE);
            //友盟数据统计
            UmengAnalytics.get().sendEventWithMap("723EAF9CB939EC29E99B02742C3FD6B5", "欢迎页面", MagicViewState.getAnalyticsParams());
        } else {
            hide();
        }
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }
}
