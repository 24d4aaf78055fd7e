/*
 * Reads and writes the files behind agreement pages and fills app facts into a page's text or url.
 * Page text comes from the files dir or from bundled assets. fillPlaceholders and
 * appendQueryParams both read AgreementConfigHolder's values at call time, so they reflect
 * whatever that holder holds then. Errors are printed and swallowed: the read helpers return null
 * or "", and writeBytes returns nothing, so callers see a problem only in what they read back.
 */
package com.ralbetec.jalnoren.agreement.core.common

import android.content.Context
import android.text.TextUtils
import com.ralbetec.jalnoren.agreement.core.bean.AgreementInfoBean
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Files of the agreement pages: the files-dir copies, the bundled assets, and the app facts filled
 * into a page or its url.
 */
object AgreementFileUtils {
    /**
     * Ends in "/" so a file name can be appended directly.
     */
    const val WEB_DIR = "web/"
    /**
     * The standard Android url form that resolves into the APK's assets folder, so appending an
     * asset path gives a loadable page url.
     */
    const val ASSET_URL_PREFIX = "file:///android_asset/"

    /**
     * The trailing "/" lets callers append a file name directly.
     */
    fun getFilesDirPath(context: Context): String {
        // getFilesDir is the app's private storage and needs no permission.
        return context.getFilesDir().getPath() + "/"
    }

    /**
     * Replaces {$name$} placeholders with config values; null or empty content yields "".
     * Orientation 2 swaps the sides: with phoneWidth 1920 and phoneHeight 1080, width becomes
     * "1080" and height "1920". {$is_modal$} is "1" only for viewType 1.
     */
    fun fillPlaceholders(content: String?, infoBean: AgreementInfoBean): String {
        if (TextUtils.isEmpty(content)) {
            return ""
        }

        val width: String
        val height: String
        // Any orientation other than 2, including 0, keeps the stored width and height order.
        if (infoBean.orientation == 2) {
            height = AgreementConfigHolder.phoneWidth.toString()
            width = AgreementConfigHolder.phoneHeight.toString()
        } else {
            height = AgreementConfigHolder.phoneHeight.toString()
            width = AgreementConfigHolder.phoneWidth.toString()
        }

        // content cannot be null here, because the empty check has already returned. Each replace
        // swaps every occurrence of its placeholder, and placeholders not in this list stay in the
        // page as written.
        return content!!
            .replace("{\$app_name\$}", AgreementConfigHolder.appName)
            .replace("{\$sign\$}", AgreementConfigHolder.channel)
            .replace("{\$app_plugin\$}", AgreementConfigHolder.appPlugins)
            .replace("{\$app_id\$}", AgreementConfigHolder.packageName)
            .replace("{\$cert_type\$}", AgreementConfigHolder.certType)
            .replace("{\$width\$}", width)
            .replace("{\$height\$}", height)
            .replace("{\$company_sign\$}", AgreementConfigHolder.companySign)
            .replace("{\$is_modal\$}", if (infoBean.viewType == 1) "1" else "0")
    }

    /**
     * Creates any missing parent directories and the file, then overwrites its content. An
     * IOException is printed and swallowed, so callers get no failure signal.
     */
    fun writeBytes(path: String, data: ByteArray) {
        try {
            val file = File(path)
            // An existing file is opened directly and truncated by FileOutputStream; only a new
            // file needs its folders and an empty file made first. If mkdirs fails, createNewFile
            // throws and the catch prints it.
            if (!file.exists()) {
                val parent = file.parentFile
                if (parent != null && !parent.exists()) {
                    parent.mkdirs()
                }
                file.createNewFile()
            }
            // use closes the stream even when write throws.
            FileOutputStream(file).use { it.write(data) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Any failure to open the asset reports false, not only a missing file.
     */
    fun assetExists(context: Context, filename: String): Boolean {
        val assetManager = context.getAssets()
        try {
            assetManager.open(filename)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    fun fileExists(path: String): Boolean {
        // An empty path returns false before any File is built.
        if (TextUtils.isEmpty(path)) {
            return false
        }
        return File(path).exists()
    }

    /**
     * Returns null for an empty path or on an IOException.
     */
    fun readAssetText(context: Context, assetPath: String): String? {
        if (TextUtils.isEmpty(assetPath)) {
            return null
        }
        try {
            val stream = context.getAssets().open(assetPath)
            val buffer = ByteArray(stream.available())
            stream.read(buffer)
            stream.close()
            // String(buffer) decodes with the platform default charset, which is UTF-8 on Android.
            return String(buffer)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Any exception yields "", which is indistinguishable from an empty file.
     */
    fun readFileText(path: String): String {
        try {
            val file = File(path)
            val stream: InputStream = FileInputStream(file)
            val buffer = ByteArray(stream.available())
            stream.read(buffer)
            stream.close()
            // Decodes with the default charset, as readAssetText does.
            return String(buffer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * An empty url is returned unchanged. Width and height swap for orientation 2, as in
     * fillPlaceholders. Here "company" carries certType and "sign" carries companySign, and
     * isModal is always 0.
     */
    fun appendQueryParams(url: String, infoBean: AgreementInfoBean): String? {
        if (TextUtils.isEmpty(url)) {
            return url
        }

        val width: String
        val height: String
        if (infoBean.orientation == 2) {
            height = AgreementConfigHolder.phoneWidth.toString()
            width = AgreementConfigHolder.phoneHeight.toString()
        } else {
            height = AgreementConfigHolder.phoneHeight.toString()
            width = AgreementConfigHolder.phoneWidth.toString()
        }
        // Always opens a new query with "?", so the url is expected to carry no query of its own.
        var result: String? = url
        result += "?appName=" + AgreementConfigHolder.appName
        result += "&channel=" + AgreementConfigHolder.channel
        result += "&appId=" + AgreementConfigHolder.packageName
        result += "&company=" + AgreementConfigHolder.certType
        result += "&sign=" + AgreementConfigHolder.companySign
        // For example, with orientation 2 and a stored portrait size of 1080 by 1920, the tail
        // reads "&width=1920&height=1080".
        result += "&width=" + width
        result += "&height=" + height
        result += "&appPlugin=" + AgreementConfigHolder.appPlugins
        result += "&isModal=0"
        return result
    }
}
