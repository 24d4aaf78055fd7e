/*
 * Exposes the agreement SDK through IAgreement, handing almost all work to the AgreementFacade
 * singleton and keeping settings in AgreementConfigHolder. init must run first: it sets up the
 * facade with the context and config, then registers a new instance under "SDK_AgreementManager"
 * in ModuleManager. Calls that need the app context treat a null context as not initialised, log
 * an error and return an empty or false result. The showAgreement builder methods only build a
 * request; the overload taking an Activity displays it.
 */
package com.ralbetec.jalnoren.agreement.core;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.android.base.ModuleExistException;
import com.ralbetec.jalnoren.agreement.core.common.AgreementConfigHolder;
import com.ralbetec.jalnoren.agreement.core.common.AgreementFacade;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.baseservice.impl.AgreementManager;
import com.ralbetec.jalnoren.baseservice.module.IAgreement;

import retrofit2.Retrofit;

public class AgreementManagerImpl implements IAgreement {

    public static void init(Context context, AgreementConfig config) {
        // A non-null app context in the holder is the init marker; when present, the call logs and
        // returns without re-initialising the facade or registering again.
        if (AgreementConfigHolder.INSTANCE.getAppContext() != null) {
            LogUtil.e("[agreement]", "SDK已经初始化完毕");
            return;
        }
        AgreementFacade.INSTANCE.initAgreement(context, config);
        try {
            AgreementManagerImpl agreementMgrImpl = new AgreementManagerImpl();
            // If a module already exists under this name, the exception is only logged and the
            // facade set-up above stays in effect.
            ModuleManager.addModule("SDK_AgreementManager", new AgreementModule(agreementMgrImpl));
        } catch (ModuleExistException e) {
            LogUtil.e("[agreement]", e);
        }
    }

    public AgreementManagerImpl() {
    }

    public static void setBaseUrl(String baseUrl) {
        AgreementConfigHolder.INSTANCE.setBaseUrl(baseUrl);
    }

    public static void setRetrofitClient(Retrofit retrofit) {
        AgreementFacade.INSTANCE.createApi(retrofit);
    }

    @Override
    public void enableUserInfo(boolean enable) {
        // Read back by the no-argument enableUserInfo overload below.
        AgreementConfigHolder.INSTANCE.setUserInfoEnabled(enable);
    }

    @Override
    public boolean enableUserInfo() {
        return AgreementConfigHolder.INSTANCE.isUserInfoEnabled();
    }

    @Override
    public String getAgreementPath(int type) {
        Context appContext = AgreementConfigHolder.INSTANCE.getAppContext();
        if (appContext == null) {
            LogUtil.e("[agreement]", "调用前，请先初始化SDK");
            // An empty string rather than null means no path is available before init.
            return "";
        }
        return AgreementFacade.INSTANCE.getAgreementPath(appContext, type);
    }

    /**
     * Whether a newer page of the type was downloaded and is still flagged as an update; false
     * before init.
     */
    @Override
    public boolean isAgreementUpdate(int type) {
        Context appContext = AgreementConfigHolder.INSTANCE.getAppContext();
        if (appContext == null) {
            LogUtil.e("[agreement]", "调用前，请先初始化SDK");
            return false;
        }
        return AgreementFacade.INSTANCE.isAgreementUpdate(type);
    }

    @Override
    public AgreementManager.Builder showAgreement(int type) {
        // Only creates a Builder for the type; nothing is shown until it is passed to
        // showAgreement(Activity, Builder).
        return new AgreementManager.Builder(type);
    }

    @Override
    public boolean showAgreement(Activity activity, AgreementManager.Builder agreementInfo) {
        Context appContext = AgreementConfigHolder.INSTANCE.getAppContext();
        if (appContext == null) {
            LogUtil.e("[agreement]", "调用前，请先初始化SDK");
            return false;
        }
        // The request is logged through the builder's toString only when the holder marks the app
        // as a debug build.
        if (AgreementConfigHolder.INSTANCE.isDebugApp()) {
            LogUtil.i("[agreement]", "show info: " + agreementInfo.toString());
        }
        return AgreementFacade.INSTANCE.showAgreement(activity, agreementInfo);
    }

    @Override
    public AgreementManager.Builder showAgreementByPath(String path) {
        // Each of these three builders sets one source (a local path, the given string as the H5
        // URL, or a URL) and no type, unlike showAgreement(int).
        AgreementManager.Builder builder = new AgreementManager.Builder();
        builder.setPath(path);
        return builder;
    }

    @Override
    public AgreementManager.Builder showAgreementByPostH5(String html) {
        AgreementManager.Builder builder = new AgreementManager.Builder();
        builder.setH5Url(html);
        return builder;
    }

    @Override
    public AgreementManager.Builder showAgreementByUrl(String url) {
        AgreementManager.Builder builder = new AgreementManager.Builder();
        builder.setUrl(url);
        return builder;
    }

    /**
     * Asks the server for newer agreement pages; does nothing before init.
     */
    @Override
    public void updateAgreement() {
        Context appContext = AgreementConfigHolder.INSTANCE.getAppContext();
        if (appContext == null) {
            LogUtil.e("[agreement]", "调用前，请先初始化SDK");
            return;
        }
        AgreementFacade.INSTANCE.updateAgreement(appContext);
    }

}
