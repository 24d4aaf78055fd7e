/*
 * Turns download route actions into DownloadManagerPao calls and replies to each. dispatch picks a
 * method by request.action, and each method reads named parameters through the inherited getParam
 * and getBooleanParam helpers, makes one static DownloadManagerPao call, then replies. The two
 * query actions reply with a JSON string built by downloadInfoToJson. Start, pause and cancel
 * reply success as soon as the call returns. The base dispatch has to run before any of these
 * methods, because they read the request only through inherited state.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.plugins.pao.DownloadManagerPao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:下载相关路由
 */
public class DownloadRouteHandler extends BaseRouteHandler {

    public DownloadRouteHandler(String host) {
        super(host);
    }

    @Override
    protected void dispatch(RouteRequest request) {
        // The base dispatch runs first, so the inherited helpers and request field refer to this
        // request. An action missing from the switch gets no reply from this class.
        super.dispatch(request);
        switch (request.action) {
            case "getDownloadInfoByFilePath":
                getDownloadInfoByFilePath();
                break;
            case "getDownloadInfoByUrl":
                getDownloadInfoByUrl();
                break;
            case "startDownload":
                startDownload();
                break;
            case "startApkDownload":
                startApkDownload();
                break;
            case "startSimpleDownload":
                startSimpleDownload();
                break;
            case "startZipDownload"://ZIP下载
                startZipDownload();
                break;
            case "pauseByUrl"://通过URL暂停
                pauseByUrl();
                break;
            case "pauseByFilePath"://通过filePath暂停
                pauseByFilePath();
                break;
            case "cancelByUrl"://取消下载
                cancelByUrl();
                break;
            case "cancelByFilePath"://通过filePath取消下载
                cancelByFilePath();
                break;
        }

    }

    public void getDownloadInfoByFilePath() {
        // A null info is turned into "{}" by downloadInfoToJson, so this action always replies
        // with a JSON object string; getDownloadInfoByUrl does the same.
        BaseDownloadInfo info = DownloadManagerPao.getDownloadInfoByFilePath(getParam("filePath"));
        replyString(downloadInfoToJson(info));
    }

    public void getDownloadInfoByUrl() {

        BaseDownloadInfo info = DownloadManagerPao.getDownloadInfoByUrl(getParam("url"));
        replyString(downloadInfoToJson(info));
    }

    public void startDownload() {
        // The fixed false and null arguments are passed unchanged. Success is replied once the
        // call returns without throwing, whatever the download does afterwards.
        DownloadManagerPao.startDownload(getParam("url"), getParam("title"), getParam("filePath"), getParam("iconUrl"), false, getBooleanParam("restart"), null);
        replyResult(RouteResult.success());
    }

    public void startApkDownload() {
        String id;
        // The id depends only on the caller's channel, not on any parameter. Channels "1", "2" and
        // "3" give "10001", "10002" and "10003"; a null or any other channel, such as "7", gives
        // "10000". The null check comes first, so equals is never called on null.
        String channel = request.channel;
        // 按调用渠道区分下载来源
        if (channel != null) {
            if (channel.equals("1")) {
                id = "10001";
            } else if (channel.equals("2")) {
                id = "10002";
            } else if (channel.equals("3")) {
                id = "10003";
            } else {
                id = "10000";
            }
        } else {
            id = "10000";
        }
        // Among the start actions, only this one reads packageName and the install flag.
        DownloadManagerPao.startDownloadApk(getParam("url"), getParam("title"), getParam("filePath"), getParam("iconUrl"), getParam("packageName"), getBooleanParam("install"), false, getBooleanParam("restart"), id, null);
        replyResult(RouteResult.success());
    }

    public void startSimpleDownload() {
        DownloadManagerPao.startSimpleDownload(getParam("url"), getParam("filePath"), getBooleanParam("restart"), null);
        replyResult(RouteResult.success());
    }

    public void startZipDownload() {
        // Unlike startDownload, the sixth argument here is true, and upZipPath is read only by
        // this action.
        DownloadManagerPao.startDownloadZip(getParam("url"), getParam("title"), getParam("filePath"), getParam("iconUrl"), getParam("upZipPath"), true, getBooleanParam("restart"), null);
        replyResult(RouteResult.success());
    }

    public void pauseByUrl() {
        DownloadManagerPao.pauseByUrl(getParam("url"));
        replyResult(RouteResult.success());
    }

    public void pauseByFilePath() {
        DownloadManagerPao.pauseByFilePath(getParam("filePath"));
        replyResult(RouteResult.success());
    }

    public void cancelByUrl() {
        // deleteFile is forwarded as read; the pause actions take no such flag.
        DownloadManagerPao.cancelByUrl(getParam("url"), getBooleanParam("deleteFile"));
        replyResult(RouteResult.success());
    }

    public void cancelByFilePath() {
        DownloadManagerPao.cancelByFilePath(getParam("filePath"), getBooleanParam("deleteFile"));
        replyResult(RouteResult.success());
    }

    /**
     * Builds the query reply. The id, filePath, url and errorMessage strings are written only when
     * non-empty, while soFarBytes, totalBytes, progress, downloadState and errorCode are always
     * written. Readers must therefore treat the string keys as optional. For example, an info with
     * an empty url and soFarBytes 512 gives JSON with "soFarBytes":512 and no "url" key.
     */
    public String downloadInfoToJson(BaseDownloadInfo info) {
        JSONObject jsonObject = new JSONObject();
        if (info == null) {
            // A null info gives "{}" rather than null, so the reply string is never missing.
            return jsonObject.toString();
        }
        try {

            if (!TextUtils.isEmpty(info.getId())) {
                jsonObject.put("id", info.getId());
            }
            if (!TextUtils.isEmpty(info.getFilePath())) {
                jsonObject.put("filePath", info.getFilePath());
            }
            if (!TextUtils.isEmpty(info.getUrl())) {
                jsonObject.put("url", info.getUrl());
            }

            jsonObject.put("soFarBytes", info.getSoFarBytes());
            jsonObject.put("totalBytes", info.getTotalBytes());
            jsonObject.put("progress", info.getProgress());
            jsonObject.put("downloadState", info.getDownloadState());
            jsonObject.put("errorCode", info.getErrorCode());
            if (!TextUtils.isEmpty(info.getErrorMessage())) {
                jsonObject.put("errorMessage", info.getErrorMessage());
            }

        } catch (JSONException e) {
            // A JSONException is only logged. Keys put before it stay in the object, so a partly
            // filled JSON string can still be returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
