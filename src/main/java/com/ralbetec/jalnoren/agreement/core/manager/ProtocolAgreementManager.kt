/*
 * Shows the privacy agreement (type 1) and user agreement (type 2), resolves which HTML page to
 * load for each, and keeps downloaded copies current. fetchProtocolUpdates posts to the server,
 * and ProtocolUpdateObserver passes the returned list to handleUpdates. handleUpdates compares
 * each entry with the version stored in prefs and starts downloads that ProtocolDownloadObserver
 * writes to disk. Path resolution prefers the downloaded file under the files directory's "web/"
 * folder, then the bundled asset, otherwise an empty string. checkVersionUpgrade removes the
 * downloaded copies and their prefs when the app version code rises, so the bundled assets are
 * used until a new download arrives.
 */
package com.ralbetec.jalnoren.agreement.core.manager

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.ralbetec.jalnoren.agreement.core.bean.AgreementInfoBean
import com.ralbetec.jalnoren.agreement.core.bean.ProtocolInfo
import com.ralbetec.jalnoren.agreement.core.common.AgreementConfigHolder
import com.ralbetec.jalnoren.agreement.core.common.AgreementFacade
import com.ralbetec.jalnoren.agreement.core.common.AgreementPrefs
import com.ralbetec.jalnoren.agreement.core.common.AppVersion
import com.ralbetec.jalnoren.agreement.core.common.AgreementFileUtils
import com.ralbetec.jalnoren.baseservice.impl.AgreementManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * 隐私协议和用户协议控制器
 */
object ProtocolAgreementManager : AgreementController {

    /**
     * Page file names are shared by the downloaded copy under "web/" and the bundled asset under
     * "web/".
     */
    private const val privacyPagePath = "privacy_agreement.html"
    private const val userPagePath = "user_agreement.html"

    /**
     * Strings compared with ProtocolInfo.type from the server; "1" is privacy and "2" is user.
     */
    private const val privacyTypeCode = "1"
    private const val userTypeCode = "2"

    /**
     * Returns false for any type other than 1 or 2, and when no page can be resolved.
     */
    override fun showAgreement(activity: Activity, builder: AgreementManager.Builder): Boolean {
        val info = when (builder.agreementType) {
            1 -> buildPrivacyAgreement(activity, builder)
            2 -> buildUserAgreement(activity, builder)
            else -> null
        }
        if (info != null) {
            AgreementFacade.startAgreementActivity(activity, info)
            return true
        }
        return false
    }

    /**
     * Passes a null builder, so resolving the path here never writes a path onto a builder.
     */
    override fun getAgreementPath(context: Context, agreementType: Int): String {
        return when (agreementType) {
            1 -> resolvePrivacyPath(context, null)
            2 -> resolveUserPath(context, null)
            else -> ""
        }
    }

    /**
     * A missing stored value reads as 0, so any version code above 0 clears both caches on the
     * first run. For example, a stored 41 with a current 42 clears both; 42 with 42 clears
     * nothing.
     */
    fun checkVersionUpgrade(context: Context) {
        val lastVersion = AgreementPrefs.prefs.getLong("LAST_OPEN_VERSION_CODE", 0L)
        val currentVersion = AppVersion.versionCode(context)
        if (currentVersion > lastVersion) {
            clearAgreementCache(context, 1)
            clearAgreementCache(context, 2)
        }
        // Written on every call, even when the version is unchanged.
        AgreementPrefs.prefs.putLong("LAST_OPEN_VERSION_CODE", currentVersion)
    }

    /**
     * Reads the flag that ProtocolDownloadObserver sets after saving a new page. Types other than
     * 1 and 2 always return false.
     */
    fun hasPendingUpdate(agreementType: Int): Boolean {
        if (agreementType != 1 &&
            agreementType != 2
        ) {
            return false
        }
        val key = if (agreementType == 1) {
            "PROTOCOL_UPDATE_PRIVACY"
        } else {
            "PROTOCOL_UPDATE_USER"
        }
        return AgreementPrefs.prefs.getBoolean(key, false)
    }

    fun fetchProtocolUpdates(context: Context) {
        // With no API available, the update check is skipped silently.
        val api = AgreementFacade.getApi() ?: return
        val url = AgreementConfigHolder.baseUrl + "/v4/get_protocol_update"
        // No observeOn is applied, so handleUpdates runs on whichever thread delivers the
        // response.
        api
            .postConfig(url)
            .subscribeOn(Schedulers.io())
            .subscribe(ProtocolUpdateObserver(context))
    }

    /**
     * 每种协议只处理列表中的第一条，本地没有记录或版本不同时重新下载
     */
    internal fun handleUpdates(context: Context, list: List<ProtocolInfo>) {
        // These flags stop later list entries of an already handled type from triggering further
        // downloads.
        var privacyHandled = false
        var userHandled = false
        for (info in list) {
            if (TextUtils.equals(privacyTypeCode, info.type) && !privacyHandled) {
                val local = readLocalProtocolInfo(context, "PROTOCOL_INFO_PRIVACY", privacyPagePath)
                // A missing file or stored info triggers a download, as does a version mismatch.
                // For example, stored "3" against server "4" downloads; "4" against "4" does not.
                if (local == null || !TextUtils.equals(local.version, info.version)) {
                    downloadProtocol(context, info)
                }
                privacyHandled = true
                continue
            }
            if (TextUtils.equals(userTypeCode, info.type) && !userHandled) {
                val local = readLocalProtocolInfo(context, "PROTOCOL_INFO_USER", userPagePath)
                if (local == null || !TextUtils.equals(local.version, info.version)) {
                    downloadProtocol(context, info)
                }
                userHandled = true
            }
        }
    }

    private fun readLocalProtocolInfo(
        context: Context,
        infoKey: String,
        fileName: String,
    ): ProtocolInfo? {
        // The file is checked first, so stored info counts only while the downloaded page still
        // exists.
        val localFile = File(AgreementFileUtils.getFilesDirPath(context) + "web/" + fileName)
        if (!localFile.exists()) return null
        val json = AgreementPrefs.prefs.getString(infoKey, "")
        if (!TextUtils.isEmpty(json)) {
            // Malformed stored JSON yields null, which makes handleUpdates download again.
            return try {
                Gson().fromJson(json, ProtocolInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        return null
    }

    private fun downloadProtocol(context: Context, protocolInfo: ProtocolInfo) {
        // With no download client, the entry is skipped; the next update check will retry it.
        val downloadApi = AgreementFacade.getOkHttpApi() ?: return
        downloadApi
            .fetchUrl(protocolInfo.url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProtocolDownloadObserver(protocolInfo, context))
    }

    private fun buildPrivacyAgreement(
        context: Context,
        builder: AgreementManager.Builder,
    ): AgreementInfoBean? {
        // Besides returning the path, this call stores it on the builder through setPath before
        // the bean is created from that builder.
        val pageUrl = resolvePrivacyPath(context, builder)
        // The default title is set only for viewType 0, and it is set even if the page turns out
        // to be missing.
        if (builder.viewType == 0 && TextUtils.isEmpty(builder.title)) {
            builder.title = "用户隐私政策"
        }
        // Null here makes showAgreement return false.
        if (TextUtils.isEmpty(pageUrl)) return null
        return AgreementInfoBean(builder).apply {
            // spKey is set only while a downloaded update is still flagged.
            if (AgreementPrefs.prefs.getBoolean("PROTOCOL_UPDATE_PRIVACY", false)) {
                spKey = "PROTOCOL_UPDATE_PRIVACY"
            }
        }
    }

    private fun buildUserAgreement(
        context: Context,
        builder: AgreementManager.Builder,
    ): AgreementInfoBean? {
        val pageUrl = resolveUserPath(context, builder)
        if (builder.viewType == 0 && TextUtils.isEmpty(builder.title)) {
            builder.title = "用户服务协议"
        }
        if (TextUtils.isEmpty(pageUrl)) return null
        return AgreementInfoBean(builder).apply {
            if (AgreementPrefs.prefs.getBoolean("PROTOCOL_UPDATE_USER", false)) {
                spKey = "PROTOCOL_UPDATE_USER"
            }
        }
    }

    private fun resolvePrivacyPath(context: Context, builder: AgreementManager.Builder?): String {
        val remoteFile = File(AgreementFileUtils.getFilesDirPath(context) + "web/" + privacyPagePath)
        return when {
            remoteFile.exists() -> {
                builder?.setPath(remoteFile.path)
                remoteFile.path
            }

            // The asset check uses the relative asset path, while the value returned is the asset
            // URL.
            AgreementFileUtils.assetExists(context, "web/$privacyPagePath") -> {
                val assetUrl = "file:///android_asset/web/$privacyPagePath"
                builder?.setPath(assetUrl)
                assetUrl
            }

            else -> ""
        }
    }

    /**
     * Same lookup order as resolvePrivacyPath, applied to the user agreement page.
     */
    private fun resolveUserPath(context: Context, builder: AgreementManager.Builder?): String {
        val remoteFile = File(AgreementFileUtils.getFilesDirPath(context) + "web/" + userPagePath)
        return when {
            remoteFile.exists() -> {
                builder?.setPath(remoteFile.path)
                remoteFile.path
            }

            AgreementFileUtils.assetExists(context, "web/$userPagePath") -> {
                val assetUrl = "file:///android_asset/web/$userPagePath"
                builder?.setPath(assetUrl)
                assetUrl
            }

            else -> ""
        }
    }

    /**
     * For a type other than 1 or 2, path stays null and nothing is removed.
     */
    private fun clearAgreementCache(context: Context, agreementType: Int) {
        var path: String? = null
        var infoKey: String? = null
        var updateKey: String? = null
        when (agreementType) {
            1 -> {
                path = AgreementFileUtils.getFilesDirPath(context) + "web/" + privacyPagePath
                infoKey = "PROTOCOL_INFO_PRIVACY"
                updateKey = "PROTOCOL_UPDATE_PRIVACY"
            }

            2 -> {
                path = AgreementFileUtils.getFilesDirPath(context) + "web/" + userPagePath
                infoKey = "PROTOCOL_INFO_USER"
                updateKey = "PROTOCOL_UPDATE_USER"
            }
        }
        path?.let {
            // Both prefs entries are removed along with the file, so readLocalProtocolInfo and
            // hasPendingUpdate see no record afterwards.
            infoKey?.let { key -> AgreementPrefs.prefs.remove(key) }
            updateKey?.let { key -> AgreementPrefs.prefs.remove(key) }
            val local = File(it)
            // The isFile check means only a regular file is deleted, never a directory at that
            // path.
            if (local.isFile && local.exists()) {
                local.delete()
            }
        }
    }
}
