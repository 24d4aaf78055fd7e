/*
 * Fetches a dynamic store token for a package name and passes it to a caller's listener.
 * requestDynamicToken checks its input, starts a timing event and sends the request on the io
 * scheduler. The observer then checks the status, takes the first token in the list and calls
 * requestSuccess or requestFail, which notify the listener and record the result. The timing event
 * is ended in both observer callbacks.
 */
package com.ralbetec.jalnoren.bbmarket.manager;

import android.text.TextUtils;

import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.baseservice.net.BBNetWorkHelper;
import com.ralbetec.jalnoren.bbmarket.base.Constants;
import com.ralbetec.jalnoren.bbmarket.bean.OppoDynamicTokenBean;
import com.ralbetec.jalnoren.bbmarket.dl.MarketApiManager;
import com.ralbetec.jalnoren.bbmarket.interfaces.IRequestOppoDynamicToken;
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

import retrofit2.Response;

/**
 * 功能描述： oppo市场动态Token
 */
public class OppoMarketManager {

    private static OppoMarketManager instance;

    //接口地址 oppo接口
    private static final String REQUEST_URL = "v2/getOppoToken";

    private OppoMarketManager() {

    }

    /**
     * The unlocked check skips the lock once the instance exists, and the locked recheck stops two
     * racing threads from each creating one.
     */
    public static OppoMarketManager get() {
        if (instance == null) {
            synchronized (OppoMarketManager.class) {
                if (instance == null) {
                    instance = new OppoMarketManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取oppo动态Token
     * aliasPackage：请求token对应的包名
     */
    public void requestDynamicToken(String aliasPackage, IRequestOppoDynamicToken iRequestOppoDynamicToken) {
        // With no listener there is nowhere to report, so no request is sent and no timing event
        // is started.
        if (iRequestOppoDynamicToken == null) {
            return;
        }
        // An empty package name fails at once, before the timing event starts, so no matching end
        // event is needed.
        if (TextUtils.isEmpty(aliasPackage)) {
            iRequestOppoDynamicToken.fail();
            return;
        }
        //开始记录请求耗时
        AiolosAnalysisManager.getInstance().startEvent(Constants.REQUEST_OPPO_TOKEN_TIME);
        //请求前置接口
        String requestUrl = BBNetWorkHelper.getCommonUrl(REQUEST_URL);
        //国家码
        String country = Locale.getDefault().getCountry();
        // Language and country are joined by a dash, so language zh with country CN gives zh-CN.
        // The country alone is sent as the region field.
        String lang = Locale.getDefault().getLanguage() + "-" + country;
        // Only subscribeOn is set here, so the request runs on the io scheduler and no observeOn
        // is applied in this chain.
        MarketApiManager.get().requestDynamicToken(requestUrl, country, lang, aliasPackage)
                .subscribeOn(Schedulers.io())
                .subscribe(new BBResponseObserver<OppoDynamicTokenBean>() {
                    @Override
                    public void onSuccess(OppoDynamicTokenBean data) {
                        super.onSuccess(data);
                        //成功
                        if (data.getStatus() == 1) {
                            // A status of 1 counts as success. Only the first entry's token is
                            // used, and an empty list or an empty token is reported as a failure.
                            List<OppoDynamicTokenBean.DataBean> list = data.getData();
                            if (list == null || list.size() == 0) {
                                requestFail(iRequestOppoDynamicToken, "list is null");
                            } else {
                                String token = list.get(0).getToken();
                                if (TextUtils.isEmpty(token)) {
                                    requestFail(iRequestOppoDynamicToken, "token is null");
                                } else {
                                    requestSuccess(iRequestOppoDynamicToken, token);
                                }
                            }
                        } else {
                            // Any other status becomes the reason, joined to the info by an
                            // underscore, so status 2 with info busy gives 2_busy.
                            requestFail(iRequestOppoDynamicToken, data.getStatus() + "_" + data.getInfo());
                        }
                        AiolosAnalysisManager.getInstance().endEvent(Constants.REQUEST_OPPO_TOKEN_TIME);
                    }

                    @Override
                    public void onFail(Response<OppoDynamicTokenBean> response, Throwable t) {
                        super.onFail(response, t);
                        requestFail(iRequestOppoDynamicToken, t.getMessage());
                        AiolosAnalysisManager.getInstance().endEvent(Constants.REQUEST_OPPO_TOKEN_TIME);
                    }
                });
    }

    //结果回调-成功
    private void requestSuccess(IRequestOppoDynamicToken iRequestOppoDynamicToken, String token) {
        // The result event is recorded only after the listener's success callback returns.
        if (iRequestOppoDynamicToken == null || TextUtils.isEmpty(token)) {
            return;
        }
        //成功使用接口返回的Token
        iRequestOppoDynamicToken.success(token);
        //记录结果
        AiolosAnalysisManager.getInstance().recordEvent(Constants.REQUEST_OPPO_TOKEN_RESULT, "成功");
    }

    //结果回调-失败
    private void requestFail(IRequestOppoDynamicToken iRequestOppoDynamicToken, String message) {
        if (iRequestOppoDynamicToken == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Logs the reason, notifies the listener, then records the failure event with the same
        // reason as an extra value.
        LogUtil.e(Constants.TAG_MARKET, "requestFail:" + message);
        //失败回调
        iRequestOppoDynamicToken.fail();
        //记录结果
        AiolosAnalysisManager.getInstance().recordEvent(Constants.REQUEST_OPPO_TOKEN_RESULT, "失败", message);
    }
}
