/*
 * Decides whether and how to run an in-app update through the Play Core update API, combining what
 * the store reports with force-update data from the app's own server. registerListeners queries
 * store availability; UpdateAvailabilityListener stores the AppUpdateInfo and, if either update
 * type is allowed, fetches server data that UpdateDataObserver keeps. startUpdate then combines
 * both to pick IMMEDIATE, FLEXIBLE or none and starts the flow. The check methods resume an update
 * that was already started or downloaded. All of this shares state held in the singleton, and
 * registerListeners must have run first, since the manager field is set only there.
 */
package com.jalnoren.plugin.googleupdate.report

import com.jalnoren.app.App
import com.jalnoren.bean.BaseNetBean
import com.jalnoren.plugin.googleupdate.PluginGoogleUpdate
import com.jalnoren.plugin.googleupdate.bean.UpdateDataBean
import com.jalnoren.plugin.googleupdate.net.UpdateServiceHolder
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.SpUtil
import com.jalnoren.utils.downloadutils.ApiManager
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver
import com.ralbetec.jalnoren.utils.RxBus
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

object UpdateManager {
    /**
     * 后台返回的更新数据
     */
    private var updateData: UpdateDataBean? = null
    /**
     * Only written through setAvailableVersionCode; nothing in this object reads it back except
     * getAvailableVersionCode.
     */
    private var availableVersionCode = 0 // 记录当前请求到的更新数据的VersionCode
    /**
     * Starts as UNKNOWN, so the first real status reported by the store always counts as a change
     * and is reported.
     */
    private var lastInstallStatus = InstallStatus.UNKNOWN // 记录上次回调的更新状态
    private const val UPDATE_TYPE_NONE = -1 //未开始更新
    /**
     * 记录更新类型，soft、flexible
     */
    private var updateType = UPDATE_TYPE_NONE
    /**
     * 版本更新信息
     */
    private var updateInfo: AppUpdateInfo? = null
    /**
     * Holds the UTC day number (days since the epoch) on which the flexible prompt was last shown.
     */
    private const val SHOW_TIME_KEY = "plugin_google_update_show_time"
    /**
     * Assigned only in registerListeners; any method reaching it before that call succeeds throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appUpdateManager: AppUpdateManager
    private lateinit var installStateListener: InstallStateUpdatedListener


    /**
     * 检查灵活更新时更新包是否下载完成
     */
    fun checkDownloadedUpdate() {
        // Only a flow that startUpdate (or setUpdateType) marked FLEXIBLE is checked for a
        // finished download.
        if (updateType != AppUpdateType.FLEXIBLE) return
        appUpdateManager.appUpdateInfo.addOnSuccessListener(DownloadedUpdateListener)
    }

    /**
     * 检查立即更新是否仍在进行，是则恢复更新
     */
    fun checkInProgressUpdate() {
        if (updateType != AppUpdateType.IMMEDIATE) return
        appUpdateManager.appUpdateInfo.addOnSuccessListener(InProgressUpdateListener)
    }
    /**
     * 开始检查更新
     */
    fun startUpdate() {
        val info = updateInfo
        // updateInfo is set only when the store reported UPDATE_AVAILABLE, so a null here means no
        // store update is known.
        if (info == null) {
            BBLogUtil.i("PluginGoogleUpdate", "data is empty" + (updateData == null) + " " + (updateInfo == null))
            RxBus.get().post("StartWindowsLinksManger", "finish_update_window") // no window: the start-up pop-ups go on
            return
        }
        val data = updateData
        // Server data arrives asynchronously; if it has not arrived yet, data is null and the
        // update is treated as non-forced.
        val isForceUpdate = data != null && data.isUpdate && data.isForce
        // A forced update the store cannot run as IMMEDIATE falls back to the soft path.
        val isSoftUpdate = !isForceUpdate || !info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
        // isFlexibleUpdate：非强制软更新&时间变化&支持灵活更新
        val isFlexibleUpdate = isSoftUpdate && isShowTimeChanged() && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
        // Traces: no server data, new day, FLEXIBLE allowed gives FLEXIBLE. Forced, IMMEDIATE
        // allowed gives IMMEDIATE. Forced, IMMEDIATE not allowed, same day as the last prompt
        // gives none.
        updateType = when {
            isSoftUpdate && isFlexibleUpdate -> {
                // Recording today stops the flexible prompt from appearing again until the UTC day
                // changes.
                saveShowTime()
                AppUpdateType.FLEXIBLE
            }
            // Reached only when the first branch failed; with IMMEDIATE allowed and a forced
            // update, isSoftUpdate is false.
            isForceUpdate && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) -> AppUpdateType.IMMEDIATE
            else -> UPDATE_TYPE_NONE
        }
        BBLogUtil.i("PluginGoogleUpdate", "current update type is $updateType")
        // Both outcomes end in some action: either the store flow starts, or the same finish event
        // as the empty case lets the start-up windows continue.
        if (updateType != UPDATE_TYPE_NONE) {
            // 上报应用显示更新弹框事件
            UpdateEventReporter.INSTANCE.reportUpdateShown()
            appUpdateManager.startUpdateFlowForResult(info, updateType, App.get().mainActivity, PluginGoogleUpdate.REQUEST_CODE_UPDATE)
        } else {
            RxBus.get().post("StartWindowsLinksManger", "finish_update_window")
        }
    }

    /**
     * 注册更新的监听
     */
    fun registerListeners() {
        // Without a network nothing is initialized, so the lateinit manager stays unset.
        if (!NetUtil.isNetActive()) return
        appUpdateManager = AppUpdateManagerFactory.create(App.get())
        // The result arrives later, in UpdateAvailabilityListener.
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener(UpdateAvailabilityListener)
        installStateListener = InstallStateListener
        appUpdateManager.registerListener(installStateListener)
    }

    /**
     * 请求更新数据
     */
    private fun requestForceUpdate() {
        // Sends platform, package name, version code and channel so the server can decide whether
        // this build must update.
        if (!NetUtil.isNetActive()) return
        val url = ApiManager.getCommonUrl("v4/get_force_update")
        val platform = "3"
        val packageName = App.get().packageName
        val versionCode = App.get().versionCode.toString()
        val channel = App.get().channel
        UpdateServiceHolder.INSTANCE.service
            ?.checkUpdate(url, platform, packageName, versionCode, channel)
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(UpdateDataObserver())
    }

    /**
     * Keeps only the first element of the returned list; a failed or empty response leaves any
     * earlier updateData unchanged.
     */
    private class UpdateDataObserver : BBResponseObserver<BaseNetBean<UpdateDataBean>>() {
        override fun onSuccess(bean: BaseNetBean<UpdateDataBean>) {
            super.onSuccess(bean)
            if (bean.isSuccess) {
                if (bean.data?.isNotEmpty() == true) {
                    BBLogUtil.i("PluginGoogleUpdate", "request data success")
                    val data = bean.data[0]
                    updateData = data
                }
            }
        }

        override fun onFail(
            response: Response<BaseNetBean<UpdateDataBean>>?,
            e: Throwable
        ) {
            super.onFail(response, e)
            BBLogUtil.i("PluginGoogleUpdate", e.message)
        }
    }

    /**
     * 是否弹框已经失效
     */
    private fun isShowTimeChanged(): Boolean {
        // With nothing stored, the default 0 differs from any current day after the epoch's first,
        // so the first check returns true.
        return (SpUtil.getLong(SHOW_TIME_KEY, 0) != getCurrentDay())
    }

    private fun getCurrentDay(): Long {
        // Integer division to whole UTC days, e.g. 172,800,000 ms gives 2.
        return System.currentTimeMillis() / 1000 / 60 / 60 / 24
    }

    private object DownloadedUpdateListener : OnSuccessListener<AppUpdateInfo> {
        override fun onSuccess(info: AppUpdateInfo) {
            // If the update is downloaded but not installed,
            // notify the user to complete the update.
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                // The downloaded package is handed back to the store flow as IMMEDIATE so the
                // install screen is shown.
                appUpdateManager?.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, App.get().mainActivity, PluginGoogleUpdate.REQUEST_CODE_UPDATE)
            }
        }
    }


    /**
     * 发现更新的监听
     */
    private object UpdateAvailabilityListener : OnSuccessListener<AppUpdateInfo> {
        override fun onSuccess(info: AppUpdateInfo) {
            val isAvailable = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            BBLogUtil.i("PluginGoogleUpdate", "updateAvailability:$isAvailable")
            if (isAvailable) {
                updateInfo = info
                setAvailableVersionCode(info.availableVersionCode())
                // Server data is fetched only when the store permits at least one update type, so
                // updateData can stay null even though updateInfo is set.
                if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) || info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    requestForceUpdate() // 更新服务端数据
                } else {
                    BBLogUtil.i("PluginGoogleUpdate", "sdk don`t allow update")
                }
            } else {
                // With no new update available, a previously downloaded but uninstalled package is
                // offered for installation.
                if (info.installStatus() == InstallStatus.DOWNLOADED) {
                    BBLogUtil.e("PluginGoogleUpdate", "DOWNLOADED")
                    // 如果有Activity拿到，就启动安装页面。否则会失败
                    val mainActivity = App.get().mainActivity
                    if (mainActivity != null) {
                        appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, mainActivity, PluginGoogleUpdate.REQUEST_CODE_UPDATE)
                    }
                }
            }
        }
    }

    /**
     * 当更新状态变化时的监听
     */
    private object InstallStateListener  : InstallStateUpdatedListener {
        override fun onStateUpdate(state: InstallState) {
            // 上次状态和这次状态比较, 状态没变化直接return
            if (lastInstallStatus == state.installStatus()) {
                return
            } else {
                lastInstallStatus = state.installStatus()
                // 上报更新状态
                UpdateEventReporter.INSTANCE.reportEventByCode(lastInstallStatus)
            }
        }
    }

    private object InProgressUpdateListener : OnSuccessListener<AppUpdateInfo>{
        override fun onSuccess(info: AppUpdateInfo) {
            // An IMMEDIATE flow interrupted earlier is reported in this state and restarted here.
            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // If an in-app update is already running, resume the update.
                appUpdateManager?.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, App.get().mainActivity, PluginGoogleUpdate.REQUEST_CODE_UPDATE)
            }
        }
    }

    fun setUpdateType(updateType: Int) {
        this.updateType = updateType
    }

    fun getUpdateType(): Int {
        return updateType
    }

    fun isForceUpdate(): Boolean {
        // Same test as the force check in startUpdate, so it is false until server data has
        // arrived.
        return updateData?.let { it.isUpdate && it.isForce } == true
    }

    /**
     * Returns the last status seen by InstallStateListener, or UNKNOWN if none has arrived.
     */
    fun getInstallStatus(): Int {
        return lastInstallStatus
    }

    private fun saveShowTime() {
        SpUtil.putLong(SHOW_TIME_KEY, getCurrentDay())
    }

    fun setAvailableVersionCode(availableVersionCode: Int) {
        this.availableVersionCode = availableVersionCode
    }

    fun getAvailableVersionCode(): Int {
        return availableVersionCode
    }

}
