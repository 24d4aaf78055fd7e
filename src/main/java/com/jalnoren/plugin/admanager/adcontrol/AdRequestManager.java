/*
 * Fetches ad configuration and algorithm data from the server through AdRequestApi on the RxJava
 * IO scheduler, parses each JSON reply with Gson, and hands successful payloads to BBAdSystemPao
 * or GoogleAdPao. A status of 0, any other status than 1, a parse or handler exception, or a
 * transport failure all lead to local fallback data instead. Every request first checks that the
 * network is active and returns silently if it is not, with no fallback. Analytics go to
 * UmengAnalytics keyed by the source list in domestic builds and to AiolosAnalytics in
 * international builds. One shared instance is reached through getInstance.
 */
package com.jalnoren.plugin.admanager.adcontrol;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.AppGlobal;
import com.jalnoren.bean.AdDetailBean;
import com.jalnoren.bean.AlgorithmDataBean;
import com.jalnoren.bean.DomesticDataBean;
import com.jalnoren.bean.GoogleDataBean;
import com.jalnoren.plugin.admanager.bean.RequestGoogleJsonBean;
import com.jalnoren.plugin.admanager.bean.RequestJsonBean;
import com.jalnoren.plugin.admanager.network.AdRequestApi;
import com.jalnoren.plugins.pao.BBAdSystemPao;
import com.jalnoren.plugins.pao.GoogleAdPao;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.UserUtil;
import com.google.gson.Gson;
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Response;

/**
 * 业务广告数据请求管理.
 *
 * 负责调用接口.
 */
public class AdRequestManager {

    /**
     * Private so that the holder's single instance is the only one.
     */
    private AdRequestManager() {
    }

    /**
     * The holder class is initialised by the JVM on first access, once, so concurrent first calls
     * still receive the same instance.
     */
    public static AdRequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 请求失败时使用本地广告数据。
     */
    private void handleLocalAdData(String fromAdList) {
        // 根据应用类型交给对应插件处理本地数据
        if (ApkUtil.isInternationalApp()) {
            // The plugin is chosen by build type, not by which request failed, so a failed Google
            // request in a domestic build still falls back through BBAdSystemPao.
            GoogleAdPao.handleLocalData(fromAdList);
        } else {
            BBAdSystemPao.handleLocalData(fromAdList);
        }
    }

    /**
     * 请求算法数据
     */
    public void requestAlgorithmData() {
        //网络无连接不处理
        if (!NetUtil.isNetActive()) {
            // Offline calls leave without loading local algorithm data; the fallback runs only
            // after a request was actually made.
            return;
        }
        // Logged before the request; the matching "end" log at the bottom of the method fires once
        // subscribe returns, normally before any response, because the work runs on the IO
        // scheduler.
        BBLogUtil.e("requestAlgorithmData = start");
        //开始请求
        AdRequestApi.getAdApi().fetchAlgorithmData(
                UrlUtil.getAlgorithmData())
                .subscribeOn(Schedulers.io())
                .subscribe(new BBResponseObserver<String>() {
                    @Override
                    public void onSuccess(String value) {
                        super.onSuccess(value);
                        // The try also covers the success handler, so an exception thrown while
                        // handing data to the plugin also ends in the local fallback.
                        try {
                            BBLogUtil.e("requestAlgorithmData = " + value);
                            AlgorithmDataBean bean = new Gson().fromJson(value, AlgorithmDataBean.class);
                            BBLogUtil.e("requestAlgorithmData bean.getStatus() = " + bean.getStatus());
                            // Appending "" turns the status into a string whatever its type: 1
                            // becomes "1", while a null status becomes "null" and takes the
                            // default branch. Gson returns null for an empty body, so
                            // bean.getStatus() then throws and the catch applies the fallback.
                            switch (bean.getStatus() + "") {
                                case "1":
                                    BBLogUtil.d("requestAlgorithmData SUCCESS");
                                    onAlgorithmDataReceived(bean.getData());
                                    break;
                                case "0":
                                    BBLogUtil.d("requestAlgorithmData FAIL");
                                    fallbackToLocalAlgorithm();
                                    break;
                                // Any status other than 1 or 0 is treated the same as a failure.
                                default:
                                    fallbackToLocalAlgorithm();
                                    break;
                            }
                        } catch (Exception e) {
                            fallbackToLocalAlgorithm();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Response<String> response, Throwable e) {
                        super.onFail(response, e);
                        fallbackToLocalAlgorithm();
                        BBLogUtil.e("onFail === " + e.getMessage());
                    }

                });
        BBLogUtil.e("requestAlgorithmData = end");
    }

    /**
     * 请求业务广告配置.
     */
    public void requestDomesticAdList(String fromAdList) {
        //网络无连接不处理
        if (!NetUtil.isNetActive()) {
            return;
        }
        //保存年龄标识
        AppGlobal.setString(fromAdList + "_ad_age", UserUtil.getAge4SelfAd());
        // The request event is reported before the network call, so it counts attempts, not
        // successes.
        reportAdRequestEvent(fromAdList);
        //开始请求
        AdRequestApi.getAdApi().fetchDomesticAdList(
                UrlUtil.getUrl4Json(),
                fromAdList)
                .subscribeOn(Schedulers.io())
                .subscribe(new BBResponseObserver<String>() {
                    @Override
                    public void onSuccess(String value) {
                        super.onSuccess(value);
                        try {
                            BBLogUtil.ad("requestDomicAdList = " + fromAdList);
                            BBLogUtil.ad("requestDomicAdList = " + value);
                            RequestJsonBean bean = new Gson().fromJson(value, RequestJsonBean.class);
                            BBLogUtil.e("requestDomicAdList bean.getStatus() = " + bean.getStatus());
                            switch (bean.getStatus() + "") {
                                case "1":
                                    BBLogUtil.d("requestDomicAdList SUCCESS");
                                    onDomesticAdDataReceived(bean.getData(), fromAdList);
                                    break;
                                case "0":
                                    BBLogUtil.d("requestDomicAdList FAIL");
                                    // Error codes sent to analytics: "-994" for status 0, "-996_"
                                    // plus the status for any other value (status 2 gives
                                    // "-996_2"), and "-995" for exceptions while parsing or
                                    // handling.
                                    reportRequestError(fromAdList, "-994");
                                    handleLocalAdData(fromAdList);
                                    break;
                                default:
                                    reportRequestError(fromAdList, "-996_" + bean.getStatus());
                                    handleLocalAdData(fromAdList);
                                    break;
                            }
                        } catch (Exception e) {
                            reportRequestError(fromAdList, "-995");
                            handleLocalAdData(fromAdList);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Response<String> response, Throwable e) {
                        super.onFail(response, e);
                        //错误信息格式为 错误码_错误信息，取下划线前的错误码
                        String errorStr = e.getMessage();
                        // Local data is applied before the error code is extracted, so the
                        // fallback has already run whatever happens while the message is parsed.
                        handleLocalAdData(fromAdList);
                        BBLogUtil.e("onFail === " + errorStr);
                        // Keeps only the code before the first underscore, e.g. "404_Not Found" is
                        // reported as "404".
                        reportRequestError(fromAdList, errorStr.substring(0, errorStr.indexOf("_")));
                    }

                });
    }

    /**
     * 请求 Google 广告配置.
     */
    public void requestGoogleAdList(String fromAdList) {
        //网络无连接不处理
        if (!NetUtil.isNetActive()) {
            return;
        }
        // Passing null means the request event is recorded only in international builds; the
        // domestic branch skips empty sources.
        reportAdRequestEvent(null);
        //开始请求
        AdRequestApi.getAdApi().fetchGoogleAdList(
                UrlUtil.getUrl4Json(),
                fromAdList)
                .subscribeOn(Schedulers.io())
                .subscribe(new BBResponseObserver<String>() {
                    @Override
                    public void onSuccess(String value) {
                        super.onSuccess(value);
                        try {
                            //status 为 1 表示成功，0 表示失败
                            BBLogUtil.e("requestGoogleAdList = " + value);
                            RequestGoogleJsonBean bean = new Gson().fromJson(value, RequestGoogleJsonBean.class);
                            BBLogUtil.e("requestGoogleAdList bean.getStatus() = " + bean.getStatus());
                            switch (bean.getStatus() + "") {
                                case "1":
                                    BBLogUtil.d("requestGoogleAdList SUCCESS");
                                    onGoogleAdDataReceived(bean.getData(), fromAdList);
                                    break;
                                case "0":
                                    BBLogUtil.d("requestGoogleAdList FAIL");
                                    // A null source likewise limits error reporting to
                                    // international builds, where the source is not part of the
                                    // event.
                                    reportRequestError(null, "-994");
                                    handleLocalAdData(fromAdList);
                                    break;
                                default:
                                    reportRequestError(null, "-996_" + bean.getStatus());
                                    handleLocalAdData(fromAdList);
                                    break;
                            }
                        } catch (Exception e) {
                            reportRequestError(null, "-995");
                            handleLocalAdData(fromAdList);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Response<String> response, Throwable e) {
                        super.onFail(response, e);
                        handleLocalAdData(fromAdList);
                        String errorStr = e.getMessage();
                        BBLogUtil.e("onFail === " + errorStr);
                        reportRequestError(null, errorStr.substring(0, errorStr.indexOf("_")));
                    }

                });
    }

    /**
     * An empty source drops the data entirely: neither the plugin nor the success event is called.
     */
    private void onDomesticAdDataReceived(DomesticDataBean value, String fromAdList) {
        if (TextUtils.isEmpty(fromAdList)) {
            return;
        }
        // The plugin receives the data before the success event is sent.
        BBAdSystemPao.onHandleData(value, fromAdList);
        UmengAnalytics.get().sendEvent("6beab1ac83544f1e8bd71f1ca3f656eb", fromAdList);
    }

    private void onGoogleAdDataReceived(GoogleDataBean value, String fromAdList) {
        //来源是空，直接return掉.
        if (TextUtils.isEmpty(fromAdList)) {
            return;
        }
        GoogleAdPao.onHandleGoogleData(value, fromAdList);
        // The success event carries no source, unlike the domestic one.
        AiolosAnalytics.get().recordEvent("1412D5C906AC3C4A0B8F0C8DE2CB92E8");
    }

    private void onAlgorithmDataReceived(List<AdDetailBean> value) {
        BBAdSystemPao.onHandleAlgorithmData(value);
    }

    /**
     * International builds always record the error code without a source; domestic builds need a
     * non-empty source and send both the source and the code.
     */
    private void reportRequestError(String fromAdList, String error) {
        if (ApkUtil.isInternationalApp()) {
            AiolosAnalytics.get().recordEvent("343EA1D44C7481F635EF26419EE3FEB9", error);
            return;
        }
        if (TextUtils.isEmpty(fromAdList)) {
            return;
        }
        UmengAnalytics.get().sendEventWithMap("14ea418caa1941b6aafbd34f3d966dee", fromAdList, error);
    }

    /**
     * Same split as error reporting: international records unconditionally, domestic only with a
     * non-empty source.
     */
    private void reportAdRequestEvent(String fromAdList) {
        if (ApkUtil.isInternationalApp()) {
            AiolosAnalytics.get().recordEvent("638B09EBED74EC990B04258AB7E0DA8F");
        } else {
            if (TextUtils.isEmpty(fromAdList)) {
                return;
            }
            UmengAnalytics.get().sendEvent("56a1b8e20fd5430d99f1963ce0111b4f", fromAdList);
        }
    }

    /**
     * Always goes through BBAdSystemPao, regardless of build type, unlike handleLocalAdData.
     */
    private void fallbackToLocalAlgorithm() {
        // 算法数据请求失败时使用本地算法数据
        BBAdSystemPao.handleLocalAlgorithmData();
    }

    /**
     * 单例持有器。
     */
    private
    static class InstanceHolder {
        private static final AdRequestManager INSTANCE = new AdRequestManager();
    }

}
