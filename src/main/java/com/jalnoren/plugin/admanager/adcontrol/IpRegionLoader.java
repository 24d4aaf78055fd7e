/*
 * Looks up the device's region from an IP service and stores a normalised province and city
 * through BusinessAdUtil, at most once per calendar day while a region is saved. requestIpRegion
 * checks the network and shouldRequestIp, then passes a status "1" reply's data list to
 * applyIpRegion. That method formats the names and writes today's date to both KeyChainUtil and
 * SpUtil; shouldRequestIp reads the keychain copy first and uses the preference copy only when it
 * is empty.
 */
package com.jalnoren.plugin.admanager.adcontrol;

import android.text.TextUtils;

import com.jalnoren.plugin.admanager.bean.IpBean;
import com.jalnoren.plugin.admanager.network.AdRequestApi;
import com.jalnoren.utils.BBLogUtil;
import com.jalnoren.utils.BusinessAdUtil;
import com.jalnoren.utils.DateUtil;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.UrlUtil;
import com.google.gson.Gson;
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 请求 IP 归属地并缓存省市信息。
 */
public class IpRegionLoader {

    private static final String IP_REQUEST_TIME_KEY = "ip_request_time";
    /**
     * The reply list must have exactly this many entries; index 1 holds the province and index 2
     * the city.
     */
    private static final int REGION_FIELD_COUNT = 5;

    public static void requestIpRegion() {
        if (!NetUtil.isNetActive() || !shouldRequestIp()) {
            return;
        }
        AdRequestApi.getIpApi()
                .fetchIp(UrlUtil.getIpUrl())
                .subscribeOn(Schedulers.io())
                .subscribe(new BBResponseObserver<IpBean>() {
                    @Override
                    public void onSuccess(IpBean value) {
                        super.onSuccess(value);
                        try {
                            // Exceptions here and in applyIpRegion are caught, so a bad reply
                            // saves nothing and leaves the stored date unchanged.
                            BBLogUtil.e("IP = " + new Gson().toJson(value));
                            if (TextUtils.equals("1", value.getStatus() + "")) {
                                applyIpRegion(value.getData());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private static void applyIpRegion(List<String> data) {
        if (data == null || data.size() != REGION_FIELD_COUNT) {
            return;
        }

        String currentProvince = data.get(1);
        String currentCity = data.get(2);
        // The first switch maps six special province names to codes 0 to 5, and the second applies
        // the naming. Codes 0 to 2 get full region names; codes 3 to 5 keep the province and set
        // the city to "undefine"; any other name gets the 省 and 市 suffixes, e.g. "广东" and "广州"
        // become "广东省" and "广州市".
        int provinceSwitch = -1;
        // A null province throws here; the caller's catch absorbs it, so nothing is stored.
        switch (currentProvince) {
            case "西藏":
                provinceSwitch = 0;
                break;
            case "新疆":
                provinceSwitch = 1;
                break;
            case "内蒙古":
                provinceSwitch = 2;
                break;
            case "台湾":
                provinceSwitch = 3;
                break;
            case "香港":
                provinceSwitch = 4;
                break;
            case "澳门":
                provinceSwitch = 5;
                break;
        }
        switch (provinceSwitch) {
            case 0:
                currentProvince = "西藏自治区";
                break;
            case 1:
                currentProvince = "新疆维吾尔自治区";
                break;
            case 2:
                currentProvince = "内蒙古自治区";
                break;
            case 3:
            case 4:
            case 5:
                currentCity = "undefine";
                break;
            default:
                if (!TextUtils.isEmpty(currentProvince)) {
                    currentProvince = currentProvince + "省";
                }
                if (!TextUtils.isEmpty(currentCity)) {
                    currentCity = currentCity + "市";
                }
                break;
        }

        BusinessAdUtil.setProvinceData(currentProvince);
        BusinessAdUtil.setCityData(currentCity);
        // The date is written only after a region was stored, so a failed or malformed reply lets
        // the next call request again the same day.
        KeyChainUtil.get().setKeyChain(IP_REQUEST_TIME_KEY, DateUtil.getCurDate());
        SpUtil.putString(IP_REQUEST_TIME_KEY, DateUtil.getCurDate());
    }

    private static boolean shouldRequestIp() {
        if (!hasSavedRegion()) {
            return true;
        }
        String ipRequestTime = KeyChainUtil.get().getKeyChain(IP_REQUEST_TIME_KEY);
        if (TextUtils.isEmpty(ipRequestTime)) {
            ipRequestTime = SpUtil.getString(IP_REQUEST_TIME_KEY, "");
        }
        if (TextUtils.isEmpty(ipRequestTime)) {
            return true;
        }
        // A plain string comparison with today's DateUtil date: any stored value that differs, in
        // content or format, triggers a new request.
        return !TextUtils.equals(ipRequestTime, DateUtil.getCurDate());
    }

    /**
     * Both province and city must be non-empty; a missing one forces a request regardless of the
     * stored date.
     */
    private static boolean hasSavedRegion() {
        if (TextUtils.isEmpty(BusinessAdUtil.getProvinceData())) {
            return false;
        }
        return !TextUtils.isEmpty(BusinessAdUtil.getCityData());
    }
}
