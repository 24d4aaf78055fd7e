package com.jalnoren.stubs.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared settings and record of the third-party ad network stand-ins (the "ThirdAdShower"
 * networks, network "33", the Google Mobile Ads banner): whether a load of an advertiser type
 * fills and a rewarded video awards (default: they do), and the show/click/close events the
 * stand-in ads reported. Loads answer on the main thread, as SDKs do.
 */
public final class AdNetworkStandIn {
    private static final Map<String, Boolean> FILL = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> AWARD = new ConcurrentHashMap<>();
    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdNetworkStandIn() {
    }

    /**
     * Whether loads of this advertiser type fill from now on.
     */
    public static void setFill(String advertiserType, boolean fill) {
        FILL.put(advertiserType, fill);
    }

    public static boolean fills(String advertiserType) {
        Boolean fill = advertiserType == null ? null : FILL.get(advertiserType);
        return fill == null || fill;
    }

    /**
     * Whether rewarded videos of this advertiser type are watched to the end (default: they are).
     */
    public static void setAward(String advertiserType, boolean award) {
        AWARD.put(advertiserType, award);
    }

    public static boolean awards(String advertiserType) {
        Boolean award = advertiserType == null ? null : AWARD.get(advertiserType);
        return award == null || award;
    }

    public static void record(String event) {
        EVENTS.add(event);
    }

    /**
     * The events reported so far, oldest first ("show 33_app_unit", "close ...").
     */
    public static List<String> events() {
        return new CopyOnWriteArrayList<>(EVENTS);
    }

    public static void reset() {
        FILL.clear();
        AWARD.clear();
        EVENTS.clear();
    }

    static void post(Runnable task) {
        MAIN.post(task);
    }

    /**
     * A placeholder creative: one solid block with the ad's name.
     */
    static View placeholder(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        return view;
    }
}
