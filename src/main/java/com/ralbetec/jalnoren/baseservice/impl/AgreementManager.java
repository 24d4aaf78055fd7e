/*
 * get resolves the module by name on every call. It returns DEFAULT when the lookup throws, gives
 * null or gives an object that is not an IAgreement, so callers never receive null. The nested
 * Builder carries display options between the two sides: the module's Builder-returning methods
 * hand one out, and showAgreement(Activity, Builder) takes it back.
 */
package com.ralbetec.jalnoren.baseservice.impl;

import android.app.Activity;

import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.baseservice.module.IAgreement;

/**
 * DESC: 协议组件的入口；组件未注册时返回不做任何事的默认实现
 */
public class AgreementManager {
    private static final String MODULE_NAME = "SDK_AgreementManager";

    /**
     * The fallback answers every query with false or "", and showing returns false. Its
     * Builder-returning methods still fill a Builder from their arguments, so chained calls keep
     * working.
     */
    private static final IAgreement DEFAULT = new IAgreement() {
        @Override
        public void enableUserInfo(boolean enable) {
        }

        @Override
        public boolean enableUserInfo() {
            return false;
        }

        @Override
        public String getAgreementPath(int type) {
            return "";
        }

        @Override
        public boolean isAgreementUpdate(int type) {
            return false;
        }

        @Override
        public Builder showAgreement(int type) {
            return new Builder(type);
        }

        @Override
        public boolean showAgreement(Activity activity, Builder builder) {
            return false;
        }

        @Override
        public Builder showAgreementByPath(String path) {
            return new Builder().setPath(path);
        }

        @Override
        public Builder showAgreementByPostH5(String html) {
            return new Builder().setH5Url(html);
        }

        @Override
        public Builder showAgreementByUrl(String url) {
            return new Builder().setUrl(url);
        }

        @Override
        public void updateAgreement() {
        }
    };

    public static IAgreement get() {
        Object module = null;
        try {
            // An exception from the lookup is logged and then handled like an absent module.
            module = ModuleManager.getModule(MODULE_NAME);
        } catch (Exception e) {
            LogUtil.e("[agreement]", e);
        }
        // instanceof is false for null, so a missing module also yields DEFAULT.
        return module instanceof IAgreement ? (IAgreement) module : DEFAULT;
    }

    /**
     * 协议展示参数。agreementType：0 指引 1 隐私 2 用户 3 付费；viewType：0 标题页 1 确认弹窗 2 VIP 标题页
     * 3 权限确认；orientation：0 跟随屏幕 1 竖屏 2 横屏；requestCode 为 0 时不需要返回结果
     */
    public static class Builder {
        private int agreementType;
        /**
         * Starts at 1 rather than 0, so a new Builder asks for the confirm dialog unless
         * asTitleView or setViewType changes it.
         */
        private int viewType = 1;
        private String title;
        /**
         * Stays 0 unless setScreenPortrait sets 1 or setScreenLandscape sets 2; the later of the
         * two calls wins.
         */
        private int orientation;
        /**
         * Stays 0 when setRequestCode is never called.
         */
        private int requestCode;
        private String url;
        private String h5Url;
        private String path;
        private String platformId;
        /**
         * Starts true, while the other boolean option starts false.
         */
        private boolean useWideViewPort = true;
        private boolean jumpLinkBySystemBrowser;
        private String confirmStr;
        private String cancelStr;
        private int titleColor;
        private int titleBarColor;

        public Builder() {
        }

        /**
         * The only constructor that sets agreementType. Builders made with the no-argument
         * constructor, such as those from the default showAgreementByPath, ByUrl and ByPostH5,
         * carry type 0.
         */
        public Builder(int agreementType) {
            this.agreementType = agreementType;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setH5Url(String h5Url) {
            this.h5Url = h5Url;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Unlike the other setters it returns void, so it cannot sit inside a chain.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public Builder setViewType(int viewType) {
            this.viewType = viewType;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Same effect as setViewType(0).
         */
        public Builder asTitleView() {
            this.viewType = 0;
            return this;
        }

        public Builder setScreenPortrait() {
            this.orientation = 1;
            return this;
        }

        public Builder setScreenLandscape() {
            this.orientation = 2;
            return this;
        }

        public int getAgreementType() {
            return agreementType;
        }

        public int getViewType() {
            return viewType;
        }

        public String getTitle() {
            return title;
        }

        public int getOrientation() {
            return orientation;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public String getUrl() {
            return url;
        }

        public String getH5Url() {
            return h5Url;
        }

        public String getPath() {
            return path;
        }

        public String getPlatformId() {
            return platformId;
        }

        public boolean getUseWideViewPort() {
            return useWideViewPort;
        }

        public boolean isJumpLinkBySystemBrowser() {
            return jumpLinkBySystemBrowser;
        }

        public String getConfirmStr() {
            return confirmStr;
        }

        public String getCancelStr() {
            return cancelStr;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public int getTitleBarColor() {
            return titleBarColor;
        }

        @Override
        public String toString() {
            // Only some fields are listed; the viewport and browser flags, button texts and colors
            // are left out.
            return "Builder{agreementType=" + agreementType + ", viewType=" + viewType + ", title='" + title
                    + "', orientation=" + orientation + ", requestCode=" + requestCode + ", url='" + url
                    + "', h5Url='" + h5Url + "', path='" + path + "', platformId='" + platformId + "'}";
        }
    }
}
