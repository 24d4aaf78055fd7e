/*
 * Maps recording-evaluation commands onto static calls of SoundEvaluationPao: engine setup, record
 * permission, the recording itself, playback of the recording and teardown. Unlike its sibling
 * handlers, it extends SystemRouteHandler, and it runs that class's handling before dispatching.
 * Almost every action forwards to the plugin and replies with success at once. A success reply
 * therefore means the plugin was called, not that recording, evaluation or playback has finished.
 * Only start validates its input and rejects a missing sound name. The three queries reply with
 * the plugin's current boolean or path value.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.plugins.pao.SoundEvaluationPao;

/**
 * Description: 录音评测
 */
public class SoundEvaluationRouteHandler extends SystemRouteHandler {

    public SoundEvaluationRouteHandler(String routeName) {
        super(routeName);
    }

    @Override
    public void handleCommand(RouteRequest request) {
        // Runs the SystemRouteHandler handling before this switch. An unmatched method name gets
        // no reply from the switch.
        super.handleCommand(request);
        switch (request.method) {
            // 初始化录音评测引擎
            // 参数：可为空
            case "init":
                initEvaluation();
                break;
            // 录音评测是否可用
            case "isEnable":
                reportEnabled();
                break;
            //是否有录音权限
            case "isHasRecordPermission":
                reportRecordPermission();
                break;
            //请求录音权限
            case "requestRecordAudioPermssion":
                requestRecordPermission();
                break;
            // 开始录音评测
            // 参数：不可为空
            case "start":
                startEvaluation();
                break;
            // 停止录音
            case "stop":
                stopEvaluation();
                break;
            // 取消录音及评测
            case "cancel":
                cancelEvaluation();
                break;
            // 播放录音
            case "playBack":
                playBackRecording();
                break;
            // 停止播放录音
            case "stopPlayBack":
                stopPlayBack();
                break;
            // 释放评测
            case "release":
                releaseEvaluation();
                break;
            // 获取录音存放路径
            case "getSoundPath":
                reportSoundPath();
                break;
        }
    }

    /**
     * 请求录音权限
     */
    private void requestRecordPermission() {
        // Success is sent as soon as the request is issued. The user's answer has to be read later
        // through isHasRecordPermission.
        SoundEvaluationPao.requestRecordAudioPermssion();
        this.sendResult(RouteResult.success());
    }

    /**
     * 是否有录音权限
     */
    private void reportRecordPermission() {
        // Replies with the plugin's current permission state, so calling this right after
        // requestRecordAudioPermssion may still report the state from before the user answered.
        this.sendBoolean(SoundEvaluationPao.isHasRecordPermission());
    }

    /**
     * 释放评测
     */
    private void releaseEvaluation() {
        SoundEvaluationPao.release();
        this.sendResult(RouteResult.success());
    }

    /**
     * 停止播放录音
     */
    private void stopPlayBack() {
        SoundEvaluationPao.stopPlayBack();
        this.sendResult(RouteResult.success());
    }

    /**
     * 播放录音
     */
    private void playBackRecording() {
        SoundEvaluationPao.playBack();
        this.sendResult(RouteResult.success());
    }

    /**
     * 取消录音及评测
     */
    private void cancelEvaluation() {
        SoundEvaluationPao.cancel();
        this.sendResult(RouteResult.success());
    }

    /**
     * 停止录音
     */
    private void stopEvaluation() {
        SoundEvaluationPao.stop();
        this.sendResult(RouteResult.success());
    }

    /**
     * 开始录音评测
     */
    private void startEvaluation() {
        // Takes the first string parameter, not a named one, as the sound name.
        String soundName = getFirstStringParam();
        // A null or empty name gets paramError, and the plugin is not started.
        if (TextUtils.isEmpty(soundName)) {
            this.sendResult(RouteResult.paramError());
            return;
        }
        SoundEvaluationPao.start(soundName);
        this.sendResult(RouteResult.success());
    }

    /**
     * 初始化录音评测引擎
     */
    private void initEvaluation() {
        // Unlike start, a missing value here is not an error.
        String soundPath = getFirstStringParam();
        // Null and empty both collapse to "", so the plugin never receives null. For example, a
        // request with no parameter ends in init("").
        if (TextUtils.isEmpty(soundPath)) {
            SoundEvaluationPao.init("");
        } else {
            SoundEvaluationPao.init(soundPath);
        }
        // Init always replies success, whichever branch ran.
        this.sendResult(RouteResult.success());
    }

    /**
     * 录音评测是否可用
     */
    private void reportEnabled() {
        this.sendBoolean(SoundEvaluationPao.isEnable());
    }

    /**
     * 获取录音存放路径
     */
    private void reportSoundPath() {
        sendString(SoundEvaluationPao.getSoundPath());
    }

}
