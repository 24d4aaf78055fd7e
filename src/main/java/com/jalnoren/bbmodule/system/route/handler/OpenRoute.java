/*
 * Opens external or in-app screens for four route actions: an ACTION_VIEW browser intent, a
 * campaign web view, a recommended app, or a plain web view. Each action requires url and reports
 * its absence with RouteResult.missingParam(). The other parameters are copied into beans or
 * arguments unchecked. Opening a recommended app also builds its analysis list and sends a
 * tracking event before handing the bean to MarketUtil.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.base.webview.PushWebViewActivity;
import com.jalnoren.bbmodule.system.analysis.GameBusAnalysis;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.bean.CampaignBean;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.plugins.pao.WebViewPao;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.MarketUtil;

import java.util.HashMap;
import java.util.Map;

public class OpenRoute extends BaseRouteHandler {

    public OpenRoute(String moduleName) {
        super(moduleName);
    }

    @Override
    public void handleRequest(RouteRequest request) {
        super.handleRequest(request);
        switch (request.action) {
            case "openActivity":
                showCampaign();
                break;
            case "openBrowser":
                openBrowser();
                break;
            case "openApp":
                openRecommendApp();
                break;
            case "openWebView":
                openWebViewPage();
                break;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
     */
    private void openBrowser() {
        String url = getString("url");
        if (TextUtils.isEmpty(url)) {
            setResult(RouteResult.missingParam());
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Uri.parse does not validate. If no app handles the URI, the result is failure.
            intent.setData(Uri.parse(url));
            // Only ActivityNotFoundException becomes a failure result; any other exception from
            // startActivity propagates.
            try {
                App.get().startActivity(intent);
                setResult(RouteResult.success());
            } catch (ActivityNotFoundException e) {
                setResult(RouteResult.failure());
            }
        }

    }

    /**
     * Only url is required; id, code, img and type are copied into the bean even when null or
     * empty.
     */
    private void showCampaign() {

        String id = getString("id");
        String url = getString("url");
        String code = getString("code");
        String img = getString("img");
        String type = getString("type");

        if (TextUtils.isEmpty(url)) {
            setResult(RouteResult.missingParam());
        } else {
            CampaignBean bean = new CampaignBean();
            bean.setId(id);
            bean.setUrl(url);
            bean.setCode(code);
            bean.setImg(img);
            bean.setType(type);
            WebViewPao.showCampaignWebviewActivity(bean);
            setResult(RouteResult.success());
        }

    }

    /**
     * Only url is required; key and name may be null. type is fixed to "6" and adType to "selfad".
     * The analysis list is built after those fields are set, so getPushAnalysisList receives the
     * filled bean.
     */
    private void openRecommendApp() {
        String appKey = getString("key");
        String appName = getString("name");
        String url = getString("url");

        if (TextUtils.isEmpty(url)) {
            setResult(RouteResult.missingParam());
        } else {
            final OpenAppBean bean = new OpenAppBean();
            bean.appKey = appKey;
            bean.appName = appName;
            bean.url = url;
            bean.type = "6";
            bean.adType = "selfad";
            bean.analysisBeanList = GameBusAnalysis.getPushAnalysisList(bean);

            // Sends event "ZMT010" with a one-entry map from appKey to its click-operation data
            // before the app is opened. A null appKey becomes a null map key, which HashMap
            // accepts.
            String data = BusinessAdUtil.getClickOperation(bean.appKey);
            Map<String, String> map = new HashMap<>();
            map.put(bean.appKey, data);
            AiolosAnalytics.get().startTrack("ZMT010", map);

            MarketUtil.openRecommendApp(bean);
            setResult(RouteResult.success());
        }

    }

    /**
     * 打开 Web 页面
     */
    private void openWebViewPage() {
        String url = getString("url");
        // landscape and addHeader are optional flags passed straight to
        // PushWebViewActivity.toActivity.
        boolean landscape = getBoolean("landscape");
        boolean addHeader = getBoolean("addHeader");

        if (TextUtils.isEmpty(url)) {
            setResult(RouteResult.missingParam());
        } else {
            PushWebViewActivity.toActivity(url, landscape, addHeader);
            setResult(RouteResult.success());
        }

    }

    /**
     * 重启应用
     */
    private void restartApp() {
        // Resolves this package's launch intent through PackageManager and starts it with
        // FLAG_ACTIVITY_CLEAR_TOP, which clears activities above the launch activity when it
        // already exists in the task.
        Context mContext = App.get().getBaseContext();
        PackageManager pm = mContext.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(App.get().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        App.get().startActivity(intent);

        setResult(RouteResult.success());
    }

}
