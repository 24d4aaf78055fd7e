/*
 * Opens video pages through VideoOlPao. It either goes to the video home page or to a list chosen
 * by album appKey and category, with looping on unless the caller turns it off. Both actions reply
 * success once the plugin call returns, and only the list variant validates its input.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.plugins.pao.VideoOlPao;

/**
 * Description: 视频相关
 */
public class VideoRouteHandler extends BaseRouteHandler {

    public VideoRouteHandler(String routeName) {
        super(routeName);
    }

    @Override
    public void handleCommand(RouteRequest request) {
        // The base class handles the request first. Unknown names reach the empty default and get
        // no reply from this switch.
        super.handleCommand(request);
        switch (request.method) {
            // 跳转MV首页
            case "playMv":
                playVideoPage();
                break;
            // 跳转指定MV列表
            // 参数：appKey(String) 专辑appKey
            // category(String) 分类名称
            // isCycle(boolean) 是否播放完成后循环播放
            case "playSpecifiedMv":
                playSpecifiedMv();
                break;
            default:
                break;
        }
    }

    /**
     * 播放指定列表页
     */
    private void playSpecifiedMv() {
        String appKey = getStringParam("appKey");
        String category = getStringParam("category");
        // isCycle is true when absent, so looping is on unless the caller sends false.
        boolean isCycle = getBooleanParamOrDefault("isCycle", true);
        // Only appKey is required. category may be null or empty and is passed on as given.
        if (TextUtils.isEmpty(appKey)) {
            this.sendResult(RouteResult.paramError());
            return;
        }
        VideoOlPao.toVideoPage(appKey, category, isCycle);
        this.sendResult(RouteResult.success());
    }

    /**
     * 跳转视频首页
     */
    private void playVideoPage() {
        VideoOlPao.toVideoPage();
        this.sendResult(RouteResult.success());
    }
}
