/*
 * Chains the startup pop-up windows into one sequence driven by string messages on a single RxBus
 * channel. Each step either opens its window or, when it has nothing to show, posts its own
 * finished message. The subscriber maps each finished message to the next step: insufficient
 * space, then the update check, baby info (which goes straight to the campaign), campaign, welcome
 * insert, and finally the return to the home page. The constructor subscribes before anything can
 * post, and unsubscribeEvents() must be called to drop the registration.
 */
package com.jalnoren.plugin.magicview.startwindows;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.magicview.promotion.data.CampaignDataManager;
import com.jalnoren.plugin.magicview.common.MagicViewSettings;
import com.jalnoren.plugin.magicview.campaign.welcomeInterstitial.WelcomeInterstitialActivity;
import com.jalnoren.plugin.magicview.startwindowslinks.insufficientspace.InsufficientSpaceWindow;
import com.jalnoren.plugins.pao.JalnorenUpdatePao;
import com.jalnoren.plugins.pao.WelcomeInsertPao;
import com.jalnoren.utils.BBLogUtil;
import com.ralbetec.jalnoren.utils.HandlerUtil;
import com.ralbetec.jalnoren.utils.RxBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 描述：控制启动流程中弹窗关联的类
 */
public class StartWindowsLinks {
    /**
     * Channel shared by every step; the constants below are the messages exchanged on it.
     */
    public static final String CHANNEL_NAME = "StartWindowsLinksManger";
    public static final String UPDATE_FINISHED = "finish_update_window";
    public static final String INSUFFICIENT_SPACE_FINISHED = "finish_insufficient_space_window";
    public static final String BABY_INFO_FINISHED = "finish_baby_info_window";
    public static final String CAMPAIGN_FINISHED = "finish_campaign_window";
    public static final String WELCOME_INSERT_FINISHED = "finish_welcome_insert_window";

    private PluginMagicView magicView;
    private Observable<String> eventSubscription;

    public StartWindowsLinks(PluginMagicView magicView) {
        this.magicView = magicView;
        subscribeEvents();
        // The insufficient-space window is not stored, and unsubscribeEvents() only removes this
        // class's own registration.
        new InsufficientSpaceWindow()
                .subscribeEvents();
    }

    private void showWelcomeInsert() {
        if (WelcomeInsertPao.Companion.isReady()) {
            WelcomeInsertPao.Companion.showWelcomeInsert();
        } else {
            RxBus.get().post(CHANNEL_NAME, WELCOME_INSERT_FINISHED);
        }
    }

    /**
     * 开始宝宝信息确认窗口
     */
    public void startBabyInfoWindow() {
        BBLogUtil.e("startBabyInfoWindow");
        //直接转入营销活动流程
        startCampaignWindow();
    }

    /**
     * 开始营销活动窗口
     */
    public void startCampaignWindow() {
        // If there is no cached data under campaign key "1", or campaigns are disabled in
        // settings, the step goes straight to the finished message so the chain continues.
        if (CampaignDataManager.getInstance().getCampaign("1") == null) {
            /*
             * 没有缓存的营销活动窗口数据
             */
            RxBus.get().post(CHANNEL_NAME, CAMPAIGN_FINISHED);
            return;
        }

        if (!MagicViewSettings.isCampaignEnabled()) {
            RxBus.get().post(CHANNEL_NAME, CAMPAIGN_FINISHED);
            return;
        }

        // Any failure while starting the activity, for example when there is no current activity,
        // also posts the finished message instead of stopping the chain.
        try {
            Intent intent = new Intent(App.get().getCurrentAct(), WelcomeInterstitialActivity.class);
            App.get().getCurrentAct().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            RxBus.get().post(CHANNEL_NAME, CAMPAIGN_FINISHED);
        }
    }

    /**
     * 启动更新窗口
     */
    public void startUpdateWindow() {
        //版本更新检测
        if (JalnorenUpdatePao.INSTANCE.isUpdate()) {
            // When an update is due, this method posts no message, so the chain waits here.
            JalnorenUpdatePao.INSTANCE.launchJalnorenUpdate();
        } else {
            //无需更新、转入宝宝信息流程
            startBabyInfoWindow();
        }
    }

    private void subscribeEvents() {
        // Messages are delivered on the main thread. If they arrive faster than they are handled,
        // backpressure drops the extra ones, and errors are only logged.
        eventSubscription = RxBus.get().register(CHANNEL_NAME, String.class);
        eventSubscription
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureDrop()
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        BBLogUtil.e(throwable.getMessage());
                    }
                })
                .subscribe(new WindowEventSubscriber());
    }

    public void unsubscribeEvents() {
        if (eventSubscription != null) {
            RxBus.get().unregister(CHANNEL_NAME, eventSubscription);
        }
    }

    private class WindowEventSubscriber implements Action1<String> {
        @Override
        public void call(final String message) {
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    BBLogUtil.e("startBabyInfoWindow:" + message);
                    // Unknown messages fall through and are ignored. UPDATE_FINISHED and
                    // BABY_INFO_FINISHED both lead on to the campaign step.
                    if (UPDATE_FINISHED.equals(message)) {
                        startBabyInfoWindow();
                    } else if (BABY_INFO_FINISHED.equals(message)) {
                        //宝宝信息窗口完成后、转入营运活动流程
                        startCampaignWindow();
                    } else if (CAMPAIGN_FINISHED.equals(message)) {
                        //营销活动完成后、转入全屏插页流程
                        showWelcomeInsert();
                    } else if (WELCOME_INSERT_FINISHED.equals(message)) {
                        //返回首页
                        PluginMagicView.lastHomePageTime = System.currentTimeMillis();
                        magicView.goBackToHomePage();
                    } else if (INSUFFICIENT_SPACE_FINISHED.equals(message)) {
                        startUpdateWindow();
                    }
                }
            });
        }
    }
}
