/*
 * Holds the settings the agreement SDK starts with: app facts, the portrait screen size and a
 * callback the SDK asks about permissions and notch height. All three parts and their fields are
 * final and set only through constructors, so a built config never changes. Callers pass
 * everything at once and read it back through the getters.
 */
package com.ralbetec.jalnoren.agreement.core;

/**
 * DESC: 协议SDK初始化配置（应用信息、手机宽高、协议信息回调）
 */
public class AgreementConfig {
    private final AppInfo appInfo;
    private final PhoneInfo phoneInfo;
    private final AgreementInfoListener agreementInfoListener;

    /**
     * No argument is checked, so a null part is stored and comes back from its getter.
     */
    public AgreementConfig(AppInfo appInfo, PhoneInfo phoneInfo, AgreementInfoListener agreementInfoListener) {
        this.appInfo = appInfo;
        this.phoneInfo = phoneInfo;
        this.agreementInfoListener = agreementInfoListener;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public PhoneInfo getPhoneInfo() {
        return phoneInfo;
    }

    public AgreementInfoListener getAgreementInfoListener() {
        return agreementInfoListener;
    }

    /**
     * 应用信息；groupType 为 1 时使用隐私/用户协议，其他值使用付费协议
     */
    public static class AppInfo {
        private final int groupType;
        private final String channel;
        private final String plugins;
        private final String certType;
        private final String companySign;

        /**
         * Every value is stored as given; groupType's meaning is set by the class comment, and the
         * strings are not checked for null or empty.
         */
        public AppInfo(int groupType, String channel, String plugins, String certType, String companySign) {
            this.groupType = groupType;
            this.channel = channel;
            this.plugins = plugins;
            this.certType = certType;
            this.companySign = companySign;
        }

        public int getGroupType() {
            return groupType;
        }

        public String getChannel() {
            return channel;
        }

        public String getPlugins() {
            return plugins;
        }

        public String getCertType() {
            return certType;
        }

        public String getCompanySign() {
            return companySign;
        }
    }

    /**
     * 手机宽高（竖屏时的值）
     */
    public static class PhoneInfo {
        private final int width;
        private final int height;

        public PhoneInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * 协议信息回调
     */
    public interface AgreementInfoListener {
        /**
         * 是否可以申请该权限，默认可以
         */
        default boolean canRequestPermission(String permission) {
            // Implementers override only what they need; without an override, every permission may
            // be requested.
            return true;
        }

        /**
         * 刘海屏高度，默认 0
         */
        default int getNotchScreenHeight() {
            // Without an override, the notch height is reported as 0.
            return 0;
        }
    }
}
