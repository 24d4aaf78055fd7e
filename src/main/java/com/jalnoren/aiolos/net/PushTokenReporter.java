/*
 * Sends a push token and its type to the push endpoint as JSON, skipping a pair identical to the
 * last one recorded. DataStore is the shared record of the last pair and of a pending flag.
 * reportToken validates, shouldReport decides and records, and the async callback rolls the record
 * back when a send fails so the same pair can go out again.
 */
package com.jalnoren.aiolos.net;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.device.Logger;
import com.jalnoren.aiolos.device.ServerUrls;
import com.jalnoren.aiolos.http.HttpClient;
import com.jalnoren.aiolos.report.PushReporter;
import com.jalnoren.aiolos.pojo.PushTokenBean;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PushTokenReporter implements PushReporter {

    /**
     * The context is not kept; all state lives in DataStore.
     */
    public PushTokenReporter(Context context) {
    }

    private boolean isInvalid(String token, int tokenType) {
        // A token type of -1 counts as missing.
        return TextUtils.isEmpty(token) || tokenType == -1;
    }

    private boolean shouldReport(String token, int tokenType) {
        // Before device info exists nothing is sent; the pair is stored and flagged pending
        // instead.
        if (TextUtils.isEmpty(DataStore.getInstance().getDeviceInfo())) {
            Logger.info("推送:设备未初始化，延时处理,记录数据");
            DataStore.getInstance().saveToken(token);
            DataStore.getInstance().saveTokenType(tokenType);
            DataStore.getInstance().markPendingState();
            return false;
        }

        String lastToken = DataStore.getInstance().getLastToken();
        int lastTokenType = DataStore.getInstance().getLastTokenType();
        // A token stored while device info was missing is still pending and not a duplicate.
        if (token.equals(lastToken) && tokenType == lastTokenType && !DataStore.getInstance().isPendingState()) {
            return false;
        }
        // The pair is saved before the request completes, so a second identical call made while
        // the request is in flight is skipped.
        DataStore.getInstance().clearPendingState();

        DataStore.getInstance().saveToken(token);
        DataStore.getInstance().saveTokenType(tokenType);
        return true;
    }

    public void reportToken(String token, int tokenType) {
        if (isInvalid(token, tokenType)) {
            Logger.infoWithTag("推送:", "数据异常");
            return;
        }

        if (!shouldReport(token, tokenType)) {
            return;
        }

        PushTokenBean bean = new PushTokenBean();
        bean.setToken(token);
        bean.setTokenType(tokenType);
        String json = new Gson().toJson(bean);

        HttpClient.getInstance().postAsync(ServerUrls.getPushUrl(), json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.info("推送:数据onError:" + e.getMessage());
                // Resetting the last token lets the next call with this pair pass the duplicate
                // check and retry.
                DataStore.getInstance().resetLastToken();
                DataStore.getInstance().clearPendingState();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        Logger.info( "推送:数据提交完成");
                    } else {
                        // An error status is handled like a network failure.
                        DataStore.getInstance().resetLastToken();
                        DataStore.getInstance().clearPendingState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The response is closed on every path, including when logging throws.
                    response.close();
                }
            }
        });
    }


    public String getToken() {
        return DataStore.getInstance().getLastToken();
    }

    /**
     * Both getters return what DataStore last saved, which after a failed send is whatever
     * resetLastToken left.
     */
    public int getTokenType() {
        return DataStore.getInstance().getLastTokenType();
    }

}
