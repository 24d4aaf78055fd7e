/*
 * Saves a downloaded agreement page. For type "1" or "2" it writes the HTML as UTF-8 under the
 * files directory's "web/" folder. It then stores the ProtocolInfo as JSON, which handleUpdates
 * later compares by version, and sets the update flag read by hasPendingUpdate and the agreement
 * builders. An unknown type writes nothing. Errors are only logged, so earlier files and prefs
 * stay as they were, and a later update check downloads again.
 */
package com.ralbetec.jalnoren.agreement.core.manager

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.ralbetec.jalnoren.agreement.core.bean.ProtocolInfo
import com.ralbetec.jalnoren.agreement.core.common.AgreementPrefs
import com.ralbetec.jalnoren.agreement.core.common.AgreementFileUtils
import com.ralbetec.jalnoren.base.proxy.LogUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody

class ProtocolDownloadObserver(
    private val protocolInfo: ProtocolInfo,
    private val context: Context
) : Observer<ResponseBody> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(body: ResponseBody) {
        // The empty path marks an unknown type and skips all writes below.
        var path: String = ""
        val prefKey: String
        val infoKey: String
        when {
            TextUtils.equals("1", protocolInfo.type) -> {
                path = AgreementFileUtils.getFilesDirPath(context) + "web/privacy_agreement.html"
                prefKey = "PROTOCOL_UPDATE_PRIVACY"
                infoKey = "PROTOCOL_INFO_PRIVACY"
            }

            TextUtils.equals("2", protocolInfo.type) -> {
                path = AgreementFileUtils.getFilesDirPath(context) + "web/user_agreement.html"
                prefKey = "PROTOCOL_UPDATE_USER"
                infoKey = "PROTOCOL_INFO_USER"
            }

            else -> {
                // Empty keys only satisfy definite assignment; they are never used because path
                // stays empty.
                prefKey = ""
                infoKey = ""
            }
        }
        if (!TextUtils.isEmpty(path)) {
            val html = body.string()
            // The page is written before its info and flag are recorded.
            AgreementFileUtils.writeBytes(path, html.toByteArray(Charsets.UTF_8))
            AgreementPrefs.prefs.putString(infoKey, Gson().toJson(protocolInfo))
            AgreementPrefs.prefs.putBoolean(prefKey, true)
        }
    }

    /**
     * Only the message is logged; no state changes.
     */
    override fun onError(e: Throwable) {
        LogUtil.e("[agreement]", e.message)
    }

    override fun onComplete() {}
}
