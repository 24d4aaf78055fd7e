/*
 * Works out which server environment the app uses (dev, debug, pre-release or release) and turns
 * it into base URLs and network client instances. getDomainState reads the environment once, first
 * from the stored value and then from a system property, and caches it in mDomainState behind the
 * volatile hasInit flag. Per-tag states read by getDomainState(String) fall back to this global
 * value. Three fixed BBDomain configurations cover the common, account and user APIs. addDomain
 * keeps a separate registry that getDomain(String) and resetDomainState walk. initNetWorkManager
 * is the start-up call that points the string client at the common domain.
 */
package com.ralbetec.jalnoren.baseservice.net;

import android.text.TextUtils;

import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.base.sp.CommonSpUtil;
import com.ralbetec.jalnoren.bbnetwork.INetwork;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 网络框架助手
 */
public class BBNetWorkHelper {
    public static String TAG = "BBNetWorkHelper";
    private static final String URL_SEPARATOR = "/";
    /**
     * Guards the one-time load in getDomainState. It is volatile so that a thread seeing true
     * without taking the lock also sees the mDomainState written before it.
     */
    private static volatile boolean hasInit = false;
    private static String mDomainState = DomainState.UnDefined;


    /**
     * Filled only through addDomain; a plain ArrayList with no locking.
     */
    private static final List<BBDomain> mDomainList = new ArrayList<>();


    public static List<BBDomain> getDomainList() {
        // Returns null rather than an empty list when nothing is registered; otherwise returns a
        // copy, so callers cannot change the registry through it.
        if (mDomainList == null || mDomainList.size() == 0) return null;
        return new ArrayList<>(mDomainList);
    }

    /**
     * 域名环境编码
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DomainState {
        //开发环境
        String Dev = "DEV";
        //测试环境
        String Debug = "DEBUG";
        //预发布环境
        String Pre = "PRE";
        //正式环境
        String Release = "RELEASE";

        String UnDefined = "UNDEFINED";
    }

    public static void setDomainState(String domainState) {
        // Writes only the stored global value and leaves mDomainState alone. Once getDomainState
        // has run in this process, it keeps returning the value it loaded earlier.
        CommonSpUtil.get().putString(DOMAIN_STATE_KEY, domainState);
    }

    public static void resetDomainState() {
        // Resets the stored global value and the state held by each registered domain; per-tag
        // values written by setDomainState(tag, state) are not touched here.
        setDomainState(DomainState.UnDefined);
        if (mDomainList != null && mDomainList.size() > 0) {
            for (BBDomain domain : mDomainList) {
                if (domain == null) continue;
                domain.setDomainState(DomainState.UnDefined);
            }
        }
    }

    protected static void setDomainState(String tag, String domainState) {
        // Per-tag key: e.g. tag "framework_user_rx_json" is stored under
        // "BBNetWorkHelper.DomainState.framework_user_rx_json".
        CommonSpUtil.get().putString(DOMAIN_STATE_KEY + "." + tag, domainState);
    }

    protected static String getDomainState(String tag) {
        String result =  CommonSpUtil.get().getString(DOMAIN_STATE_KEY + "." + tag, DomainState.UnDefined);
        // A tag with no stored value, or with UNDEFINED stored, inherits the global state. The
        // result is normalised, so an unknown stored string comes back as UNDEFINED.
        if(TextUtils.equals(result, DomainState.UnDefined)){
            result = getDomainState();
        }
        return checkState(result);
    }

    public static String getDomainState() {
        if (hasInit) return mDomainState;
        synchronized (BBNetWorkHelper.class) {
            // Second check under the lock, so only the first thread to get here does the load.
            if (hasInit) return mDomainState;
            try {
                /*  本地保存存有值 用本地的  */
                if(TextUtils.equals(mDomainState, DomainState.UnDefined)){
                    // A stored value other than UNDEFINED is kept and the property is not read,
                    // even if it is unrecognised. A stored "X" therefore ends as UNDEFINED after
                    // normalising, without consulting the property.
                    mDomainState = CommonSpUtil.get().getString(DOMAIN_STATE_KEY, DomainState.UnDefined);
                }
                /*  读取系统属性的值  */
                if(TextUtils.equals(mDomainState, DomainState.UnDefined)){
                    // Reached only when the store held UNDEFINED or nothing; whatever the property
                    // lookup returns passes through checkState below.
                    mDomainState = BBHelper.getProp(DOMAIN_STATE_KEY_PROP);
                }
            } catch (Exception e) {
                // A failure while reading the store or the property is printed and ignored; the
                // state keeps whatever was read so far.
                e.printStackTrace();
            }
            // Normalised before hasInit is set, so an unrecognised stored or property value is
            // returned as UNDEFINED, also to a thread that skips the lock.
            mDomainState = checkState(mDomainState);
            hasInit = true;
        }
        return mDomainState;
    }

    /**
     * Case-sensitive match against the four known codes; anything else, including null or
     * "release" in lower case, maps to UNDEFINED.
     */
    private static String checkState(String option){
        if (TextUtils.equals(option, DomainState.Debug)
                || TextUtils.equals(option, DomainState.Dev)
                || TextUtils.equals(option, DomainState.Pre)
                || TextUtils.equals(option, DomainState.Release)) {
            return option;
        }
        return DomainState.UnDefined;
    }

    public static String getDomainStateDesc(String domainState) {
        if (TextUtils.equals(domainState, DomainState.Dev)) {
            return "开发环境";
        } else if (TextUtils.equals(domainState, DomainState.Debug)) {
            return "测试环境";
        } else if (TextUtils.equals(domainState, DomainState.Pre)) {
            return "预发布环境";
        } else if (TextUtils.equals(domainState, DomainState.Release)) {
            return "正式环境";
        } else {
            // An UNDEFINED or unknown state is described by build type: debug builds report the
            // test environment and others the release environment. This only picks the label, not
            // a URL.
            if(BBHelper.isDebugApp()){
                return "测试环境";
            }else{
                return "正式环境";
            }
        }
    }

    /**
     * 域名配置
     */
    private static final BBDomain commonDomain = new BBDomain.Builder()
            .setTitle("全局通用域名")
            .setDevDomain("https://app-api.dev.company.example")
            .setDebugDomain("https://app-api.beta.company.example")
            .setPreDomain("https://app-api.sim.company.example")
            .setReleaseDomain("https://app-api.company.example")
            .build();


    // p.s. 每增加一个域名，需要在@DomainType中增加对应的类型
    private static final BBDomain accountDomain = new BBDomain.Builder("framework_account_rx_json")
            .setTitle("账号域名")
            .setDevDomain("https://pay-api.dev.company.example")
            .setDebugDomain("https://pay-api.beta.company.example")
            .setPreDomain("https://pay-api.sim.company.example")
            .setReleaseDomain("https://pay-api.company.example")
            .build();

    private static final BBDomain userDomain = new BBDomain.Builder("framework_user_rx_json")
            .setTitle("用户域名")
            .setDevDomain("https://user-api.dev.company.example")
            .setDebugDomain("https://user-api.beta.company.example")
            .setPreDomain("https://user-api.sim.company.example")
            .setReleaseDomain("https://user-api.company.example")
            .build();

    @Retention(RetentionPolicy.SOURCE)
    public @interface DomainType {
        //通用域名
        int Common = 0;
        // 账号域名
        int Account = 1;
        // 用户信息域名
        int User = 2;
    }

    /**
     * Any value outside the three constants, such as 5, falls to the default branch and yields
     * commonDomain.
     */
    public static final BBDomain getDomain(@DomainType int domainType) {
        BBDomain domain;
        switch (domainType) {
            case DomainType.Account: {
                domain = accountDomain;
                break;
            }
            case DomainType.User: {
                domain = userDomain;
                break;
            }
            case DomainType.Common:
            default: {
                domain = commonDomain;
                break;
            }
        }
        return domain;
    }

    public static void addDomain(BBDomain domain) {
        if (domain == null) return;
        // Duplicates are detected through BBDomain's equals, so adding the same instance twice
        // keeps one entry.
        if (!mDomainList.contains(domain)) {
            mDomainList.add(domain);
        }
    }

    public static final BBDomain getDomain() {
        return commonDomain;
    }

    public static final BBDomain getDomain(String tag) {
        // Searches only the addDomain registry, and the first domain whose tag equals the argument
        // wins; returns null when none matches.
        for (BBDomain domain : mDomainList) {
            if (domain == null) continue;
            if (TextUtils.equals(domain.getTag(), tag)) {
                return domain;
            }
        }
        return null;
    }

    public static String getCommonBaseUrl() {
        // Evaluated through getUrl on every call; nothing is cached here.
        return commonDomain.getUrl();
    }

    public static String getAccountBaseUrl() {
        return accountDomain.getUrl();
    }

    public static String getUserBaseUrl() {
        return userDomain.getUrl();
    }

    public static String getCommonUrl(String url) {
        // Example: getCommonUrl("/v1/list") appends "v1/list" to the common domain URL with
        // exactly one slash between them.
        return concat(commonDomain.getUrl(), url);
    }

    public static String getAccountUrl(String url) {
        return concat(accountDomain.getUrl(), url);
    }

    public static String getUserUrl(String url) {
        return concat(userDomain.getUrl(), url);
    }

    /**
     * System property used as the fallback source of the environment.
     */
    private static final String DOMAIN_STATE_KEY_PROP = "debug.jalnoren.domain.state";
    private static final String DOMAIN_STATE_KEY = "BBNetWorkHelper.DomainState";

    private static final String DOMAIN_STATE_VALUE_PROP_RELEASE = "RELEASE";
    private static final String DOMAIN_STATE_VALUE_PROP_DEV = "DEV";
    private static final String DOMAIN_STATE_VALUE_PROP_DEBUG = "DEBUG";
    private static final String DOMAIN_STATE_VALUE_PROP_PRE = "PRE";

    public static void initNetWorkManager() {
        // Calls getDomainState(), so the environment is loaded here at the latest if nothing asked
        // for it earlier.
        LogUtil.printBorder().e(TAG,"initNetWorkManager","当前域名环境：" + BBNetWorkHelper.getDomainStateDesc(BBNetWorkHelper.getDomainState()));
        NetworkManager.getStringInstance().setBaseUrl(commonDomain.getUrl());
        // The returned instances are discarded; these calls only make sure the three API manager
        // singletons exist after start-up.
        CommonApiManager.getInstance();
        AccountApiManager.getInstance();
        UserApiManager.getInstance();
    }

    public static INetwork getNetWorkManager() {
        return NetworkManager.getInstance();
    }

    public static INetwork getStringNetWorkManager() {
        return NetworkManager.getStringInstance();
    }

    public static INetwork getAccountNetWorkManager() {
        // The account and user clients are looked up by their domain's tag.
        return NetworkManager.getInstance(getDomain(DomainType.Account).getTag());
    }

    public static INetwork getUserNetWorkManager() {
        return NetworkManager.getInstance(getDomain(DomainType.User).getTag());
    }

    public static INetwork getNetWorkManager(@DomainType int domainType) {
        BBDomain domain = BBNetWorkHelper.getDomain(domainType);
        // A domain with an empty tag uses the default client rather than a tagged one.
        if (TextUtils.isEmpty(domain.getTag())) {
            return NetworkManager.getInstance();
        }
        return NetworkManager.getInstance(domain.getTag());
    }

    public static String concat(String baseUrl, String... url) {
        // A null or empty parts array gives null, not baseUrl.
        if (url == null || url.length == 0) return null;
        for (int i = 0; i < url.length; i++) {
            String part = url[i];
            // Empty parts are skipped; if every part is empty, baseUrl comes back unchanged.
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            // baseUrl must be non-null once any non-empty part is present, since endsWith is
            // called on it.
            if (!baseUrl.endsWith(URL_SEPARATOR)) {
                baseUrl += URL_SEPARATOR;
            }
            if (part.startsWith(URL_SEPARATOR)) {
                baseUrl += part.replaceFirst(URL_SEPARATOR, "");
            } else {
                baseUrl += part;
            }
        }
        return baseUrl;
    }
}
