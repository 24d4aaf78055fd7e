/*
 * Serves as the entry point for agreements: initAgreement stores the config and then checks for a
 * version upgrade, and showAgreement fixes the builder's orientation before either launching an
 * agreement activity directly or handing off to a manager chosen from groupType. It also builds
 * two cached AgreementApi instances, one from NetworkManager or a supplied Retrofit and one from
 * its own OkHttp client. Before initAgreement runs, the holder's fallbacks apply, so routing goes
 * to ProtocolAgreementManager and every permission counts as allowed.
 */
package com.ralbetec.jalnoren.agreement.core.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.text.TextUtils
import com.ralbetec.jalnoren.agreement.core.AgreementConfig
import com.ralbetec.jalnoren.agreement.core.activity.AgreementConfirmationActivity
import com.ralbetec.jalnoren.agreement.core.activity.AgreementPermissionConfirmationActivity
import com.ralbetec.jalnoren.agreement.core.activity.AgreementTitleActivity
import com.ralbetec.jalnoren.agreement.core.activity.AgreementTitleVipActivity
import com.ralbetec.jalnoren.agreement.core.api.AgreementApi
import com.ralbetec.jalnoren.agreement.core.bean.AgreementInfoBean
import com.ralbetec.jalnoren.agreement.core.manager.AgreementController
import com.ralbetec.jalnoren.agreement.core.manager.PayAgreementManager
import com.ralbetec.jalnoren.agreement.core.manager.ProtocolAgreementManager
import com.ralbetec.jalnoren.baseservice.impl.AgreementManager
import com.ralbetec.jalnoren.bbnetwork.NetworkManager
import com.ralbetec.jalnoren.network.util.SSLUtils
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object AgreementFacade {
    private const val componentName = "component_agreement"

    /**
     * Evaluated on every access, so the manager follows the current groupType: 1 selects
     * ProtocolAgreementManager and anything else selects PayAgreementManager.
     */
    private val agreementManager: AgreementController
        get() = if (AgreementConfigHolder.groupType != 1) {
            PayAgreementManager
        } else {
            ProtocolAgreementManager
        }

    private fun showAgreementWithManager(activity: Activity, builder: AgreementManager.Builder): Boolean {
        return agreementManager.showAgreement(activity, builder)
    }

    /**
     * okHttpApi is built lazily by getOkHttpApi; api is set by createApi, either directly or
     * through getApi.
     */
    private var okHttpApi: AgreementApi? = null
    private var api: AgreementApi? = null

    fun getApi(): AgreementApi? {
        if (api == null) {
            createApi(null)
        }
        return api
    }

    fun getAgreementPath(context: Context, type: Int): String {
        return agreementManager.getAgreementPath(context, type)
    }

    /**
     * Splits on '&' and then on '=', keeping only the first two pieces of each pair. For example,
     * "a=1&b&c=2" gives {"a":"1","c":"2"}, because "b" has no '=' and is dropped. Repeated keys
     * keep the last value, since JSONObject.put replaces, and an empty input gives {}. No media
     * type is set on the body.
     */
    fun buildRequestBody(urlParams: String): RequestBody {
        val jsonObject = JSONObject()
        for (param in urlParams.split("&")) {
            val items = param.split("=")
            if (items.size > 1) {
                jsonObject.put(items[0], items[1])
            }
        }
        val jsonString = jsonObject.toString()
        return RequestBody.create(null, jsonString)
    }

    /**
     * 展示协议指引页面
     */
    fun startAgreementActivity(activity: Activity, bean: AgreementInfoBean) {
        // viewType 2 opens AgreementTitleVipActivity, 0 opens AgreementTitleActivity, 3 goes
        // through the permission check below, and any other value opens
        // AgreementConfirmationActivity.
        when (bean.viewType) {
            2 -> AgreementTitleVipActivity.start(activity, bean)
            0 -> AgreementTitleActivity.launch(activity, bean)

            3 -> {
                val permissions: Array<String?>? = PermissionCollector.getAllowedPermissions()
                // When no tracked permission is collected, no page opens and the calling
                // activity's result is simply set to RESULT_OK.
                if (permissions == null || permissions.all { it == null }) {
                    activity.setResult(Activity.RESULT_OK)
                } else {
                    bean.permissions = permissions
                    AgreementPermissionConfirmationActivity.start(activity, bean)
                }
            }

            else -> AgreementConfirmationActivity.launch(activity, bean)
        }
    }

    fun adjustOrientation(activity: Activity, builder: AgreementManager.Builder) {
        // viewType 2 forces portrait. Otherwise only orientation 0 is resolved from the current
        // configuration, and any other orientation value is left as the builder has it.
        if (builder.getViewType() == 2) {
            builder.setScreenPortrait()
        } else if (builder.getOrientation() == 0) {
            val config: Configuration = activity.getResources().getConfiguration()
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                builder.setScreenLandscape()
            } else {
                builder.setScreenPortrait()
            }
        }
    }

    /**
     * 打开 url
     *
     * @param activity 所在的 Activity
     * @param url 要打开的url
     * @param requestCode 打开页面的 requestCode
     */
    fun openUrl(activity: Activity, url: String?, requestCode: Int = -1) {
        // A null or empty url does nothing. With the default requestCode of -1,
        // startActivityForResult delivers no result.
        if (!TextUtils.isEmpty(url)) {
            val intent = Intent()
            intent.setAction(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setData(Uri.parse(url))
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Always uses ProtocolAgreementManager, whatever groupType is; isAgreementUpdate below does
     * the same.
     */
    fun updateAgreement(context: Context) {
        ProtocolAgreementManager.fetchProtocolUpdates(context)
    }

    fun initAgreement(context: Context, config: AgreementConfig) {
        AgreementConfigHolder.initConfig(context, config)
        ProtocolAgreementManager.checkVersionUpgrade(context)
    }

    /**
     * Each call replaces api. A supplied Retrofit is used as given; otherwise a NetworkManager
     * builder for this component gets RxJava2 and Gson support and a connect timeout of 8.
     */
    fun createApi(retrofit: Retrofit?) {
        api = if (retrofit != null) {
            retrofit.create(AgreementApi::class.java)
        } else {
            val builder = NetworkManager.getInstance(componentName) //入参公共组件名称
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .useDefaultConfig()
                .setConnectTimeout(8)
            builder.create(AgreementApi::class.java)
        }
    }

    fun isAgreementUpdate(type: Int): Boolean {
        return ProtocolAgreementManager.hasPendingUpdate(type)
    }

    /**
     * Synchronized, so concurrent first calls build only one client; later calls return the cached
     * instance.
     */
    @Synchronized
    fun getOkHttpApi(): AgreementApi? {
        if (okHttpApi == null) {
            val sslParams: SSLUtils.SSLParams = SSLUtils.getSslSocketFactory()
            val httpClient = OkHttpClient.Builder()
                .sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build()
            val retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://agreement-api.example")
                .client(httpClient)
                .build()
            okHttpApi = retrofit.create(AgreementApi::class.java)
        }
        return okHttpApi
    }

    /**
     * 展示协议弹窗，会根据 builder 进行定制
     *
     * @return 返回是否显示成功
     */
    fun showAgreement(activity: Activity, builder: AgreementManager.Builder): Boolean {
        // The orientation is adjusted before either branch, so both paths see the final
        // orientation. agreementType 0 always reports true, even when viewType 3 shows nothing;
        // other types return the manager's result.
        adjustOrientation(activity, builder)
        return if (builder.getAgreementType() == 0) {
            startAgreementActivity(activity, AgreementInfoBean(builder))
            true
        } else {
            showAgreementWithManager(activity, builder)
        }
    }
}
