/*
 * Holds the log tag and the preference key strings; the user-info key backs
 * AgreementConfigHolder.isUserInfoEnabled.
 */
package com.ralbetec.jalnoren.agreement.core.common

object AgreementConstants {
    const val LOG_TAG: String = "[agreement]"


    /**
     * Keys are compile-time constants reached through the companion, as
     * AgreementConstants.PreferenceKeys.enableUserInfoKey.
     */
    class PreferenceKeys {
        companion object {
            const val enableUserInfoKey: String = "ENABLE_USER_INFO"
            const val protocolInfoPrivacyKey: String = "PROTOCOL_INFO_PRIVACY"
            const val protocolUpdatePrivacyKey: String = "PROTOCOL_UPDATE_PRIVACY"
            const val protocolInfoUserKey: String = "PROTOCOL_INFO_USER"
            const val protocolUpdateUserKey: String = "PROTOCOL_UPDATE_USER"
            const val lastOpenVersionCodeKey: String = "LAST_OPEN_VERSION_CODE"
        }
    }
}
