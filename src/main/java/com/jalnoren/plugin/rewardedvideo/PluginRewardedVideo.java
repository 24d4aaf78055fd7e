/*
 * Wraps the rewarded-video SDK: it loads an ad on init or when configs arrive, shows it on the
 * current activity, and on close reports the reward result to the game and preloads the next ad. A
 * show request that cannot run reports an unrewarded close at once, so that path also gives the
 * game its callbacks.
 */
package com.jalnoren.plugin.rewardedvideo;

import android.app.Activity;
import android.content.Context;

import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IRewardedVideo;
import com.jalnoren.stubs.rewardedvideo.RewardedVideoSdk;
import com.jalnoren.utils.GameCallbackManager;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import java.util.List;

/**
 * International rewarded-video plug-in on the ad SDK. When the video closes the game gets the
 * same callbacks as from the domestic rewarded video: "REWARD_INCENTIVE_VIDEO_BACK" ("TYPE", "1"
 * rewarded or "0") and "REWARD_CALLBACK_CLOSE_NAME". Then the next video loads.
 */
public class PluginRewardedVideo extends BaseAppModule<IRewardedVideo> implements IRewardedVideo {

    public PluginRewardedVideo(Context context) {
        super(context);
    }

    @Override
    protected IRewardedVideo getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.RewardedVideo;
    }

    @Override
    public void initSDK() {
        RewardedVideoSdk.load();
    }

    @Override
    public boolean isPlayRewardedVideo() {
        return RewardedVideoSdk.isLoaded();
    }

    /**
     * The ad back end's rewarded-video configs: a video loads when they list one.
     */
    @Override
    public void initRewardedVideoAd(List<AdConfigItemBean> list) {
        if (list != null && !list.isEmpty()) {
            RewardedVideoSdk.load();
        }
    }

    @Override
    public void playRewardedVideo() {
        Activity activity = App.get().getCurAct();
        // No activity or no loaded ad ends the request right away as not rewarded.
        if (activity == null || !RewardedVideoSdk.isLoaded()) {
            closed(false);
            return;
        }
        // A one-element array so the listener's callbacks can share a mutable flag; it stays false
        // unless onRewarded comes before onClosed.
        boolean[] rewarded = {false};
        RewardedVideoSdk.show(activity, new RewardedVideoSdk.Listener() {
            @Override
            public void onRewarded() {
                rewarded[0] = true;
            }

            @Override
            public void onClosed() {
                closed(rewarded[0]);
            }
        });
    }

    private static void closed(boolean rewarded) {
        // The result callback goes before the close callback, and a new load follows both so the
        // next request can play.
        GameCallbackManager.gameCallback("REWARD_INCENTIVE_VIDEO_BACK", "TYPE", rewarded ? "1" : "0");
        GameCallbackManager.gameCallback("REWARD_CALLBACK_CLOSE_NAME");
        RewardedVideoSdk.load();
    }
}
