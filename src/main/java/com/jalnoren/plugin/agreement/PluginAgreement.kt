/*
 * Sets up the privacy agreement module. On application create it builds an AgreementConfig from
 * the group type, channel, plugin list, certificate data and screen size, then initialises the
 * agreement manager with the app context. After SDK init it clears the Retrofit client. Only for
 * builds that are neither international nor domestic-channel international does it then set the
 * common base URL and ask for an agreement update.
 */
package com.jalnoren.plugin.agreement

import android.content.Context
import com.jalnoren.app.App
import com.jalnoren.base.AppModule
import com.jalnoren.base.constants.AppModuleName
import com.jalnoren.managers.WebAgreementManager
import com.jalnoren.plugin.agreement.common.AgreementHelper
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.downloadutils.ApiManager
import com.ralbetec.jalnoren.agreement.core.AgreementConfig
import com.ralbetec.jalnoren.agreement.core.AgreementManagerImpl
import com.ralbetec.jalnoren.base.BBHelper
import com.ralbetec.jalnoren.baseservice.impl.AgreementManager

class PluginAgreement(context: Context) : AppModule<Any>(context) {
    override fun onApplicationCreate() {
        super.onApplicationCreate()
        val context = BBHelper.getAppContext()
        initAgreement(context)
    }

    override fun afterSDKInit() {
        super.afterSDKInit()
        AgreementManagerImpl.setRetrofitClient(null)
        // International builds skip both the base URL and the update request.
        if (!ApkUtil.isInternationalApp() && !ApkUtil.isDomesticChannelInternationalApp()) {
            AgreementManagerImpl.setBaseUrl(ApiManager.getCommonBaseUrl())
            AgreementManager.get().updateAgreement()
        }
    }

    private fun initAgreement(context: Context) {
        // 1 when the app is not an LY build, otherwise 0
        val groupType = if (!ApkUtil.isLY()) 1 else 0
        val appInfo = AgreementConfig.AppInfo(groupType, App.get().channel,
            AgreementHelper.getPlugins(),
            App.getAppInfo().certType, App.getAppInfo().companySign
        )
        //手机宽高
        val phoneInfo = AgreementConfig.PhoneInfo(App.getPhoneConf().width, App.getPhoneConf().height)
        // The listener overrides nothing, so every callback falls back to the interface defaults.
        val agreementConfig = AgreementConfig(appInfo, phoneInfo, object : AgreementConfig.AgreementInfoListener {
        })
        AgreementManagerImpl.init(context, agreementConfig)
        // User info is enabled only if the privacy agreement was already accepted when this runs.
        AgreementManager.get().enableUserInfo(WebAgreementManager.isAgreePrivacyAgreement())
    }

    override fun getModuleName(): String {
        return AppModuleName.Agreement
    }

    override fun desc(): String {
        return "隐私协议组件"
    }

    override fun getModuleImpl(): Any {
        return this
    }
}
