/*
 * Models one waterfall row. The server-sent fields are private behind getters and setters, while
 * the public local* fields are run-time state that callers write directly. Two rows count as the
 * same slot by isEqual on advertiser type, app id and unit id only, so format, position and the
 * local flags play no part. Request timing works as a pair: recordLocalRequestTimestamp() stamps
 * the wall clock, and getRequestTimeDurationAndReset() reads the elapsed milliseconds and zeroes
 * the stamp.
 */
package com.jalnoren.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad-slot config row (a waterfall entry) as the server sends it, plus the run-time flags the
 * waterfalls keep on it (the local* fields).
 */
public class AdConfigItemBean {
    private String advertiserType;
    private String advertiserName;
    private String adFormat;
    private String adAppId;
    private String adUnitId;
    private String adPosition;
    private String extraInfo;
    /**
     * Kept as the String received, like requestInterval and adfreeDay; no number parsing happens
     * in this class.
     */
    private String requestNum;
    private String requestInterval;
    private String adfreeDay;
    private int bannerType;
    /**
     * Starts at -1 rather than Java's default 0, so a row that never got a value reads -1 from
     * getShowIntervalInt().
     */
    private int showInterval = -1;
    /**
     * Also -1 until set, so an unset limit is distinguishable from a limit of 0.
     */
    private int showLimit = -1;
    private int orientation;
    /**
     * Nested rows for banner sub-configs; each of the three lists stays null until its setter
     * runs.
     */
    private ArrayList<AdConfigItemBean> bannerB1ConfigList;
    private ArrayList<AdConfigItemBean> bannerB2ConfigList;
    private ArrayList<AdConfigItemBean> bannerB3ConfigList;

    /**
     * Public run-time fields, outside the getter and setter pattern and ignored by isEqual.
     */
    public String localAdTag;
    public boolean localIsInBlack;
    public boolean localIsSucceed;
    public float localActionTime;
    public int localIndex;
    /**
     * Wall-clock milliseconds; 0 before the first stamp and again after each reset.
     */
    public long localRequestTimestamp;

    public AdConfigItemBean() {
    }

    /**
     * Sets only type and format, so ids stay null; isEqual between two such rows then depends on
     * advertiser type alone.
     */
    public AdConfigItemBean(String advertiserType, String adFormat) {
        this.advertiserType = advertiserType;
        this.adFormat = adFormat;
    }

    /**
     * Whether both rows are the same ad slot (same advertiser, app id and unit id).
     */
    public static boolean isEqual(AdConfigItemBean a, AdConfigItemBean b) {
        // Two nulls are equal; a null and a non-null row are not.
        if (a == null || b == null) {
            return a == b;
        }
        // TextUtils.equals treats two null strings as equal, so rows with type "x", null app id
        // and the same unit id match.
        return TextUtils.equals(a.advertiserType, b.advertiserType) && TextUtils.equals(a.adAppId, b.adAppId)
                && TextUtils.equals(a.adUnitId, b.adUnitId);
    }

    public void recordLocalRequestTimestamp() {
        localRequestTimestamp = System.currentTimeMillis();
    }

    /**
     * Milliseconds since recordLocalRequestTimestamp(), then clears the mark.
     */
    public long getRequestTimeDurationAndReset() {
        // With no prior stamp the field is 0, so the value returned is the current
        // System.currentTimeMillis() itself.
        long duration = System.currentTimeMillis() - localRequestTimestamp;
        // Clearing the stamp means each recorded request is measured once; a new
        // recordLocalRequestTimestamp() is needed before the next call.
        localRequestTimestamp = 0;
        return duration;
    }

    public String getAdvertiserType() {
        return advertiserType;
    }

    public void setAdvertiserType(String advertiserType) {
        this.advertiserType = advertiserType;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public void setAdvertiserName(String advertiserName) {
        this.advertiserName = advertiserName;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getRequestNum() {
        return requestNum;
    }

    public void setRequestNum(String requestNum) {
        this.requestNum = requestNum;
    }

    public String getRequestInterval() {
        return requestInterval;
    }

    public void setRequestInterval(String requestInterval) {
        this.requestInterval = requestInterval;
    }

    public String getAdfreeDay() {
        return adfreeDay;
    }

    public void setAdfreeDay(String adfreeDay) {
        this.adfreeDay = adfreeDay;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    /**
     * Returns -1 when no interval was set.
     */
    public int getShowIntervalInt() {
        return showInterval;
    }

    public void setShowInterval(int showInterval) {
        this.showInterval = showInterval;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Returns the stored ArrayList itself typed as List, so changes through it reach this row; the
     * same holds for the B2 and B3 getters.
     */
    public List<AdConfigItemBean> getBannerB1ConfigList() {
        return bannerB1ConfigList;
    }

    public void setBannerB1ConfigList(ArrayList<AdConfigItemBean> bannerB1ConfigList) {
        this.bannerB1ConfigList = bannerB1ConfigList;
    }

    public List<AdConfigItemBean> getBannerB2ConfigList() {
        return bannerB2ConfigList;
    }

    public void setBannerB2ConfigList(ArrayList<AdConfigItemBean> bannerB2ConfigList) {
        this.bannerB2ConfigList = bannerB2ConfigList;
    }

    public List<AdConfigItemBean> getBannerB3ConfigList() {
        return bannerB3ConfigList;
    }

    public void setBannerB3ConfigList(ArrayList<AdConfigItemBean> bannerB3ConfigList) {
        this.bannerB3ConfigList = bannerB3ConfigList;
    }
}
