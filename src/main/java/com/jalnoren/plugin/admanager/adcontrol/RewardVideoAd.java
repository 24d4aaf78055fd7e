/*
 * Manages the reward-video ad: it gates every entry point on the region, switch and active-day
 * checks, hands the config list to RewardVideoFlow to load, and shows the video when the flow
 * holds a valid ad. Every outcome reaches the game through notifyGameClosed, which first sends the
 * reward result and then the close event. The static awarded flag is cleared before each show, set
 * from outside through setAwarded, and read by closeReward. A network-only refusal is rate-limited
 * to one attempt per 800 ms.
 */
package com.jalnoren.plugin.admanager.adcontrol;

import com.jalnoren.app.App;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.plugin.admanager.R;
import com.jalnoren.plugin.admanager.banner.RewardVideoFlow;
import com.jalnoren.plugin.admanager.banner2.AdSwitches;
import com.jalnoren.plugin.admanager.banner2.SoundPlayer;
import com.jalnoren.plugin.admanager.banner.AliveDayManager;
import com.jalnoren.plugins.pao.VerifyPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.GameCallbackManager;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.listeners.VerifyListener;

import java.util.List;

import jonathanfinerty.once.Once;

/**
 * 激励视频
 */
public final class RewardVideoAd {

    /**
     * Static, so the singleton and RewardVerifyListener read and write the same flag; closeReward
     * reports it as the reward result.
     */
    private static boolean awarded;//是否完整的观看完视频
    private static String closeCallbackKey;
    private static String rewardBackKey;
    private static String typeKey;
    private static String startPlayKey;

    /**
     * Eager singleton; the private constructor fills the static callback keys, so they are set
     * before any getter can be called.
     */
    public static final RewardVideoAd INSTANCE = new RewardVideoAd();

    private RewardVideoAd() {
        rewardBackKey = "REWARD_INCENTIVE_VIDEO_BACK";
        closeCallbackKey = "REWARD_CALLBACK_CLOSE_NAME";
        startPlayKey = "REWARD_START_PLAY_VIDEO";
        typeKey = "TYPE";
    }

    public final void loadConfigList(List<AdConfigItemBean> adConfigData) {
        // When the checks fail, the list is dropped without loading; a null list is ignored as
        // well.
        if (!checkRewardAvailable()) {
            return;
        }
        if (adConfigData != null) {
            RewardVideoFlow.INSTANCE.setAdList(adConfigData);
            RewardVideoFlow.INSTANCE.load();
        }
    }

    /**
     * 是否已经准备好
     */
    public final boolean isRewardReady() {
        // Each refused or not-ready call is a plain false, with no callback to the game.
        if (!checkRewardAvailable()) {
            return false;
        } else if (!RewardVideoFlow.INSTANCE.isAdValid()) {
            // A missing or invalid ad starts a new load, so a later call can report ready.
            RewardVideoFlow.INSTANCE.load();
            return false;
        } else {
            return true;
        }
    }

    public final String getCloseCallbackKey() {
        return closeCallbackKey;
    }

    public final boolean isAwarded() {
        return awarded;
    }

    public final void closeReward() {
        // Sends the result first, then plays the failure sound and toast only when no reward was
        // earned.
        notifyGameClosed(awarded);
        handleNotAwarded(awarded);
    }

    public final String getStartPlayKey() {
        return startPlayKey;
    }


    public final String getTypeKey() {
        return typeKey;
    }

    public final String getRewardBackKey() {
        return rewardBackKey;
    }

    public final void setAwarded(boolean awarded) {
        this.awarded = awarded;
    }

    //没奖励给提示
    private final void handleNotAwarded(boolean isAwarded) {
        if (!isAwarded) {
            SoundPlayer.INSTANCE.playAdAwardFailedSound();
            SoundPlayer.INSTANCE.showRewardFailureToast();
        }
    }

    //网络判断
    public final void showReward(boolean needNetwork, boolean needWifi) {
        if (!checkRewardAvailable()) {
            notifyGameClosed(false);
            return;
        }
        // The key is this singleton's default toString, so all callers share one 800 ms window;
        // the second of two taps 500 ms apart is refused with a false close.
        if (Once.beenDone(800L, toString())) {//频控:800ms
            notifyGameClosed(false);
            return;
        }
        // Marked before the network checks, so a refused attempt also starts a new window.
        Once.markDone(toString());
        // The network check comes before the Wi-Fi check; with no network, the Wi-Fi prompt is
        // never shown.
        if (needNetwork && !NetUtil.isNetActive()) {//判断网络情况
            ToastUtil.showToastShort(App.get().getString(R.string.no_network));
            SoundPlayer.INSTANCE.playNoNetSound();
            notifyGameClosed(false);
        } else if (needWifi && NetUtil.isUseTraffic()) {//非wifi弹出来提醒对象
            ToastUtil.showToastShort(App.get().getString(R.string.no_wifi));
            SoundPlayer.INSTANCE.playNotWifiSound();
            // The verify prompt can still start the video later through RewardVerifyListener, but
            // the game has already been sent a false result and a close on the next line.
            VerifyPao.showVerify(6, 10014, "激励视频", new RewardVerifyListener());
            notifyGameClosed(false);
        } else {
            if (isRewardReady()) {
                // Cleared so a result from an earlier show cannot carry over to this one.
                awarded = false;
                RewardVideoFlow.INSTANCE.show();
            } else {
                notifyGameClosed(false);
            }

        }
    }

    /**
     * Checks run in order (international build, reward switch, active-day limit) and the first
     * failure is logged and returns false.
     */
    private final boolean checkRewardAvailable() {
        if (ApkUtil.isInternationalApp()) {
            BBLogUtil.ad("「激励视频」 检查状态，是国际化产品");
            return false;
        } else if (!AdSwitches.isRewardSwitchOn()) {
            BBLogUtil.ad("「激励视频」 检查状态，「激励视频开关」关闭");
            return false;
        } else if (!AliveDayManager.INSTANCE.getRewardCanShow()) {
            BBLogUtil.ad("「激励视频」 检查状态，未达到活跃天数的限制");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 激励视频关闭的时候执行Notify操作
     * 通知激励视频结束
     *
     * @param isAward 是否获取到奖励
     */
    public final void notifyGameClosed(boolean isAward) {
        BBLogUtil.ad("「激励视频」 closeAd isAward :" + isAward);
        // Sends type "1" when rewarded and "0" otherwise, then the bare close key.
        GameCallbackManager.gameCallback(rewardBackKey, typeKey, isAward ? "1" : "0");
        GameCallbackManager.gameCallback(closeCallbackKey);
    }

    /**
     * Used only by the Wi-Fi prompt in showReward; on success it shows the video without calling
     * isRewardReady again.
     */
    public static final class RewardVerifyListener implements VerifyListener {

        @Override
        public void verifySuccessful() {
            // Cleared before this show too, as in showReward.
            awarded = false;
            RewardVideoFlow.INSTANCE.show();
        }

        /**
         * Failure and cancel do nothing, since showReward has already closed the attempt for the
         * game.
         */
        @Override
        public void verifyFailure(boolean isCancel) {
        }
    }
}
