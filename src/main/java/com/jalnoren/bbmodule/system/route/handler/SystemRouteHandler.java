/*
 * Routes system-module commands by their action string to private handlers. Each handler reads
 * request parameters through the base class, queries or changes device, manifest,
 * shared-preference, key-chain, network or permission state, and then either replies a typed value
 * or sets a success or failure result. Most handlers that need a key fail at once when it is
 * empty. The HTTP handlers report success as soon as the request is issued. The real response is
 * delivered later through an observer that carries the caller's platform and callback names.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.os.Build;
import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.app.KeyChainProxy;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.channel.ChannelUtil;
import com.jalnoren.managers.RequestPermissionManager;
import com.jalnoren.plugins.pao.HotFixPao;
import com.jalnoren.plugins.pao.ShutdownPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.HttpUtil;
import com.jalnoren.utils.IntentActionUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.network.BBPlatformRequestObserver;
import com.jalnoren.utils.permissionsutils.PermissionUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.jalnoren.baseservice.net.BBNetWorkHelper;

import java.lang.reflect.Type;
import java.util.Locale;

/**
 * Description:系统模块
 */
public class SystemRouteHandler extends BaseRouteHandler {

    public SystemRouteHandler(String name) {
        super(name);
    }

    @Override
    public void handleCommand(RouteRequest request) {
        // The base handler runs before dispatch, and every handler below reads its parameters
        // through base-class getters.
        super.handleCommand(request);

        // A switch on a String throws NullPointerException for a null action. An action with no
        // case falls to default, and this class sets no result for it.
        switch (request.action) {
            // 系统相关
            case "exit":
                exit();
                break;
            case "isInternationalApp":
                replyIsInternationalApp();
                break;
            case "getMetaData":
                getMetaData();
                break;
            case "getDebug":
                replyDebug();
                break;
            case "getLanguage":
                replyLanguage();
                break;
            case "getDeviceInfo":
                replyDeviceInfo();
                break;
            case "getVersionName":
                replyVersionName();
                break;
            case "getPackageName":
                replyPackageName();
                break;
            case "getCountry":
                replyCountry();
                break;
            case "getLocalMacAddress":
                replyLocalMacAddress();
                break;
            case "isTablet":
                replyIsTablet();
                break;
            case "getDeviceModel":
                replyDeviceModel();
                break;

            case "getCarrier":
                replyCarrier();
                break;
            case "getAndroidId":
                replyAndroidId();
                break;
            case "getOldDeviceId":
                replyOldDeviceId();
                break;
            case "getNewDeviceId":
                replyNewDeviceId();
                break;

            case "getSDTotalSize":
                replySdTotalSize();
                break;
            case "getSDCardAvailaleSize":
                replySdAvailableSize();
                break;
            case "getSDCardPath":
                replySdCardPath();
                break;
            case "getBaseUrl":
                replyBaseUrl();
                break;

            case "getStringForKey":
                getStringForKey();
                break;
            case "setKeyChain":
                setKeyChain();
                break;
            case "getKeyChain":
                getKeyChain();
                break;
            case "deleteKeyChain":
                deleteKeyChain();
                break;

            case "getGUID":
                replyGuid();
                break;
            case "getGamePatchPath":
                replyGamePatchPath();
                break;
            case "exitGameForSuperApp":
                exitGameForSuperApp();
                break;

            case "setSharedPreferences":
                setSharedPreferences();
                break;
            case "getSharedPreferences":
                getSharedPreferences();
                break;
            case "removeSharedPreferences":
                removeSharedPreferences();
                break;
            case "setAKeyChain":
                setAKeyChain();
                break;
            case "getAKeyChain":
                getAKeyChain();
                break;
            case "getAllAKeyChain":
                getAllAKeyChain();
                break;
            case "removeAKeyChainKey":
                removeAKeyChainKey();
                break;
            case "getChannel":
                replyChannel();
                break;
            case "getSchemeUrlParams":
                replySchemeUrlParams();
                break;
            case "jumpToPermissionPage":
                jumpToPermissionPage();
                break;
            case "jumpToApplicationSettingPage":
                jumpToApplicationSettingPage();
                break;
            case "getAiolosServiceCache":
                getAiolosServiceCache();
                break;
            case "getRequest":
                sendGetRequest();
                break;
            case "postRequest":
                sendPostRequest();
                break;
            case "requestPermissions":
                requestPermissions();
                break;
            case "setPreventRecordingScreen":
                setPreventRecordingScreen();
                break;
            case "clearPreventRecordingScreen":
                clearPreventRecordingScreen();
                break;

            default:
                break;

        }
    }

    /**
     * 退出App
     */
    private void exit() {
        PlatformSystem.exit();
        // Success is set only after the exit call returns, so the reply follows the exit request
        // rather than coming before it.
        setResult(RouteResult.success());
    }

    /**
     * 是否是国际版
     */
    private void replyIsInternationalApp() {
        replyBoolean(ApkUtil.isInternationalApp());
    }

    /**
     * 获取AndroidManifest meta-data 参数
     */
    private void getMetaData() {
        // A missing or empty key fails before any metadata lookup, so no typed default is replied
        // for it.
        final String key = getStringParam("key");
        if (TextUtils.isEmpty(key)) {
            setResult(RouteResult.failure());
            return;
        }
        // 参数类型 string int long double boolean
        final String parmType = getParam("parmType", "string").toLowerCase(Locale.ENGLISH);
        // Manifest numbers are kept as Integer or Float, so string, long and double convert the
        // value read. A missing meta-data key replies the default for its type: "", 0 or false.
        final Object value = App.get().METADATA.get(key);
        switch (parmType) {
            case "string":
                // Any stored type is turned into text, so a manifest value of 42 replies "42".
                replyString(value == null ? "" : String.valueOf(value));
                break;
            case "int":
                // The int case reads through the Bundle's typed getter and not through the
                // converted value, so a value stored as another type replies 0.
                replyInt(App.get().METADATA.getInt(key, 0));
                break;
            case "long":
                // For example, with parmType "Long" and a manifest Integer 42, the value is a
                // Number and 42L is replied; a Boolean value replies 0.
                replyLong(value instanceof Number ? ((Number) value).longValue() : 0);
                break;
            case "double":
                replyDouble(value instanceof Number ? ((Number) value).doubleValue() : 0);
                break;
            case "boolean":
                replyBoolean(App.get().METADATA.getBoolean(key, false));
                break;
            // An unrecognised parmType sends no reply and sets no result.
            default:
                break;
        }
    }

    /**
     * 是否是调试状态
     */
    private void replyDebug() {
        replyBoolean(PlatformSystem.getDebug());
    }

    /**
     * 获取语言
     */
    private void replyLanguage() {
        replyString(PlatformSystem.getLanguage());
    }

    /**
     * 获取设备信息
     */
    private void replyDeviceInfo() {
        replyString(PlatformSystem.getDeviceInfo());
    }

    /**
     * 获取版本名
     */
    private void replyVersionName() {
        replyString(PlatformSystem.getVersionName());
    }

    /**
     * 获取包名
     */
    private void replyPackageName() {
        replyString(PlatformSystem.getPackageName());
    }

    /**
     * 获取国家
     */
    private void replyCountry() {
        replyString(PlatformSystem.getCountry());
    }

    /**
     * 获取本地MAC地址
     */
    private void replyLocalMacAddress() {
        replyString(PlatformSystem.getLocalMacAddress());
    }

    /**
     * 是否是平板
     */
    private void replyIsTablet() {
        replyBoolean(PlatformSystem.isTablet());
    }

    /**
     * 获取设备型号
     */
    private void replyDeviceModel() {
        replyString(PlatformSystem.getDeviceModel());
    }


    /**
     * 获取运营商
     */
    private void replyCarrier() {
        replyString(PlatformSystem.getCarrier());
    }

    /**
     * AndroidId
     */
    private void replyAndroidId() {
        replyString(PlatformSystem.getAndroidId());
    }

    /**
     * 旧的设备ID
     */
    private void replyOldDeviceId() {
        replyString(PlatformSystem.getDeviceId());
    }

    /**
     * 新的androidId
     */
    private void replyNewDeviceId() {
        replyString(AiolosAnalytics.get().getAndroidId(App.get()));
    }

    /**
     * SD卡总大小
     */
    private void replySdTotalSize() {
        replyString(PlatformSystem.getSDTotalSize());
    }

    /**
     * SD卡可用大小
     */
    private void replySdAvailableSize() {
        replyString(PlatformSystem.getSDAvailableSize());
    }

    /**
     * 获取SD卡路径
     */
    private void replySdCardPath() {
        replyString(PlatformSystem.getSDCardPath());
    }

    /**
     * 获取BaseUrl
     */
    private void replyBaseUrl() {
        // Only the exact type "1" selects the account URL; "0", a missing type or any other string
        // replies the common URL.
        if ("1".equals(getParam("type", "0"))) {
            replyString(BBNetWorkHelper.getAccountBaseUrl());
        } else {
            replyString(BBNetWorkHelper.getCommonBaseUrl());
        }
    }

    /**
     * 从sp中读取指定类型的数据
     */
    private void getStringForKey() {
        String key = getParam("key", "");
        String parmType = getParam("parmType", "string");
        if (TextUtils.isEmpty(key)) {
            setResult(RouteResult.failure());
            return;
        }
        // The key has already been checked, so only a non-empty key reaches the typed lookups,
        // each with a zero, empty or false default.
        switch (parmType.toLowerCase(Locale.ENGLISH)) {
            case "string":
                replyString(SpUtil.getString(key, ""));
                break;
            case "int":
                replyInt(SpUtil.getInt(key, 0));
                break;
            case "long":
                replyLong(SpUtil.getLong(key, 0));
                break;
            case "double":
                // Shared preferences have no double type, so the stored float is widened to double
                // for the reply.
                replyDouble(SpUtil.getFloat(key, 0));
                break;
            case "boolean":
                replyBoolean(SpUtil.getBoolean(key, false));
                break;
            // As with metadata, an unknown type sends no reply.
            default:
                break;
        }
    }

    /**
     * 存储到KeyChain
     */
    private void setKeyChain() {
        String key = getParam("key", "");
        String value = getParam("value", "");
        // Both key and value must be non-empty here, whereas setSharedPreferences accepts an empty
        // value.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            PlatformSystem.setKeyChain(key, value);
            setResult(RouteResult.success());
        } else {
            setResult(RouteResult.failure());
        }
    }

    /**
     * 从KeyChain读取数据
     */
    private void getKeyChain() {
        String key = getParam("key", "");
        if (TextUtils.isEmpty(key)) {
            setResult(RouteResult.failure());
        } else {
            // The key-chain lookup result is replied as it is, with no default substituted here.
            replyString(PlatformSystem.getKeyChain(key));
        }
    }

    /**
     * 删除KeyChain
     */
    private void deleteKeyChain() {
        String key = getParam("key", "");
        if (TextUtils.isEmpty(key)) {
            setResult(RouteResult.failure());
        } else {
            PlatformSystem.deleteKeyChain(key);
            setResult(RouteResult.success());
        }
    }

    /**
     * 获取guid
     */
    private void replyGuid() {
        replyString(PlatformSystem.getGUID());
    }

    /**
     * 获取补丁地址
     */
    private void replyGamePatchPath() {
        String version = getParam("version", "");
        // Version bookkeeping runs only when the u3d flag is off; with it on, the version
        // parameter is ignored and only the patch path is replied.
        if (!App.get().u3d) {
            if (TextUtils.isEmpty(version)) {
                // An empty version replies an empty path and leaves the stored version untouched.
                replyString("");
                return;
            }
            // 本地没有保存版本号时，通知服务请求热修复信息
            if (TextUtils.isEmpty(SpUtil.getString("game2dversion", ""))) {
                SpUtil.putString("game2dversion", version);
                HotFixPao.startRequestServiceHotFixInfo();
            } else {
                SpUtil.putString("game2dversion", version);
            }
        }
        // The patch path is read after any version update, so it is replied whether or not a
        // hot-fix request was started.
        replyString(HotFixPao.getGamePatchPath());
    }

    /**
     * 退出游戏（超级应用）
     */
    private void exitGameForSuperApp() {
        ShutdownPao.exitGameForSuperApp();
        setResult(RouteResult.success());
    }

    /**
     * 储存到sp中
     */
    private void setSharedPreferences() {
        String key = getParam("key", "");
        String value = getParam("value", "");
        // Only the key is checked; an empty or missing value is stored as "".
        if (TextUtils.isEmpty(key)) {
            setResult(RouteResult.failure());
            return;
        }
        SpUtil.putString(key, value);
        setResult(RouteResult.success());
    }

    /**
     * 获取sp数据
     */
    private void getSharedPreferences() {
        String key = getParam("key", "");
        if (TextUtils.isEmpty(key)) {
            setResult(RouteResult.failure());
            return;
        }
        // An absent key replies "" and not a failure, so callers cannot tell a missing entry from
        // an empty one.
        replyString(SpUtil.getString(key, ""));

    }

    /**
     * 删除 sp 数据
     */
    private void removeSharedPreferences() {
        String key = getParam("key", "");
        if (TextUtils.isEmpty(key)) {
            setResult(RouteResult.failure());
            return;
        }
        SpUtil.remove(key);
        setResult(RouteResult.success());
    }

    /**
     * 存储某个数据到KeyChain
     */
    private void setAKeyChain() {
        String key = getStringParam("key");
        // The value is not checked and is passed on as read, even when it is missing or empty.
        String value = getStringParam("value");

        if (TextUtils.isEmpty(key)) {
            setResult(RouteResult.failure());
        } else {
            // Entries are scoped by the caller's platform, so the same key from two platforms does
            // not collide.
            KeyChainProxy.get().platformPutExtra(key, value, getPlatform());
            setResult(RouteResult.success());
        }
    }

    /**
     * 获取KeyChain下的某个值
     */
    private void getAKeyChain() {
        String key = getStringParam("key");

        if (TextUtils.isEmpty(key)) {
            setResult(RouteResult.failure());
        } else {
            // Reads under the same platform scope used by setAKeyChain, defaulting to "".
            replyString(KeyChainProxy.get().platformGetExtra(key, "", getPlatform()));
        }
    }

    /**
     * 获取所有存储在KeyChain里面的数据
     */
    private void getAllAKeyChain() {
        // Unlike the other key-chain handlers this takes no key and no platform scope, and replies
        // whatever getAllData returns.
        replyString(KeyChainProxy.get().getAllData());
    }

    /**
     * 删除KeyChain里面Platform下的某个数据
     */
    private void removeAKeyChainKey() {
        String key = getStringParam("key");
        if (TextUtils.isEmpty(key)) {
            setResult(RouteResult.failure());
        } else {
            // Removal is limited to the caller's platform scope, and success is set whether or not
            // the key existed.
            KeyChainProxy.get().platformRemoveKey(key, getPlatform());
            setResult(RouteResult.success());
        }
    }

    /**
     * 获取渠道号
     */
    private void replyChannel() {
        replyString(ChannelUtil.getModificationChannel());
    }

    /**
     * 获取通过Scheme传递的参数
     */
    private void replySchemeUrlParams() {
        // The parameters are read and then cleared, so they are handed out once. If "a=1" was
        // stored, the first call replies "a=1" and a second call replies "".
        String schemeUrlParams = SpUtil.getString("SCHEME_URL_PARAMS", "");
        SpUtil.putString("SCHEME_URL_PARAMS", "");
        replyString(schemeUrlParams);
    }

    /**
     * 跳转到系统权限设置页
     */
    private void jumpToPermissionPage() {
        PermissionUtil.jumpToPermissionPage();
        setResult(RouteResult.success());
    }

    /**
     * 跳转应用详情页
     */
    private void jumpToApplicationSettingPage() {
        // The settings intent is started from the application context, not from an activity.
        App.get().startActivity(IntentActionUtil.getAppSettingIntent());
        setResult(RouteResult.success());
    }

    /**
     * 获取本地缓存的 aiolos service数据
     */
    private void getAiolosServiceCache() {
        replyString(AiolosAnalytics.get().getDevInitData());
    }

    /**
     * 发送get网络请求
     */
    private void sendGetRequest() {
        String url = getStringParam("url");
        // The URL is the only required parameter; headers and callback names are passed on even
        // when absent.
        if (TextUtils.isEmpty(url)) {
            setResult(RouteResult.failure());
            return;
        }
        String headers = getStringParam("headers");
        String callbackMethod = getStringParam("callback_method");
        String callbackKey = getStringParam("callback_key");
        // The observer is built before the request is issued, so the response can be routed back
        // to this caller's platform and callback.
        HttpUtil.getRequest(url, headers, createRequestObserver(callbackMethod, callbackKey));
        // Success here only means the request was handed to HttpUtil; its outcome reaches the
        // caller through the observer.
        setResult(RouteResult.success());
    }

    /**
     * 发送post网络请求
     */
    private void sendPostRequest() {
        String url = getStringParam("url");
        if (TextUtils.isEmpty(url)) {
            setResult(RouteResult.failure());
            return;
        }
        String headers = getStringParam("headers");
        // post_params is passed unparsed; its format is left to HttpUtil.
        String postParams = getStringParam("post_params");
        String callbackMethod = getStringParam("callback_method");
        String callbackKey = getStringParam("callback_key");
        // As with GET, the result set next reflects only that the request was sent.
        HttpUtil.postRequest(url, headers, postParams, createRequestObserver(callbackMethod, callbackKey));
        setResult(RouteResult.success());
    }

    /**
     * 请求敏感权限
     */
    public void requestPermissions() {
        // Below API 23 permissions are granted at install time, so there is nothing to request and
        // success is replied at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setResult(RouteResult.success());
            return;
        }

        // The parameter is expected to be a JSON string array, such as
        // ["android.permission.CAMERA"].
        String permissionsStr = getStringParam("permissions");
        if (!TextUtils.isEmpty(permissionsStr)) {
            String[] permissions = null;
            try {
                Type type = new TypeToken<String[]>() {
                }.getType();
                permissions = new Gson().fromJson(permissionsStr, type);
            } catch (JsonSyntaxException exception) {
                // Malformed JSON is only logged; permissions stay null and the default request
                // below is used instead.
                exception.printStackTrace();
            }
            // An empty array, or no current activity, is treated like a missing one and falls
            // through to the default request.
            if (permissions != null && permissions.length != 0 && App.get().getCurAct() != null) {
                // The request goes to the current activity with the manager's request code, so the
                // grant result reaches whichever handler checks that code.
                App.get().getCurAct().requestPermissions(permissions, RequestPermissionManager.REQUEST_CODE);

                // Success is set before the user answers, so it does not mean the permissions were
                // granted.
                setResult(RouteResult.success());
                return;
            }
        }
        // 未指定权限时，请求默认权限
        RequestPermissionManager.requestPermissions(App.get().mainActivity);
        setResult(RouteResult.success());
    }

    /**
     * 禁止录屏
     */
    private void setPreventRecordingScreen() {
        // The flag is applied through UIUtil; success is set once that call returns.
        UIUtil.setPreventRecordingScreen();
        setResult(RouteResult.success());
    }

    /**
     * 取消禁止录屏
     */
    private void clearPreventRecordingScreen() {
        UIUtil.clearPreventRecordingScreen();
        setResult(RouteResult.success());
    }

    /**
     * Builds a fresh observer for each request, binding the current platform and the caller's
     * callback method and key so the asynchronous response is routed back to the right caller.
     */
    private BBPlatformRequestObserver createRequestObserver(String callbackMethod, String callbackKey) {
        BBPlatformRequestObserver bbPlatformRequestObserver = new BBPlatformRequestObserver();
        bbPlatformRequestObserver.setPlatform(getPlatform());
        bbPlatformRequestObserver.setCallbackMethod(callbackMethod);
        bbPlatformRequestObserver.setCallbackKey(callbackKey);
        return bbPlatformRequestObserver;
    }
}
