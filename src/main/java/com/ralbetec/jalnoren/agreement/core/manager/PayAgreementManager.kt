/*
 * Routes agreement display and path lookup by agreement type. Types 1 and 2 are passed straight to
 * ProtocolAgreementManager, type 3 is the pay agreement built here, and any other type gives false
 * or an empty string. For type 3, both entry points use the same page location: the app files
 * directory plus payPagePath.
 */
package com.ralbetec.jalnoren.agreement.core.manager

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.ralbetec.jalnoren.agreement.core.bean.AgreementInfoBean
import com.ralbetec.jalnoren.agreement.core.common.AgreementConfigHolder
import com.ralbetec.jalnoren.agreement.core.common.AgreementFacade
import com.ralbetec.jalnoren.agreement.core.common.AgreementFileUtils
import com.ralbetec.jalnoren.baseservice.impl.AgreementManager

/**
 * 付费协议控制器
 */
object PayAgreementManager : AgreementController {

    private const val payPagePath = "gamecenter/agreement/pay"

    /**
     * Returns true only when an info bean was built and the agreement activity was started. For
     * types 1 and 2 the result comes unchanged from ProtocolAgreementManager.
     */
    override fun showAgreement(activity: Activity, builder: AgreementManager.Builder): Boolean {
        val info = when (builder.agreementType) {
            1,
            2 -> return ProtocolAgreementManager.showAgreement(activity, builder)

            // Type 3 always yields a bean, so this branch always returns true.
            3 -> buildPayAgreement(activity, builder)
            else -> null
        }
        if (info != null) {
            AgreementFacade.startAgreementActivity(activity, info)
            return true
        }
        return false
    }

    /**
     * An empty string tells callers that no page is available for the type.
     */
    override fun getAgreementPath(context: Context, agreementType: Int): String {
        return when (agreementType) {
            1,
            2 -> ProtocolAgreementManager.getAgreementPath(
                context,
                agreementType
            )

            3 -> resolvePayPath(context)
            else -> ""
        }
    }

    /**
     * viewType is forced to 0. The default title applies only when the builder supplied none. The
     * path is set whether or not the file exists.
     */
    private fun buildPayAgreement(context: Context, builder: AgreementManager.Builder): AgreementInfoBean {
        return AgreementInfoBean(builder).apply {
            viewType = 0
            if (TextUtils.isEmpty(title)) {
                title = "付费协议"
            }
            // The web URL is the environment base URL with "agreement" appended.
            h5Url = getBaseUrl() + "agreement"
            path = AgreementFileUtils.getFilesDirPath(context) + payPagePath
        }
    }

    /**
     * Chooses the debug or release base URL from AgreementConfigHolder.isDebugApp.
     */
    private fun getBaseUrl(): String {
        return if (AgreementConfigHolder.isDebugApp) {
            "https://beta-api.service.example/"
        } else {
            "https://api.service.example/"
        }
    }

    /**
     * Returns the page path only if the file is present, otherwise an empty string.
     */
    private fun resolvePayPath(context: Context): String {
        val path = AgreementFileUtils.getFilesDirPath(context) + payPagePath
        return if (AgreementFileUtils.fileExists(path)) path else ""
    }
}
