/*
 * Serves general device and app commands for the route layer. These include network, memory,
 * storage and system-version queries, toasts, browser and video launch, link sharing, image
 * scaling and cropping, camera and storage permission, notch info, and build-environment lookup.
 * Dispatch runs through one switch on request.method. Each branch reads its named parameters
 * through the base class getters, checks the required ones where it has any, calls PlatformSystem,
 * a Pao plugin or a utils class, and replies with a value or a RouteResult. Action branches reply
 * success once the helper call returns, not when the user-facing action completes. Only the
 * image-scaling branches send RouteResult.error(), and only when an IOException occurs.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.managers.AppKeyManager;
import com.jalnoren.managers.SaveImageToAlbumManager;
import com.jalnoren.plugins.pao.AlbumPao;
import com.jalnoren.plugins.pao.CameraPao;
import com.jalnoren.plugins.pao.ImageCropPao;
import com.jalnoren.plugins.pao.UmengSharePao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.utils.MiniProgramUtils;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.NotchScreenUtil;
import com.jalnoren.utils.SdUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.baseservice.net.BBNetWorkHelper;
import com.ralbetec.jalnoren.utils.RxBus;

import java.io.IOException;

/**
 * Description: 系统相关
 */
public class SystemRouteHandler2 extends BaseRouteHandler {

    /**
     * These are the codes sent by getDomainState, one per domain state name of BBNetWorkHelper.
     */
    private static final String DEV_TYPE = "1";
    private static final String DEBUG_TYPE = "2";
    private static final String PRE_TYPE = "3";
    private static final String RELEASE_TYPE = "4";

    public SystemRouteHandler2(String routeName) {
        super(routeName);
    }

    @Override
    public void handleCommand(RouteRequest request) {
        // The base class handles the request first. An unmatched method name gets no reply from
        // this switch.
        super.handleCommand(request);
        switch (request.method) {
            // 获取网络类型
            case "getNetworkType":
                reportNetworkType();
                break;
            // 打开浏览器
            // 参数：url(String) 链接
            case "openBrowser":
                openBrowser();
                break;
            // 显示 toast
            // 参数：toastStr(String) 弹出内容；isLongToast(boolean) 是否显示时间长一点
            // isForce(boolean) 是否强制显示
            case "showToast":
                showToast();
                break;
            // 播放视频文件
            // 参数：filePath(String) 文件路径
            case "playBoxMovie":
                playBoxMovie();
                break;
            // 添加游戏日志
            // 参数：msg(String) 日志内容；type(int) 日志类型
            case "addGameLog":
                addGameLog();
                break;
            // 给我好评
            // 参数：appKey(String) 应用key
            case "giveMePraise":
                giveMePraise();
                break;
            // 友盟分享（只转发链接）
            // 参数：platform(String) 分享平台
            // url(String) 分享的链接
            // image(String) 图片路径，可选
            // title(String) 标题
            // text(String) 文字描述
            // type(String) 分享的类型，这里填写"link"
            case "share":
                shareLink();
                break;
            //加入QQ群
            case "joinQQGroup":
                joinQQGroup();
                break;
            //判断 png 图片是否完整
            //参数：filePath(String) png文件路径
            case "isCompletePng":
                reportCompletePng();
                break;
            //保存图片到相册
            case "saveImageToAlbum":
                saveImageToAlbum();
                break;
            //打开相册
            case "openAlbum":
                openAlbum();
                break;
            //SD卡读写权限
            case "isCurrentHaveSDCardPermission":
                reportSdCardPermission();
                break;
            //分享到指定平台（已废弃）
            case "shareOne":
                shareOneToPlatform();
                break;
            //通知关闭 WebView
            case "closeWebClick":
                closeWebView();
                break;
            case "getAvailMemory":
                reportAvailMemory();
                break;
            case "getTotalMemory":
                reportTotalMemory();
                break;
            case "getSystemVersion":
                reportSystemVersion();
                break;
            //获取SD卡可用空间（字节）
            case "getSDAvailableSizeByte":
                reportSdAvailableSize();
                break;
            //刘海屏是否存在
            case "hasNotch":
                reportHasNotch();
                break;
            //刘海屏尺寸
            case "getNotchSize":
                reportNotchSize();
                break;
            //打开小程序
            //参数：miniId(String) 小程序的原始Id
            //参数：path(String) 跳转到小程序页面（可不填）
            //参数：type(int) 打开小程序形式
            case "openMiniProgram":
                openMiniProgram();
                break;
            case "hasCameraPermission":
                reportCameraPermission();
                break;
            case "requestCameraPermission":
                requestCameraPermission();
                break;
            case "takePickture":
                takePicture();
                break;
            //图片按照百分比缩放：pathIn 源文件地址，scale 缩放倍数，pathOut 目标文件（也可以和原文件相同）
            case "imageScaleByPercentage":
                scaleImageByPercentage();
                break;
            //图片按照指定大小缩放：pathIn 源文件地址，width 和 height 要缩放的目标大小，pathOut 目标文件（也可以和原文件相同）
            case "imageScaleBySize":
                scaleImageBySize();
                break;
            // 图片裁切
            // 参数：cropPath(String) 裁切后的路径
            // outputX(int) 裁切后的图片的宽（默认300）
            // outputY(int) 裁切后的图片的高（默认300）
            case "imageCrop":
                cropImage();
                break;
            case "requestExternalStoragePermission":
                requestStoragePermission();
                break;
            case "getDomainState":
                reportDomainState();
                break;
            case "supportBundle":
                reportSupportBundle();
                break;
            case "needLimitMemoryUsage":
                reportNeedLimitMemory();
                break;
        }
    }

    /**
     * 打开小程序
     */
    private void openMiniProgram() {

        // The app id comes from AppKeyManager, built from its mWxAppid value together with the
        // "A31" key.
        String wxAppId = AppKeyManager.getValueWithMetadate(AppKeyManager.get().mWxAppid, "A31");
        String miniID = getStringParam("miniId");
        // path falls back to "" and type to 0 when absent. miniId is passed on without a check.
        String path = getStringParamOrDefault("path", "");
        int type = getIntParamOrDefault("type", 0);
        // The reply is the boolean returned by MiniProgramUtils, not a RouteResult.
        this.sendBoolean(MiniProgramUtils.openMiniProgram(App.get(), type, wxAppId, miniID, path));

    }

    /**
     * 分享到平台
     * 参数：platform(int) 分享平台
     * 参数：title(String) 标题
     * 参数：text(String) 文字描述
     * 参数：imagePath(String) 图片路径
     * 参数：url(String) 分享链接
     */
    @Deprecated
    private void shareOneToPlatform() {
        int platform = getIntParam("platform");
        String title = getStringParam("title");
        String text = getStringParam("text");
        String imagePath = getStringParam("imagePath");
        String url = getStringParam("url");
        // All five values are required. A platform of 0 is rejected together with any empty
        // string.
        if (platform == 0 || TextUtils.isEmpty(title) || TextUtils.isEmpty(text) || TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(url)) {
            this.sendResult(RouteResult.paramError());
            return;
        }
        PlatformSystem.shareOne(platform, title, text, imagePath, url, 0, 0);
        this.sendResult(RouteResult.success());
    }

    /**
     * 获取系统版本
     */
    private void reportSystemVersion() {
        // Sends the user-visible Android release string, for example "13", not the numeric API
        // level.
        sendString(Build.VERSION.RELEASE);
    }

    /**
     * 获取域名环境
     */
    private void reportDomainState() {
        String state = "";
        // Maps each known state name to its code. For example, "PRE" gives "3".
        switch (BBNetWorkHelper.getDomainState()) {
            case "DEV":
                state = DEV_TYPE;
                break;
            case "DEBUG":
                state = DEBUG_TYPE;
                break;
            case "PRE":
                state = PRE_TYPE;
                break;
            case "RELEASE":
                state = RELEASE_TYPE;
                break;
            // Any other state name falls back on the build type. A debug app reports "2" and any
            // other build reports "4", so for example an unknown name on a release build gives
            // "4".
            default:
                if (BBHelper.isDebugApp()) {
                    state = DEBUG_TYPE;
                } else {
                    state = RELEASE_TYPE;
                }
                break;
        }
        sendString(state);
    }

    /**
     * 获取手机总内存
     */
    private void reportTotalMemory() {
        // The MemoryInfo is created before the null check. If the service is unavailable, 0 is
        // sent instead, so callers cannot tell that case apart from a reading of zero.
        ActivityManager am = (ActivityManager) App.get().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am == null) {
            this.sendLong(0);
            return;
        }
        am.getMemoryInfo(mi);
        // totalMem is reported by Android in bytes.
        this.sendLong(mi.totalMem);
    }

    /**
     * 获取手机可分配内存
     */
    private void reportAvailMemory() {
        ActivityManager am = (ActivityManager) App.get().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am == null) {
            this.sendLong(0);
            return;
        }
        am.getMemoryInfo(mi);
        // availMem is in bytes too, and it is what the system currently considers available, so it
        // changes from call to call.
        this.sendLong(mi.availMem);
    }

    /**
     * 通知关闭 WebView
     */
    private void closeWebView() {
        // Posts true on the RxBus tag "CLOSE_WEBVIEW". Whatever subscribes to that tag does the
        // closing; this handler only sends the notice.
        RxBus.get().post("CLOSE_WEBVIEW", true);
        this.sendResult(RouteResult.success());
    }

    /**
     * 保存图片到相册
     */
    private void saveImageToAlbum() {
        String filePath = getStringParam("filePath");
        String url = getStringParam("url");
        // A local filePath wins over url when both are given. Only when both are empty does the
        // request get paramError.
        if (!TextUtils.isEmpty(filePath)) {
            // Success is sent right after the save is handed to the manager. Any later result of
            // the save goes through getCallback(), not through this reply.
            SaveImageToAlbumManager.get().saveImageToAlbumWithLocal(filePath, getCallback());
            this.sendResult(RouteResult.success());
        } else if (!TextUtils.isEmpty(url)) {
            SaveImageToAlbumManager.get().saveImageToAlbumWithOnline(url, getCallback());
            this.sendResult(RouteResult.success());
        } else {
            this.sendResult(RouteResult.paramError());
        }
    }

    /**
     * 请求存储权限
     */
    private void requestStoragePermission() {
        AlbumPao.requestExternalStoragePermission();
        this.sendResult(RouteResult.success());
    }

    /**
     * 判断设备是否存在刘海屏
     */
    private void reportHasNotch() {
        this.sendBoolean(NotchScreenUtil.hasNotch(App.get()));
    }

    /**
     * 获取刘海屏尺寸
     */
    private void reportNotchSize() {
        // Replies with the size exactly as NotchScreenUtil returns it; no conversion happens here.
        this.sendInt(NotchScreenUtil.getNotchSize(App.get()));
    }

    /**
     * 是否有相机权限
     */
    private void reportCameraPermission() {
        // CameraPao is reached through its Kotlin companion object, the same way as in the two
        // camera branches below.
        this.sendBoolean(CameraPao.Companion.hasCameraPermission());
    }

    /**
     * 申请相机权限
     */
    private void requestCameraPermission() {
        CameraPao.Companion.requestCameraPermission();
        this.sendResult(RouteResult.success());
    }

    /**
     * 开始拍照
     */
    private void takePicture() {
        CameraPao.Companion.takePickture();
        this.sendResult(RouteResult.success());
    }

    /**
     * 是否有SD卡读写权限
     */
    private void reportSdCardPermission() {
        this.sendBoolean(PlatformSystem.isCurrentHaveSDCardPermission());
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        PlatformSystem.openAlbum();
        this.sendResult(RouteResult.success());
    }

    /**
     * 是否是完整的png
     */
    private void reportCompletePng() {
        String filePath = getStringParam("filePath");
        // A missing path gets paramError rather than a false reply.
        if (TextUtils.isEmpty(filePath)) {
            this.sendResult(RouteResult.paramError());
            return;
        }
        this.sendBoolean(PlatformSystem.isCompletePng(filePath));
    }

    /**
     * 加入群
     */
    private void joinQQGroup() {
        PlatformSystem.joinQQGroup();
        this.sendResult(RouteResult.success());
    }

    /**
     * 分享到第三方平台
     */
    private void shareLink() {
        String platform = getStringParam("platform");
        String title = getStringParam("title");
        String text = getStringParam("text");
        String url = getStringParam("url");
        String image = getStringParam("image");
        String type = getStringParam("type");
        // Only "link" shares are accepted. For example, a type of "image", or a missing platform,
        // gets paramError.
        if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(type) || !"link".equals(type)) {
            this.sendResult(RouteResult.paramError());
            return;
        }
        // url is required. title, text and image are optional and passed on as given.
        if (TextUtils.isEmpty(url)) {
            this.sendResult(RouteResult.paramError());
            return;
        }
        // Note the argument order: platform, url, image, title, text. This differs from the order
        // in which the parameters are read.
        UmengSharePao.share(platform, url, image, title, text);
        this.sendResult(RouteResult.success());
    }

    /**
     * 添加游戏日志
     */
    private void addGameLog() {
        String msg = getStringParam("msg");
        if (TextUtils.isEmpty(msg)) {
            this.sendResult(RouteResult.paramError());
            return;
        }
        // The middle argument is always "0". type comes from getIntParam with no explicit default.
        PlatformSystem.addGameLog(msg, "0", getIntParam("type"));
        this.sendResult(RouteResult.success());
    }

    /**
     * 是否支持 Bundle
     */
    private void reportSupportBundle() {
        // Reads the "SUPPORT_BUNDLE" flag from the app's metadata, with false as the default.
        this.sendBoolean(App.getMetaData().getBoolean("SUPPORT_BUNDLE", false));
    }

    /**
     * 是否需要限制内存
     */
    private void reportNeedLimitMemory() {
        this.sendBoolean(UIUtil.needLimitMemoryUsage());
    }

    /**
     * 我要给好评
     */
    private void giveMePraise() {
        String appKey = getStringParam("appKey");
        if (TextUtils.isEmpty(appKey)) {
            this.sendResult(RouteResult.paramError());
            return;
        }
        PlatformSystem.giveMePraise(appKey);
        this.sendResult(RouteResult.success());
    }

    /**
     * 获取sdCard 可用空间大小
     */
    private void reportSdAvailableSize() {
        // International builds pass 200000000 to SdUtil, and every other build passes 300000000.
        // The reply is the byte count SdUtil returns for that argument.
        if (ApkUtil.isInternationalApp()) {
            this.sendLong(SdUtil.getGameSDAvailableSizeByte(200000000));
            return;
        }
        this.sendLong(SdUtil.getGameSDAvailableSizeByte(300000000));
    }

    /**
     * 播放视频
     */
    private void playBoxMovie() {
        String filePath = getStringParam("filePath");
        if (TextUtils.isEmpty(filePath)) {
            this.sendResult(RouteResult.paramError());
            return;
        }
        PlatformSystem.playBoxMovie(filePath);
        this.sendResult(RouteResult.success());
    }

    /**
     * 显示Toast
     */
    private void showToast() {
        String toastStr = getStringParam("toastStr");
        boolean isLongToast = getBooleanParam("isLongToast");
        boolean isForce = getBooleanParam("isForce");
        if (TextUtils.isEmpty(toastStr)) {
            this.sendResult(RouteResult.paramError());
            return;
        }

        // The two flags choose one of four ToastUtil calls. isForce selects the showToast variants
        // over the toast variants, and isLongToast selects Long over Short. For example,
        // isLongToast true with isForce false calls toastLong.
        if (isLongToast) {
            if (isForce) {
                ToastUtil.showToastLong(toastStr);
            } else {
                ToastUtil.toastLong(toastStr);
            }
        } else {
            if (isForce) {
                ToastUtil.showToastShort(toastStr);
            } else {
                ToastUtil.toastShort(toastStr);
            }
        }
        this.sendResult(RouteResult.success());
    }

    /**
     * 打开浏览器
     */
    private void openBrowser() {
        String url = getStringParam("url");
        if (TextUtils.isEmpty(url)) {
            this.sendResult(RouteResult.paramError());
        } else {
            PlatformSystem.openBrowser(url);
            this.sendResult(RouteResult.success());
        }
    }

    /**
     * 按百分比对图片进行缩放
     */
    private void scaleImageByPercentage() {
        String pathIn = getStringParam("pathIn");
        String pathOut = getStringParam("pathOut");
        double scale = getDoubleParam("scale");
        // Both paths are required, and only a scale of exactly 0 is rejected here. The double is
        // narrowed to float for BitmapUtil, so 0.5 reaches it as 0.5f.
        if (TextUtils.isEmpty(pathIn) || TextUtils.isEmpty(pathOut) || scale == 0) {
            this.sendResult(RouteResult.paramError());
        } else {
            try {
                // Uses App.get().curActivity as the context. On IOException, error is sent before
                // the stack trace is printed.
                BitmapUtil.scaleImage(App.get().curActivity, pathIn, pathOut, (float) scale);
                this.sendResult(RouteResult.success());
            } catch (IOException e) {
                this.sendResult(RouteResult.error());
                e.printStackTrace();
            }
        }
    }

    /**
     * 按指定大小对图片进行缩放
     */
    private void scaleImageBySize() {
        String pathIn = getStringParam("pathIn");
        String pathOut = getStringParam("pathOut");
        double width = getDoubleParam("width");
        double height = getDoubleParam("height");
        // A width or height of exactly 0 is rejected together with any empty path.
        if (TextUtils.isEmpty(pathIn) || TextUtils.isEmpty(pathOut) || width == 0 || height == 0) {
            this.sendResult(RouteResult.paramError());
        } else {
            try {
                // The size is cast to int, which truncates any fraction. For example, a width of
                // 120.9 reaches BitmapUtil as 120.
                BitmapUtil.scaleImage(App.get().curActivity, pathIn, pathOut, (int) width, (int) height);
                this.sendResult(RouteResult.success());
            } catch (IOException e) {
                this.sendResult(RouteResult.error());
                e.printStackTrace();
            }
        }
    }

    /**
     * 图片裁切
     */
    private void cropImage() {
        String cropPath = getStringParam("cropPath");
        int outputX = getIntParamOrDefault("outputX", 300);
        int outputY = getIntParamOrDefault("outputY", 300);
        // cropPath is passed without a check, unlike most paths in this handler. The reply is
        // success as soon as the crop call returns.
        ImageCropPao.Companion.crop(cropPath, outputX, outputY);
        this.sendResult(RouteResult.success());
    }

    /**
     * 获取网络类型
     */
    private void reportNetworkType() {
        // Sends the string from NetUtil unchanged.
        this.sendString(NetUtil.getNetworkType());
    }
}
