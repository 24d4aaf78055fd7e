/*
 * Answers app-market, download, install and launch requests from the game, dispatching in handle
 * on the request's action string. Each action reads its parameters through the inherited getters
 * and rejects missing required values with RouteResult.fail. Otherwise it hands the work to
 * PlatformSystem, the download managers or the market utilities. Several actions also take the
 * request's raw JSON, parse it with Gson into an OpenAppBean and enrich its analysis list before
 * delegating. The channel field of config changes how the availability of a download market is
 * judged.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.analysis.BaseWebViewAnalysis;
import com.jalnoren.bbmodule.system.analysis.GameBusAnalysis;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.managers.DownloadAndInstallApkManager;
import com.jalnoren.plugins.pao.BaseDownloadManagerPao;
import com.jalnoren.plugins.pao.DownloadManagerPao;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BusinessMarketUtil;
import com.jalnoren.utils.MarketUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.UserUtil;
import com.jalnoren.utils.downloadutils.SystemDownloadInfo;
import com.google.gson.Gson;

import java.util.List;

/**
 * Market路由处理类
 */
public class MarketRouteHandler extends BaseRouteHandler {

    public MarketRouteHandler(String name) {
        super(name);
    }

    @Override
    public void handle(RouteRequest request) {
        // The base class sees the request first, so config and the parameter getters are used only
        // after that call.
        super.handle(request);
        // Matching is exact and case-sensitive, and "install" and "installApk" lead to different
        // methods with different parameters.
        switch (request.action) {
            case "getApkVersionCode":
                queryApkVersionCode();
                break;
            case "downloadApk":
                downloadApk();
                break;
            case "installApkWithInfo":
                installApkWithInfo();
                break;
            case "downloadFromServer":
                this.downloadFromServer();
                break;
            case "isAppInstalled":
                isAppInstalled();
                break;
            case "existsApk":
                existsApk();
                break;
            case "checkDownloadMarket":
                checkDownloadMarket();
                break;
            case "isWXInstalled":
                isWXInstalled();
                break;
            case "isQQInstalled":
                isQQInstalled();
                break;
            case "getApkDlProgress":
                getApkDlProgress();
                break;
            case "launchApp":
                launchApp();
                break;
            case "uninstallApp":
                uninstallApp();
                break;
            case "openLink":
                openLink();
                break;
            case "openMarketOrTip":
                openMarketOrTip();
                break;
            case "openOtherMarket":
                openOtherMarket();
                break;
            case "checkXiaoMiMarket":
                checkXiaoMiMarket();
                break;
            case "checkSamsungMarket":
                checkSamsungMarket();
                break;
            case "installApk":
                installApk();
                break;
            case "install":
                this.installApkFile();
                break;
            case "openApp":
                openApp();
                break;
            case "joinQQGroup":
                joinQQGroup();
                break;
            // Unknown actions set no result here.
            default:
                break;
        }
    }

    /**
     * 查询apk版本号
     */
    private void queryApkVersionCode() {
        String appKey = getString("appKey");
        // A missing appKey fails; otherwise the int version code from PlatformSystem is returned.
        if (TextUtils.isEmpty(appKey)) {
            setResult(RouteResult.fail());
            return;
        }

        setInt(PlatformSystem.getApkVersionCode(appKey));
    }

    /**
     * 游戏：下载Apk
     */
    private void downloadApk() {
        String appKey = getString("appKey");
        String url = getString("url");
        String name = getString("shortName");
        // appKey, url and shortName are all required before anything is downloaded.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            setResult(RouteResult.fail());
            return;
        }
        if (config.channel != null) {
            switch (config.channel) {
                case "0":
                    break;
                case "1":
                    break;
                case "2":
                    break;
                case "3":
                    break;
                default:
                    break;
            }
        }

        // The three values become a SystemDownloadInfo, whose OpenAppBean goes to the system
        // download path with null as its second argument; success only means the download was
        // requested.
        BaseDownloadManagerPao.downloadApkForSystem(new SystemDownloadInfo(url, appKey, name).getOpenAppBean(), null);
        setResult(RouteResult.success());
    }

    /**
     * 游戏：根据应用信息安装Apk
     */
    private void installApkWithInfo() {
        String option = getJson();
        String appKey = getString("appKey");
        // The whole request JSON is parsed into the bean, but appKey must also be present at the
        // top level; both are required.
        if (TextUtils.isEmpty(option) || TextUtils.isEmpty(appKey)) {
            setResult(RouteResult.fail());
            return;
        }
        OpenAppBean openAppBean = new Gson().fromJson(option, OpenAppBean.class);

        // Beans of type "33" get their analysis list from GameBusAnalysis before installing, while
        // other types keep what the parsed bean holds.
        if (TextUtils.equals("33", openAppBean.type)) {
            openAppBean.analysisBeanList = GameBusAnalysis.getGameBusAnalysisList(openAppBean);
        }

        // The install runs through the DownloadAndInstallApkManager singleton, and success is
        // reported as soon as it is called.
        DownloadAndInstallApkManager.get().installPublicApk(openAppBean);
        setResult(RouteResult.success());
    }


    /**
     * 游戏：从服务器下载东西，任意格式
     * path：存放路径
     * url：具体的地址
     * suffixName：文件后缀 .apk
     */
    private void downloadFromServer() {
        String path = getString("savePath");
        String url = getString("url");
        String suffixName = getString("suffixName");
        // savePath, url and suffixName are all required, so any empty one fails.
        if (TextUtils.isEmpty(suffixName) || TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            setResult(RouteResult.fail());
            return;
        }
        // null is passed as the last argument, and success only says the download was started.
        DownloadManagerPao.startDownloadFromServer(url, path, suffixName, null);
        setResult(RouteResult.success());
    }

    /**
     * 游戏：判断一批应用是否都已安装
     */
    private void isAppInstalled() {
        List<String> list = getList("appKeys");
        // An absent or empty appKeys list fails; otherwise the per-app installed result from
        // ApkUtil is returned as is.
        if (list == null || list.size() == 0) {
            setResult(RouteResult.fail());
            return;
        }
        setValue(ApkUtil.isInstalleds(list));
    }

    /**
     * 游戏：判断是否有应用商店（渠道为3时，没有应用市场则改为判断是否使用流量）
     */
    private void checkDownloadMarket() {
        // Only channel "3" also accepts traffic use. For example, with no market but traffic in
        // use, the result is true on channel 3 and false elsewhere. A null channel compares
        // unequal and takes the plain market check.
        if (TextUtils.equals("3", config.channel)) {
            setBoolean(PlatformSystem.checkDownloadMarket() || NetUtil.isUseTraffic());
        } else {
            setBoolean(PlatformSystem.checkDownloadMarket());
        }
    }

    /**
     * 游戏：判斷apk文件是否有下載
     */
    private void existsApk() {
        List<String> list = getList("appKeys");
        // Uses the same list check as isAppInstalled, but reports whether each apk has been
        // downloaded rather than installed.
        if (list == null || list.size() == 0) {
            setResult(RouteResult.fail());
            return;
        }
        setValue(ApkUtil.isDownloadeds(list));
    }

    /**
     * 游戏：启动应用
     */
    private void launchApp() {
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            setResult(RouteResult.fail());
            return;
        }
        // isCleanup is read with the getter that takes no default.
        PlatformSystem.launchApp(appKey, getBoolean("isCleanup"));
        setResult(RouteResult.success());
    }

    /**
     * 游戏：安装指定包名的Apk文件
     */
    private void installApkFile() {
        String filePath = getString("filePath");
        String pkg = getString("appKey");
        // filePath and appKey are required, while type is optional and passed through unchecked.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(pkg)) {
            setResult(RouteResult.fail());
            return;
        }
        PlatformSystem.install(filePath, pkg, getString("type"));
        setResult(RouteResult.success());
    }

    /**
     * 游戏：安装应用
     */
    private void installApk() {
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            setResult(RouteResult.fail());
            return;
        }
        // Only the appKey is passed, so PlatformSystem locates the apk from it.
        PlatformSystem.installApk(appKey);
        setResult(RouteResult.success());
    }

    /**
     * 游戏：判断微信是否安装
     */
    private void isWXInstalled() {
        // The answer comes straight from PlatformSystem, and no parameters are read.
        setBoolean(PlatformSystem.isWXInstalled());
    }

    /**
     * 游戏：判断qq是否安装
     */
    private void isQQInstalled() {
        setBoolean(PlatformSystem.isQQInstalled());
    }

    /**
     * 游戏：获取apk下载进度
     */
    private void getApkDlProgress() {
        String appKey = getString("appKey");
        String url = getString("url");
        String savePath = getString("filePath");
        // appKey and url are required but filePath is not; the progress comes back as the string
        // from PlatformSystem.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(url)) {
            setResult(RouteResult.fail());
            return;
        }
        setString(PlatformSystem.getApkDlProgress(url, appKey, savePath));
    }

    /**
     * 游戏：检测是否有小米市场
     */
    private void checkXiaoMiMarket() {
        setBoolean(PlatformSystem.checkXiaoMiMarket());
    }

    /**
     * 游戏：检测是否有三星市场
     */
    private void checkSamsungMarket() {
        // Returns the PlatformSystem check directly, with no parameters read.
        setBoolean(PlatformSystem.checkSamsungMarket());
    }

    /**
     * 游戏：打开链接
     */
    private void openLink() {
        String option = getJson();
        String appKey = getString("appKey");

        // Applies the same JSON-plus-appKey check and type "33" enrichment as installApkWithInfo,
        // then opens the bean through MarketUtil.openRecommendApp.
        if (TextUtils.isEmpty(option) || TextUtils.isEmpty(appKey)) {
            setResult(RouteResult.fail());
            return;
        }
        OpenAppBean openAppBean = new Gson().fromJson(option, OpenAppBean.class);
        if (TextUtils.equals("33", openAppBean.type)) {
            openAppBean.analysisBeanList = GameBusAnalysis.getGameBusAnalysisList(openAppBean);
        }
        MarketUtil.openRecommendApp(openAppBean);
        setResult(RouteResult.success());
    }

    /**
     * 游戏：删除应用
     */
    private void uninstallApp() {
        String appKey = getString("appKey");
        // A missing appKey fails before any uninstall is requested.
        if (TextUtils.isEmpty(appKey)) {
            setResult(RouteResult.fail());
            return;
        }
        PlatformSystem.uninstallApp(appKey);
        setResult(RouteResult.success());
    }

    /**
     * 游戏：打开市场或提示页
     */
    private void openMarketOrTip() {
        String option = getJson();
        String appKey = getString("appKey");

        if (TextUtils.isEmpty(option) || TextUtils.isEmpty(appKey)) {
            setResult(RouteResult.fail());
            return;
        }

        // The parsed bean goes on without the analysis-list enrichment the other JSON actions
        // apply.
        BusinessMarketUtil.openMarketOrTip(new Gson().fromJson(option, OpenAppBean.class));
        setResult(RouteResult.success());
    }

    /**
     * 游戏：调用市场打开应用
     */
    private void openOtherMarket() {
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            setResult(RouteResult.fail());
            return;
        }
        // Only the appKey is passed to PlatformSystem.
        PlatformSystem.openOtherMarket(appKey);
        setResult(RouteResult.success());
    }

    /**
     * 游戏：打开应用
     */
    private void openApp() {
        String option = getJson();
        String appKey = getString("appKey");
        if (TextUtils.isEmpty(option) || TextUtils.isEmpty(appKey)) {
            setResult(RouteResult.fail());
            return;
        }
        OpenAppBean openAppBean = new Gson().fromJson(option, OpenAppBean.class);
        // The parsed bean must carry its own appKey, because the top-level appKey alone is not
        // enough.
        if (TextUtils.isEmpty(openAppBean.appKey)) {
            setResult(RouteResult.fail());
            return;
        }

        //强制允许使用流量打开市场
        openAppBean.isNetUseTrafficToOpenMarket = true;

        // Every bean here gets its analysis list from BaseWebViewAnalysis, whatever its type,
        // replacing any list parsed from the JSON.
        openAppBean.analysisBeanList = BaseWebViewAnalysis.getBaseWebViewAnalysisList(openAppBean);

        BusinessMarketUtil.openApp(openAppBean);
        setResult(RouteResult.success());
    }

    /**
     * 游戏：加入QQ群
     */
    private void joinQQGroup() {
        String groupKey = getString("groupKey");
        if (TextUtils.isEmpty(groupKey)) {
            setResult(RouteResult.fail());
            return;
        }
        // The result follows the boolean from UserUtil, so unlike most actions here a join that
        // does not succeed reports fail.
        boolean isSuccess = UserUtil.joinQQGroup(groupKey);
        if (isSuccess) {
            setResult(RouteResult.success());
        } else {
            setResult(RouteResult.fail());
        }
    }
}
