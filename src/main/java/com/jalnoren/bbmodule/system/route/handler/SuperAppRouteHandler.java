/*
 * Handles super-app commands. It launches or downloads an app by its app key with optional jump
 * parameters, stores and returns cached app, group and child-package data through SuperAppPao, and
 * reads two saved values through SpUtil. Commands that need an app key reject an empty one with
 * paramError before any plugin or launcher call. The launch parameters kept under
 * "LAUNCH_APP_PARAMS" are consumed when read: getLaunchAppParams returns them once and blanks the
 * stored value.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugins.pao.SuperAppPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.SpUtil;

/**
 * Description: 超级应用相关
 */
public class SuperAppRouteHandler extends BaseRouteHandler {

    public SuperAppRouteHandler(String routeName) {
        super(routeName);
    }

    @Override
    public void handleCommand(RouteRequest request) {
        // The base class handles the request first. Method names with no matching case get no
        // reply from this switch.
        super.handleCommand(request);
        switch (request.method) {
            //根据 app key 直接打开超级应用
            case "launchAppWithParams":
                launchAppWithParams();
                break;
            // This is a one-shot read: the stored parameters are cleared as they are returned.
            case "getLaunchAppParams":
                takeLaunchAppParams();
                break;
            // 根据 app key 下载超级应用
            case "downloadSuperApp":
                downloadSuperApp();
                break;
            // 设置子包数据
            case "saveChildPackageData":
                saveChildPackageData();
                break;
            //获取缓存的超级应用子包列表
            case "getSuperAppDatas":
                getSuperAppDatas();
                break;
            //获取缓存的超级应用分组数据
            case "getSuperAppGroupData":
                getSuperAppGroupData();
                break;
            //设置超级应用分组数据（data 为 json 字符串）
            case "setSuperAppGroupData":
                setSuperAppGroupData();
                break;
            //获取默认超级应用
            case "getDefaultSuperAppData":
                getDefaultSuperAppData();
                break;
            // Reads the raw string saved under "selfPushSwitchData", with "" as the default when
            // nothing was saved.
            case "getSelfPushSwitchData":
                reportSelfPushSwitchData();
                break;
        }
    }

    /**
     * 获取自推开关数据
     */
    private void reportSelfPushSwitchData() {
        sendString(SpUtil.getString("selfPushSwitchData", ""));
    }

    /**
     * 下载超级应用
     */
    private void downloadSuperApp() {
        String appKey = getStringParam("appKey");
        String params = getStringParam("params");
        // The "position" parameter ends up in OpenAppBean.type.
        String type = getStringParam("position");
        // Only appKey is required. params and position may be null or empty and are copied into
        // the bean unchanged.
        if (TextUtils.isEmpty(appKey)) {
            this.sendResult(RouteResult.paramError());
            return;
        }
        OpenAppBean openAppBean = new OpenAppBean();
        openAppBean.appKey = appKey;
        openAppBean.superAppJumpParams = params;
        openAppBean.type = type;
        SuperAppPao.downloadSuperApp(openAppBean);
        this.sendResult(RouteResult.success());
    }

    /**
     * 获取默认超级应用
     */
    public void getDefaultSuperAppData() {
        // These three getters are public, unlike most of the handlers here. Each sends the string
        // from SuperAppPao unchanged.
        sendString(SuperAppPao.getDefaultSuperAppData());
    }

    /**
     * 获取超级应用分组数据
     */
    public void getSuperAppGroupData() {
        sendString(SuperAppPao.getSuperAppGroupData());
    }

    /**
     * 获取超级应用数据
     */
    public void getSuperAppDatas() {
        sendString(SuperAppPao.getSuperAppDatas());
    }

    /**
     * 设置超级应用分组数据
     */
    public void setSuperAppGroupData() {
        // data is not checked, so an empty or missing value is still passed to SuperAppPao and
        // success is sent.
        String superAppGroupData = getStringParam("data");
        SuperAppPao.setSuperAppGroupData(superAppGroupData);
        this.sendResult(RouteResult.success());
    }

    /**
     * 根据 app key 直接打开超级应用
     */
    private void launchAppWithParams() {
        String appKey = getStringParam("appKey");
        String params = getStringParam("params");
        // params is optional here; only the key must be non-empty.
        if (TextUtils.isEmpty(appKey)) {
            this.sendResult(RouteResult.paramError());
            return;
        }
        ApkUtil.launchSuperAppWithParams(appKey, params);
        this.sendResult(RouteResult.success());
    }

    /**
     * 获取启动参数，并清空已保存的参数
     */
    private void takeLaunchAppParams() {
        // The value is read before it is blanked, so the caller receives the old value. For
        // example, if "x" is stored, the first call sends "x" and a second call sends "" until new
        // parameters are saved.
        String launchAppParams = SpUtil.getString("LAUNCH_APP_PARAMS", "");
        SpUtil.putString("LAUNCH_APP_PARAMS", "");
        sendString(launchAppParams);
    }


    /**
     * 设置子包数据
     */
    private void saveChildPackageData() {
        String appKey = getStringParam("appKey");
        String packageData = getStringParam("params");
        // Both the key and the package data are required. Either one empty gets paramError, and
        // nothing is saved.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(packageData)) {
            this.sendResult(RouteResult.paramError());
            return;
        }
        SuperAppPao.saveChildPackageData(appKey, packageData);
        this.sendResult(RouteResult.success());
    }
}
