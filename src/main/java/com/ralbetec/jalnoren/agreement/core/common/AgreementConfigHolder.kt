/*
 * Keeps process-wide agreement settings in one object: initConfig stores the context, the
 * AgreementConfig, the app name and the package name, and the getters below read from the stored
 * config. Until initConfig runs, config is null, so each config-backed getter returns its fallback
 * and isPermissionAllowed returns true. The user-info flag is never held in memory; each read and
 * each write goes straight to AgreementPrefs, with false as the default.
 */
package com.ralbetec.jalnoren.agreement.core.common

import android.content.Context
import com.ralbetec.jalnoren.agreement.core.AgreementConfig
import com.ralbetec.jalnoren.base.BBHelper

object AgreementConfigHolder {
    /**
     * Set by initConfig; PermissionCollector.getAllowedPermissions returns null while this is
     * still null.
     */
    var appContext: Context? = null
    var baseUrl: String? = null
    private var config: AgreementConfig? = null
    /**
     * appName and packageName stay empty strings until initConfig runs.
     */
    var appName: String = ""
    var packageName: String = ""

    private fun readAppName(context: Context): String {
        // Resolves the app_name string resource by name within the context's own package; if no
        // such resource exists, getIdentifier gives 0 and getString throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName()))
    }

    /**
     * Each call replaces all four stored values; AgreementFacade.initAgreement calls this before
     * checkVersionUpgrade.
     */
    fun initConfig(context: Context, config: AgreementConfig) {
        this.appContext = context
        this.config = config
        this.appName = readAppName(context)
        this.packageName = BBHelper.getPackageName()
    }

    var isUserInfoEnabled: Boolean
        /**
         * 是否允许收集用户信息
         *
         * @return 是否允许收集
         */
        get() = AgreementPrefs.getBoolean(AgreementConstants.PreferenceKeys.enableUserInfoKey, false)
        /**
         * 设置是否允许收集用户信息
         *
         * @param enableUserInfo 是否允许收集用户信息
         */
        set(enableUserInfo) {
            AgreementPrefs.putBoolean(AgreementConstants.PreferenceKeys.enableUserInfoKey, enableUserInfo)
        }

    fun isPermissionAllowed(permission: String): Boolean {
        // The listener decides for each permission, and PermissionCollector leaves the slot of any
        // rejected permission empty.
        return if (config != null && config!!.agreementInfoListener != null) {config!!.agreementInfoListener.canRequestPermission(permission)
        } else {true}
    }

    val isDebugApp: Boolean
        get() = BBHelper.isDebugApp()

    val notchHeight: Int
        get() {
            if (config != null && config!!.agreementInfoListener != null) {
                return config!!.agreementInfoListener.getNotchScreenHeight()
            }
            return 0
        }

    /**
     * plugins, certType, companySign and channel share one rule: an empty string when config,
     * appInfo or the field itself is null.
     */
    val appPlugins: String
        get() {
            if (config != null && config!!.appInfo != null && config!!.appInfo.plugins != null) {
                return config!!.appInfo.plugins
            }
            return ""
        }

    val certType: String
        get() {
            if (config != null && config!!.appInfo != null && config!!.appInfo.certType != null) {
                return config!!.appInfo.certType
            }
            return ""
        }

    val companySign: String
        get() {
            if (config != null && config!!.appInfo != null && config!!.appInfo.companySign != null) {
                return config!!.appInfo.companySign
            }
            return ""
        }

    val groupType: Int
        get() {
            // The fallback 1 makes AgreementFacade route to ProtocolAgreementManager; any other
            // value, such as 2, routes to PayAgreementManager.
            if (config != null && config!!.appInfo != null) {
                return config!!.appInfo.groupType
            }
            return 1
        }

    val channel: String
        get() {
            if (config != null && config!!.appInfo != null && config!!.appInfo.channel != null) {
                return config!!.appInfo.channel
            }
            return ""
        }

    val phoneHeight: Int
        get() {
            if (config != null && config!!.phoneInfo != null) {
                return config!!.phoneInfo.height
            }
            return 1080
        }

    val phoneWidth: Int
        get() {
            if (config != null && config!!.phoneInfo != null) {
                return config!!.phoneInfo.width
            }
            return 1920
        }
}
