/*
 * Turns a Retrofit Response stream into two hooks: onSuccess for a 2xx reply that has a body, and
 * onFail for everything else, with the failure coded as a "code_text" message. Subclasses override
 * the empty hooks. onError is final, so its error mapping cannot be replaced.
 */
package com.ralbetec.jalnoren.bbnetwork;

import com.ralbetec.jalnoren.bbnetwork.util.NetLog;

import retrofit2.Response;

/**
 * Desc：T  Bean
 */
public abstract class BBResponseObserver<T> extends BBObserver<Response<T>> {

    @Override
    public final void onError(Throwable e) {
        try {
            // Transport errors have no Response, so onFail receives null and a message of "-999_"
            // followed by the exception's message.
            onFail(null, new Throwable("-999" + "_" + e.getMessage()));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(Response<T> tResponse) {
        try {
            // A 404 yields "404_response error". A 200 whose body is null also lands in the else
            // branch, as "200_response error".
            if (tResponse.isSuccessful() && tResponse.body() != null) {
                onSuccess(tResponse.body());
            } else {
                try {
                    onFail(tResponse, new Throwable(tResponse.code() + "_" + "response error"));
                } catch (Throwable t) {
                    NetLog.logError(t);
                }
            }

        } catch (Throwable e) {
            try {
                // Reached when onSuccess itself throws, so the same reply is reported through
                // onFail with code -995.
                onFail(tResponse, new Throwable("-995" + "_" + e.toString()));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public void onFail(Response<T> tResponse, Throwable e) {

    }

    public void onSuccess(T responseBody) {

    }
}
