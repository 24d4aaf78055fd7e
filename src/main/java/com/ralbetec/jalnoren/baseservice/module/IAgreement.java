/*
 * AgreementManager.get looks up an implementation of this interface. The Builder-returning show
 * methods only prepare options, and showAgreement(Activity, Builder) is the method that reports
 * whether something was shown.
 */
package com.ralbetec.jalnoren.baseservice.module;

import android.app.Activity;

import com.ralbetec.jalnoren.baseservice.impl.AgreementManager;

/**
 * DESC: 协议组件接口（注册名 "SDK_AgreementManager"）
 */
public interface IAgreement {

    /**
     * 设置是否允许收集用户信息
     */
    void enableUserInfo(boolean enable);

    /**
     * 是否允许收集用户信息
     */
    boolean enableUserInfo();

    /**
     * 协议页面的路径，没有时为空字符串
     */
    String getAgreementPath(int type);

    /**
     * 是否有已下载但未同意的协议更新
     */
    boolean isAgreementUpdate(int type);

    /**
     * Returns a Builder for the type, meant to be passed on to showAgreement(Activity, Builder);
     * the default implementation only sets the type.
     */
    AgreementManager.Builder showAgreement(int type);

    /**
     * 展示协议页面或弹窗
     *
     * @return 是否显示成功
     */
    boolean showAgreement(Activity activity, AgreementManager.Builder builder);

    /**
     * Like showAgreement(int), but the Builder carries a path, HTML or URL instead; the default
     * puts the HTML argument into h5Url.
     */
    AgreementManager.Builder showAgreementByPath(String path);

    AgreementManager.Builder showAgreementByPostH5(String html);

    AgreementManager.Builder showAgreementByUrl(String url);

    /**
     * 从服务器获取协议更新
     */
    void updateAgreement();
}
