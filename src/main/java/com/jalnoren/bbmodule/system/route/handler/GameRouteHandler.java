/*
 * Routes game-side actions to the rest screen, video playback, analytics and in-game ad helpers,
 * and replies to each. dispatch selects a method by request.action after the base dispatch has
 * run. Each method reads named parameters through inherited helpers, makes one call, and replies
 * with success, invalidParam, failure or a boolean. showGameNativeAd is the only method that
 * computes anything: it turns fractional coordinates from the caller into pixel values, using the
 * current screen orientation.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.CharacterRestPao;
import com.jalnoren.plugins.pao.MathCustomPao;
import com.jalnoren.plugins.pao.MusicBoxCustomPao;
import com.jalnoren.utils.ApkUtil;
import com.superdo.magina.autolayout.util.LayoutUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:游戏相关路由
 */
public class GameRouteHandler extends BaseRouteHandler {

    public GameRouteHandler(String host) {
        super(host);
    }

    @Override
    protected void dispatch(RouteRequest request) {
        // The base dispatch runs first so the inherited helpers read this request; unlisted
        // actions get no reply here.
        super.dispatch(request);
        switch (request.action) {
            case "showCharactersRest"://显示吉祥物休息页面
                showCharactersRest();
                break;
            case "requestConfigImage"://获取吉祥物配置信息
                requestConfigImage();
                break;
            case "startTrackWith3DLittleGame"://3D课程打开kiki
                trackKikiLaunch();
                break;
            case "playMusicBoxVideo"://快乐时光音乐盒播放视频
                playMusicBoxVideo();
                break;
            case "playMathVideo"://快乐时光数学模块播放视频
                playMathVideo();
                break;
            case "isGameNativeAdLoad"://获取广告是否准备加载
                isGameNativeAdLoad();
                break;
            case "showGameNativeAd"://显示游戏内广告
                showGameNativeAd();
                break;
            case "removeGameNativeAd"://删除游戏内广告
                removeGameNativeAd();
                break;
            case "checkBanner"://banner显示
                checkBanner();
                break;
        }

    }

    /**
     * 吉祥物休息页面-------------------------------------------------------------------------
     */
    public void showCharactersRest() {
        // time defaults to -1 and forceRest to false when absent. Neither is checked, so a missing
        // time reaches CharacterRestPao as -1.
        int playTime = getIntParam("time", -1);
        boolean forceRest = getBooleanParam("forceRest", false);
        String clientInfo = getParam("clientInfo");
        String accessToken = getParam("accessToken");
        // The appId parameter is forwarded in the channelId position.
        String channelId = getParam("appId");
        CharacterRestPao.showRest(playTime, forceRest, clientInfo, accessToken, channelId);
        replyResult(RouteResult.success());
    }

    /**
     * 请求配置图片
     */
    private void requestConfigImage() {
        String appId = getParam("appId");
        String clientInfo = getParam("clientInfo");
        CharacterRestPao.requestConfigImage(appId, clientInfo);
        replyResult(RouteResult.success());
    }

    /**
     * startTrack3DLittleGame
     */
    private void trackKikiLaunch() {
        // The tracked value depends only on whether that package is installed. The package name is
        // the single map key, so each event carries exactly one entry.
        String action = ApkUtil.isInstalled("com.ralbetec.jalnoren.talk2kiki") ? "打开" : "跳转渠道";
        Map<String, String> param = new HashMap<>();
        param.put("com.ralbetec.jalnoren.talk2kiki", action);
        AiolosAnalytics.get().startTrack("ZMT017", param);
        replyResult(RouteResult.success());
    }

    /**
     * playMusicBoxVideo
     */
    private void playMusicBoxVideo() {
        String path = getParam("path");
        // An empty or missing path replies invalidParam and skips playback; playMathVideo applies
        // the same rule.
        if (TextUtils.isEmpty(path)) {
            replyResult(RouteResult.invalidParam());
        } else {
            MusicBoxCustomPao.INSTANCE.playVideo(path);
            replyResult(RouteResult.success());
        }
    }

    /**
     * 播放数学模块的视频
     */
    private void playMathVideo() {
        String path = getParam("path");
        if (TextUtils.isEmpty(path)) {
            replyResult(RouteResult.invalidParam());
        } else {
            MathCustomPao.INSTANCE.playVideo(path);
            replyResult(RouteResult.success());
        }
    }

    /**
     * 获取游戏内的广告是否准备就绪
     */
    private void isGameNativeAdLoad() {
        replyBoolean(AdManagerPao.isGameNativeAdLoad());
    }

    /**
     * 显示游戏内的广告
     */
    private void showGameNativeAd() {
        try {
            // x and y have no default, so a missing one makes parseFloat throw, and that is caught
            // below. width and height default to "0.55" of the screen.
            float x = Float.parseFloat(getParam("x"));
            float y = Float.parseFloat(getParam("y"));
            float w = Float.parseFloat(getStringParam("width", "0.55"));
            float h = Float.parseFloat(getStringParam("height", "0.55"));
            float sw;
            int sh;
            // The inputs are fractions of the screen. In portrait, sw and sh are the configured
            // width and height; in landscape the two are swapped, so sw always follows the
            // horizontal extent.
            if (App.get().isScreenVertical) {
                sw = App.getPhoneConf().getWidth();
                sh = App.getPhoneConf().getHeight();
            } else {
                sw = App.getPhoneConf().getHeight();
                sh = App.getPhoneConf().getWidth();
            }
            // Example on a 1080x1920 portrait configuration with x 0.2, y 0.1 and the default
            // size: left 0.2*1080=216, top 0.1*1920=192, width 0.55*1080=594, height
            // 0.55*1920=1056. Each value goes through LayoutUtil.float2Int, and the boolean from
            // showGameNativeAd is the reply.
            replyBoolean(AdManagerPao.showGameNativeAd(LayoutUtil.float2Int(x * sw), LayoutUtil.float2Int(y * sh), LayoutUtil.float2Int(w * sw), LayoutUtil.float2Int(h * sh)));
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
            replyResult(RouteResult.failure());
        }
    }

    /**
     * 删除游戏内的广告
     */
    private void removeGameNativeAd() {
        AdManagerPao.removeGameNativeAd();
        replyResult(RouteResult.success());
    }

    /**
     * 展示banner
     */
    private void checkBanner() {
        replyBoolean(AdManagerPao.checkBanner());
    }
}
