/*
 * Opens an app store page for a package. The store is chosen from the app's install channel, with
 * a fixed priority order of stores as the fallback. openDownloadMarket maps the channel code to a
 * store when isMarketExistWithChannel confirms that store is present. Channel "A006" instead goes
 * through a list of secondary stores, and the last choice is remembered in CommonSpUtil.
 * openOppoMarket requests a dynamic token from OppoMarketManager and opens the store in the
 * callback, while a static flag refuses new requests until that one finishes. Every store launch
 * is delegated to MarketUtil.
 */
package com.ralbetec.jalnoren.bbmarket;

import android.net.Uri;
import android.text.TextUtils;

import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.base.sp.CommonSpUtil;
import com.ralbetec.jalnoren.baseservice.BBAppHelper;
import com.ralbetec.jalnoren.bbmarket.base.Constants;
import com.ralbetec.jalnoren.bbmarket.interfaces.IMarket;
import com.ralbetec.jalnoren.bbmarket.interfaces.IRequestOppoDynamicToken;
import com.ralbetec.jalnoren.bbmarket.manager.OppoMarketManager;
import com.ralbetec.jalnoren.bbmarket.util.ChannelUtil;
import com.ralbetec.jalnoren.bbmarket.util.MarketUtil;
import com.ralbetec.jalnoren.utils.ToastUtil;

public class MarketImpl implements IMarket {

    /**
     * Eagerly created singleton; MarketManager forwards its calls here.
     */
    static MarketImpl INSTANCE = new MarketImpl();

    public static MarketImpl getInstance(){
        return INSTANCE;
    }

    interface SecondarysMarketTag{
        String WANDOUJIA = "WANDOUJIA";
        String MEIZU = "MEIZU";
        String PP = "PP";
        String SOUGOU = "SOUGOU";
        String LENOVO = "LENOVO";
    }

    /**
     * Probe order used when no remembered choice applies. The first store whose check passes is
     * opened, so this order, not the one in SecondarysMarketTag, sets priority.
     */
    private static final String[] SecondarysMarketList = new String[]{
            SecondarysMarketTag.WANDOUJIA,
            SecondarysMarketTag.MEIZU,
            SecondarysMarketTag.SOUGOU,
            SecondarysMarketTag.PP,
            SecondarysMarketTag.LENOVO
    };
    private void openSecondarysMarket(String pkgName) {
        // A remembered tag is used only while its store is still present; otherwise the list is
        // probed again.
        String chosenTag = CommonSpUtil.get().getString(Constants.USER_CHOOSE_A006_MARKET,"");
        if(!TextUtils.isEmpty(chosenTag)&&checkMarketWithTag(chosenTag)){
            openSecondarysMarketWithTag(chosenTag,pkgName);
        }else{
            boolean isThirdMarket = false;
            for (String market : SecondarysMarketList) {
                if (checkMarketWithTag(market)) {
                    isThirdMarket = true;
                    // openSecondarysMarketWithTag saves this tag, so later calls go straight to
                    // the same store while it stays present.
                    openSecondarysMarketWithTag(market,pkgName);
                    break;
                }
            }
            if(!isThirdMarket){
                // No secondary store is present, so the event is recorded with "其他" and the
                // weighted order takes over.
                AnalysisManager.aiolos().recordEvent(Constants.SECONDARY_MARKETS_OPEN_TIMES,"其他");
                openMarketWithWeight(pkgName);
            }
        }
    }

    private void openSecondarysMarketWithTag(String tag , String pkgName) {
        if(TextUtils.isEmpty(tag))return;
        // Saved before the switch runs. Callers here only pass tags that already passed
        // checkMarketWithTag, so the saved tag is always one the switch handles.
        CommonSpUtil.get().putString(Constants.USER_CHOOSE_A006_MARKET,tag);
        String flag = "";
        switch (tag) {
            case SecondarysMarketTag.WANDOUJIA: {
                MarketUtil.openWandoujiaMarket(pkgName);
                flag ="豌豆荚";
                break;
            }
            case SecondarysMarketTag.MEIZU: {
                MarketUtil.openMeizuMarket(pkgName);
                flag ="魅族";
                break;
            }
            case SecondarysMarketTag.PP: {
                MarketUtil.openPPAssistantMarket(pkgName);
                flag ="pp助手";
                break;
            }
            case SecondarysMarketTag.SOUGOU: {
                flag ="搜狗";
                MarketUtil.openSougouMarket(pkgName);
                break;
            }
            case SecondarysMarketTag.LENOVO: {
                flag ="乐商";
                MarketUtil.openLenovoMarket(pkgName);
                break;
            }
        }
        // Records the opened store by its display label; a tag matching no case would record an
        // empty label.
        AnalysisManager.aiolos().recordEvent(Constants.SECONDARY_MARKETS_OPEN_TIMES,flag);
    }

    /*打开市场权重：华为 > OPPO > vivo > 小米 > 读书郎设备 > 其他市场
    */
    @Override
    public void openMarketWithWeight(String pkgName) {
        // An empty or null package name opens nothing. Otherwise only the first branch whose check
        // passes opens a store, and the final else is taken without any check.
        if (TextUtils.isEmpty(pkgName)) return;
        // The checkOppoMarket branch goes through openOppoMarket, so it waits for the token
        // request before the store opens.
        if (MarketUtil.checkHuaweiMarket()) {
            //华为市场
            MarketUtil.openHuaweiMarket(pkgName);
        } else if (MarketUtil.checkOppoMarket()) {
            //OPPO市场
            openOppoMarket(pkgName);
        } else if (MarketUtil.checkVivoMarket()) {
            //vivo市场
            MarketUtil.openVivoMarket(pkgName);
        } else if (MarketUtil.checkXiaoMiMarket()) {
            //小米市场
            MarketUtil.openXiaoMiMarket(pkgName);
        } else if (MarketUtil.isReadBoyDevice()) {
            //读书郎设备
            MarketUtil.openReadBoyMarket(pkgName);
        } else {
            //其他
            MarketUtil.openOtherMarket(pkgName);
        }
    }


    @Override
    public boolean isMarketExistWithChannel(String preChannel) {
        // preChannel must be non-null, because a switch on a null String throws
        // NullPointerException. Unlisted codes return false, and some codes share a check, e.g.
        // "A005" and "A030".
        switch (preChannel) {
            case "A001": {
                return MarketUtil.checkBaiduMarket();
            }
            case "A017": {
                return MarketUtil.checkVivoMarket();
            }
            case "A016": {
                return MarketUtil.checkOppoMarket();
            }
            case "A022": {
                return MarketUtil.checkSamsungMarket();
            }
            case "A023_SDK":
            case "A023": {
                return MarketUtil.checkHuaweiMarket();
            }
            case "A003": {
                return MarketUtil.checkTencentMarket();
            }
            case "A002": {
                return MarketUtil.checkQihooMarket();
            }
            case "A004": {
                return MarketUtil.checkXiaoMiMarket();
            }
            case "A005":
            case "A030": {
                return MarketUtil.checkGoogleMarket();
            }
            case "A006": {
                return MarketUtil.checkWandoujiaMarket();
            }
            case "C022": {
                return MarketUtil.checkBBGMarket();
            }
            //读书郎渠道：仅在读书郎设备上检查读书郎市场
            case "C011": {
                // "C011" counts as present only when isReadBoyDevice is true and the store check
                // also passes.
                if (MarketUtil.isReadBoyDevice()) {
                    return MarketUtil.checkReadBoyMarket();
                }
                return false;
            }
            default: {
                return false;
            }
        }
    }

    private boolean checkMarketWithTag(String tag) {
        if(TextUtils.isEmpty(tag))return false;
        // An empty tag has already returned false above; any tag outside the five constants
        // returns false too.
        switch (tag) {
            case SecondarysMarketTag.WANDOUJIA: {
                return MarketUtil.checkWandoujiaMarket();
            }
            case SecondarysMarketTag.MEIZU: {
                return MarketUtil.checkMeiZuMarket();
            }
            case SecondarysMarketTag.PP: {
                return MarketUtil.checkPPAssistantMarket();
            }
            case SecondarysMarketTag.SOUGOU: {
                return MarketUtil.checkSouGouMarket();
            }
            case SecondarysMarketTag.LENOVO: {
                return MarketUtil.checkLenovoMarket();
            }
        }
        return false;
    }

    /**
     * Static and unsynchronised; set while a token request is pending and cleared by either
     * callback.
     */
    private static boolean isRequestingOppoToken;

    public void openOppoMarket(String pkgName) {
        try {
            String oppoZmt = AiolosAnalysisManager.getInstance().getZmt();
            // An empty zmt becomes "other", so the m parameter always has a value.
            if (TextUtils.isEmpty(oppoZmt)) {
                oppoZmt = "other";
            }
            LogUtil.e("市场", "openMarketData oppoZmt = " + oppoZmt);
            final Uri uri = Uri.parse(
                    "market://details?id=" + pkgName + "&caller=" + BBHelper.getPackageName() + "&m=" + oppoZmt);
            openOppoMarketWithToken(uri,pkgName);
        } catch (Exception e) {
            // If building the URI throws, the exception is printed and no store is opened.
            e.printStackTrace();
        }
    }

    // 先请求动态token，成功则拼接到uri后再打开OPPO市场；请求中时忽略重复调用
    private void openOppoMarketWithToken(final Uri uri,String pkgName) {
        // While a request is pending, further calls only log and show a toast. The flag stays set
        // until success or fail runs.
        if (isRequestingOppoToken) {
            LogUtil.e("市场", "拼命加载中，请稍后~");
            ToastUtil.showToastShort("拼命加载中，请稍后~");
            return;
        }
        isRequestingOppoToken = true;
        OppoMarketManager.get().requestDynamicToken(pkgName, new IRequestOppoDynamicToken() {
            @Override
            public void success(String token) {
                LogUtil.e("市场",  "Oppo请求token:" + token);

                Uri curUri = uri;
                // A non-empty token is trimmed and appended, e.g. " t1 " gives
                // "...&m=other&token=t1"; an empty token opens the URI unchanged.
                if (!TextUtils.isEmpty(token)) {
                    curUri = Uri.parse(uri.toString() + "&token=" + token.trim());
                }
                LogUtil.e("市场",  "openOppoMarketNew curUri= " + curUri);
                // Cleared before the store opens, so the next call can start a new request even if
                // opening fails.
                isRequestingOppoToken = false;
                MarketUtil.openOppoMarket(curUri);
            }

            @Override
            public void fail() {
                LogUtil.e("市场", "request fail");
                isRequestingOppoToken = false;
                // On failure the store still opens, just without a token.
                MarketUtil.openOppoMarket(uri);
            }
        });
    }

    @Override
    public void openOtherMarket(String pkgName) {
        MarketUtil.openOtherMarket(pkgName);
    }

    @Override
    public void openDownloadMarket(String pkgName) {
        // Passing "" means channels "A005" and "A030" open the plain store page with no UTM
        // referrer.
        openDownloadMarket(pkgName,"");
    }

    @Override
    public void openDownloadMarket(String pkgName, String source) {
        if (TextUtils.isEmpty(pkgName)) return;
        // Trimmed so spaces around the package name do not reach the store URI.
        pkgName = pkgName.trim();
        String preChannel = ChannelUtil.getChannelWithFullChannelStr(BBAppHelper.getChannel());
        // "A006" enters the switch even when its own check fails, because openSecondarysMarket has
        // its own fallbacks. Any other code needs its store present, otherwise the weighted order
        // is used.
        if(TextUtils.equals("A006", preChannel) || isMarketExistWithChannel(preChannel)) {
            switch (preChannel) {
                case "A016": {
                    openOppoMarket(pkgName);
                    break;
                }
                case "A022": {
                    MarketUtil.openSamsungMarket(pkgName);
                    break;
                }
                case "A023_SDK":
                case "A023": {
                    MarketUtil.openHuaweiMarket(pkgName);
                    break;
                }
                case "A001": {
                    MarketUtil.openBaiduMarket(pkgName);
                    break;
                }
                case "A003": {
                    MarketUtil.openTencentMarket(pkgName);
                    break;
                }
                case "A002": {
                    MarketUtil.openQihooMarket(pkgName);
                    break;
                }
                case "A004": {
                    MarketUtil.openXiaoMiMarket(pkgName);
                    break;
                }
                case "A017": {
                    MarketUtil.openVivoMarket(pkgName);
                    break;
                }
                case "C022": {
                    MarketUtil.openBBGMarket(pkgName);
                    break;
                }
                case "A006": {
                    openSecondarysMarket(pkgName);
                    break;
                }
                //读书郎渠道
                case "C011": {
                    MarketUtil.openReadBoyMarket(pkgName);
                    break;
                }
                case "A005":
                case "A030": {
                    // An empty source opens the plain page; otherwise the UTM referrer is added.
                    if (TextUtils.isEmpty(source)) {
                        MarketUtil.openGoogleMarket(pkgName);
                    } else {
                        openGoogleMarketWithUTM(pkgName,source);
                    }
                    break;
                }
                default: {
                    // Any code not listed above falls back to the weighted order.
                    openMarketWithWeight(pkgName);
                }
            }
        } else {
            openMarketWithWeight(pkgName);
        }
    }
    @Override
    public void openGoogleMarketWithUTM(String pkgName, String source) {
        // Builds "pkg&referrer=..." with the referrer's inner separators percent-encoded (%3D for
        // '=', %26 for '&'), so all four UTM fields stay in one referrer value. Example: "com.a",
        // source "home", channel C, own package P and version V give
        // "com.a&referrer=utm_source%3Dhome%26utm_medium%3DC%26utm_campaign%3DP%26utm_term%3DV".
        StringBuilder sb = new StringBuilder();
        // An empty source is labelled "其他". openDownloadMarket never calls here with an empty
        // source, so only direct callers hit this branch.
        if (TextUtils.isEmpty(source)) {
            sb.append(pkgName);
            sb.append("&referrer=utm_source%3D");
            sb.append("其他");
        } else {
            sb.append(pkgName);
            sb.append("&referrer=utm_source%3D");
            sb.append(source);
        }
        sb.append("%26");
        sb.append("utm_medium%3D");
        sb.append(BBAppHelper.getChannel());
        sb.append("%26");
        sb.append("utm_campaign%3D");
        sb.append(BBHelper.getPackageName());
        sb.append("%26");
        sb.append("utm_term%3D");
        sb.append(BBAppHelper.getVersionName());
        LogUtil.e("市场", "utm跟踪:" + sb.toString());
        // The combined string goes in as openGoogleMarket's package argument. When
        // checkGoogleMarket fails, the weighted order opens the plain pkgName without UTM data.
        if(MarketUtil.checkGoogleMarket()){
            MarketUtil.openGoogleMarket(sb.toString());
        } else {
            openMarketWithWeight(pkgName);
        }
    }
}
