/*
 * Holds the mutable state of one waterfall run and two timers on a main-looper Handler.
 * onRequestStart arms the layer timer, which calls onError; onStart arms the run timer, which
 * calls onFinished and completePolling. Subclasses override the hooks and set requestAction, which
 * requestNext invokes to start a layer. clearState resets everything for a new run but keeps the
 * settings.
 */
package com.jalnoren.plugin.admanager.logic.banner.polling;

import android.os.Handler;
import android.os.Looper;

import com.jalnoren.ad.BBADResponse;
import com.jalnoren.ad.IADPollingRequestListener;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.utils.BBLogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One waterfall run: the pending requests, the layer timer and the final answer. A layer that
 * does not fill within the layer load time, or whose requests all fail, starts the next layer;
 * the run ends at the load interval (onFinished) or when a strategy completes it.
 */
public abstract class BannerAdState {
    private final String pollingName;
    /**
     * Both timer Runnables run on the main thread, and the fields they touch are plain,
     * unsynchronized fields.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * requestList holds the layer's outstanding requests and shrinks as answers arrive; loadedList
     * keeps every config started in the run until clearState.
     */
    private final List<AdConfigItemBean> requestList = new ArrayList<>();
    private final List<AdConfigItemBean> loadedList = new ArrayList<>();
    private BBADResponse currentResponse;
    private IADPollingRequestListener pollingRequestListener;
    private Function0<Unit> requestAction;
    /**
     * Reports failure only when a listener is set, and does nothing otherwise; onNoAd invokes it,
     * and getFinishCallback hands it out.
     */
    private final Function0<Unit> finishCallback = () -> {
        if (pollingRequestListener != null) {
            pollingRequestListener.onFail();
        }
        return Unit.INSTANCE;
    };
    private boolean finished;
    private boolean pollingFinished;
    private boolean loading;
    private int currentIndex = -1;
    private int firstLoadedIndex = -1;
    private int level;
    /**
     * Both durations are seconds, multiplied by 1000 for postDelayed: a run lasts 10 s and a layer
     * 2 s by default, and zero fires on the next loop.
     */
    private long loadInterval = 10;
    private long layerLoadTime = 2;

    /**
     * Bound as a method reference, so a subclass override of onError is what runs on timeout.
     */
    private final Runnable layerTimeout = this::onError;
    private final Runnable runTimeout = () -> {
        if (!pollingFinished) {
            BBLogUtil.ad(getPollingName() + " 总时长已到");
            onFinished();
            completePolling();
        }
    };

    public BannerAdState(String pollingName) {
        this.pollingName = pollingName;
    }

    public String getPollingName() {
        return pollingName;
    }

    public void onFinished() {
    }

    /**
     * Starts the next layer only when this was the last outstanding request and no ad has
     * answered. Example: with two requests out, the first no-fill only removes it, and the second
     * calls requestNext.
     */
    public void onNoFill(AdConfigItemBean adConfigItemBean) {
        requestList.remove(adConfigItemBean);
        if (requestList.isEmpty() && currentResponse == null) {
            requestNext();
        }
    }

    /**
     * The base version only drops the request; it does not set currentResponse.
     */
    public void onResponse(AdConfigItemBean adConfigItemBean, BBADResponse bbADResponse) {
        requestList.remove(adConfigItemBean);
    }

    /**
     * The layer did not fill in time.
     */
    public void onError() {
        // The base version only stops the layer timer; an override can call requestNext to move
        // on.
        handler.removeCallbacks(layerTimeout);
    }

    /**
     * No ad can be requested at all: the run fails.
     */
    public void onNoAd() {
        // Guarded so the failure is reported at most once per run; completePolling runs first, so
        // no timer fires after the report.
        if (!pollingFinished) {
            completePolling();
            finishCallback.invoke();
        }
    }

    public BBADResponse getCurrentResponse() {
        return currentResponse;
    }

    public void setCurrentResponse(BBADResponse currentResponse) {
        this.currentResponse = currentResponse;
    }

    public BBADResponse getResponse() {
        return currentResponse;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public Function0<Unit> getFinishCallback() {
        return finishCallback;
    }

    public IADPollingRequestListener getPollingRequestListener() {
        return pollingRequestListener;
    }

    public void setPollingRequestListener(IADPollingRequestListener pollingRequestListener) {
        this.pollingRequestListener = pollingRequestListener;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes affect the empty check in onNoFill.
     */
    public Collection<AdConfigItemBean> getRequestList() {
        return requestList;
    }

    public Collection<AdConfigItemBean> getLoadedList() {
        return loadedList;
    }

    public boolean isPollingFinished() {
        return pollingFinished;
    }

    /**
     * Ends the run: no more layers, no timers.
     */
    public void completePolling() {
        pollingFinished = true;
        handler.removeCallbacks(layerTimeout);
        handler.removeCallbacks(runTimeout);
    }

    /**
     * All requests of the layer answered: its timer stops.
     */
    public void switchPolling() {
        handler.removeCallbacks(layerTimeout);
    }

    /**
     * Requests the next layer at once (synchronously).
     */
    public void requestNext() {
        // Does nothing after completePolling or before setRequestAction. The old layer timer is
        // cancelled first, so it cannot fire while the new layer is requested.
        if (pollingFinished || requestAction == null) {
            return;
        }
        handler.removeCallbacks(layerTimeout);
        finished = false;
        requestAction.invoke();
    }

    public boolean isLoading() {
        return loading;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getFirstLoadedIndex() {
        return firstLoadedIndex;
    }

    public void setFirstLoadedIndex(int firstLoadedIndex) {
        this.firstLoadedIndex = firstLoadedIndex;
    }

    /**
     * Adds the configs to both lists and marks loading until onRequestStart; adding the same
     * config twice keeps both copies.
     */
    public void startLoading(List<AdConfigItemBean> list) {
        loading = true;
        requestList.addAll(list);
        loadedList.addAll(list);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The layer's requests go out: its timer starts.
     */
    public void onRequestStart() {
        loading = false;
        handler.removeCallbacks(layerTimeout);
        // Removing first means at most one layer timeout is ever pending.
        handler.postDelayed(layerTimeout, layerLoadTime * 1000);
    }

    /**
     * Leaves requestAction, the listener and both durations untouched, so a new run reuses the
     * same settings.
     */
    public void clearState() {
        handler.removeCallbacks(layerTimeout);
        handler.removeCallbacks(runTimeout);
        requestList.clear();
        loadedList.clear();
        currentResponse = null;
        finished = false;
        pollingFinished = false;
        loading = false;
        currentIndex = -1;
        firstLoadedIndex = -1;
        level = 0;
    }

    /**
     * The run starts: its total time starts.
     */
    public void onStart() {
        handler.removeCallbacks(runTimeout);
        handler.postDelayed(runTimeout, loadInterval * 1000);
    }

    /**
     * Cancels both timers but leaves pollingFinished and the lists as they are, unlike
     * completePolling.
     */
    public void onRelease() {
        handler.removeCallbacks(layerTimeout);
        handler.removeCallbacks(runTimeout);
    }

    public void setLoadInterval(long seconds) {
        loadInterval = seconds;
    }

    public void setLayerLoadTime(long seconds) {
        layerLoadTime = seconds;
    }

    public void setRequestAction(Function0<Unit> requestAction) {
        this.requestAction = requestAction;
    }

    /**
     * The shown ad is done with: the run ends.
     */
    public void onLoadComplete() {
        completePolling();
    }
}
