/*
 * Records when the app goes to the background and, when checkHotLoad runs on return to the
 * foreground, sorts the elapsed time into one of three ranges. The shortest range only reports
 * analytics. The middle range posts ShowStartupTask. The longest range posts
 * RefreshWelcomeDataTask, which requests data and then shows the startup page. checkHotLoad does
 * nothing until pendingHotLoad is true (StartupCloseHandler.releaseAd sets it), and the posted
 * tasks check skipHotLoad and the rest state again when they run, not when they are posted. The
 * debug switch persists debugMode, which replaces the thresholds with a few seconds.
 */
package com.jalnoren.plugin.startupview.ad

import android.app.Activity
import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.plugins.pao.AccountPao
import com.jalnoren.plugins.pao.BBAdSystemPao
import com.jalnoren.plugins.pao.MagicViewPao
import com.jalnoren.plugins.pao.ParentCenterPao
import com.jalnoren.plugins.pao.RestPao
import com.jalnoren.plugins.pao.StartupViewPao
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.SpUtil
import com.jalnoren.utils.UIUtil
import com.ralbetec.jalnoren.ds.base.DebugSystemManager
import com.ralbetec.jalnoren.ds.base.page.PageWidgetGroup
import com.ralbetec.jalnoren.ds.base.widget.WidgetSwitch
import com.ralbetec.jalnoren.utils.RxBus
import java.util.concurrent.TimeUnit

/**
 * 热启动逻辑：
 * <p>
 * #1 退到后台记录时间
 * <p>
 * #2 重新进入前台，判断是否符合显示开屏的条件
 * <p>
 * 按后台时间分为三个区间，执行逻辑
 * <p>
 * <=5分钟： 不显示开屏页面
 * <p>
 * 5分钟-60分钟： 直接显示开屏页面
 * <p>
 * >60分钟： 请求欢迎页数据，显示开屏页面
 */
object HotLoadingLogic {

    const val logTag = "HotLoadingLogic_TAG"

    /**
     * Key under which debugMode is persisted; it is read once when this object initialises and
     * written by DebugSwitch.
     */
    const val DEBUG_KEY_SP = "SP_HOT_LOADING_DEBUG_KEY"

    // 后台进来时间保存的SP key值
    private const val BACKGROUND_TIME_KEY = "SP_IN_BACKGROUND_TIME"

    // 不允许热启动标志
    var skipHotLoad = false

    // 是否需要刷新数据
    var needRefreshData = false

    // 后台进来的时间分类
    var backgroundTimeCategory = TimeRange.RANGE_UNDER_5_MINUTES

    // 调试模式
    var debugMode = SpUtil.getBoolean(DEBUG_KEY_SP, false)

    // 是否允许执行热启动逻辑
    var pendingHotLoad = false

    // 5分钟阈值
    private var fiveMinutesMs = TimeUnit.MINUTES.toMillis(5)

    // 1小时阈值
    private var oneHourMs = TimeUnit.HOURS.toMillis(1)

    /**
     * 允许热启动时，显示开屏
     */
    private fun showStartupPage(): Boolean {
        // Each of these checks leaves the current page alone while that activity is in front, so
        // no startup page is shown and no close event is posted.
        if (BBAdSystemPao.isInWebAdActivity()) {
            return false
        }
        if (ParentCenterPao.isInWebViewActivity()) {
            return false
        }
        if (AccountPao.isInJointMembersActivity()) {
            return false
        }
        StartupViewPao.showStartupActivity()
        BBLogUtil.d(logTag, "显示开屏")
        // The close event is posted only after the startup activity has been requested, never on
        // the early-return paths above.
        RxBus.get().post("HOT_LOADING_JALNOREN_CLOSE_AD_PAGE", true)
        return true
    }

    /**
     * 保存后台时间
     */
    fun recordBackgroundTime() {
        // International builds never store a time, and checkHotLoad also returns first for them,
        // so the feature is off there at both ends.
        if (ApkUtil.isInternationalApp()) return
        SpUtil.putLong(BACKGROUND_TIME_KEY, System.currentTimeMillis())
    }

    /**
     * 处于休息状态时返回延迟时间
     */
    private fun getRestDelayMillis(): Int {
        // During rest, the task is posted with a 300 ms delay. The task checks the rest state again
        // when it runs.
        return if (RestPao.isInRest()) {
            300
        } else {
            0
        }
    }

    /**
     * 判断当前页面是否为BB页面
     */
    private fun isJalnorenActivity(currentActivity: Activity?): Boolean {
        if (currentActivity != null) {
            val currentClassName = currentActivity.localClassName
            // An activity counts as a BB page only if its local class name contains ".jalnoren.".
            if (!TextUtils.isEmpty(currentClassName) && currentClassName.contains(".jalnoren.")) {
                return true
            }
        }
        return false
    }

    /**
     * 判断是否可以执行热启动逻辑
     */
    fun checkHotLoad() {
        if (ApkUtil.isInternationalApp()) return
        // Reset before any early return, so a true left by an earlier RefreshWelcomeDataTask does
        // not outlive a check that posts nothing.
        needRefreshData = false
        if (!pendingHotLoad) {
            return
        }
        val backgroundTime = SpUtil.getLong(BACKGROUND_TIME_KEY, -1)
        if (backgroundTime == -1L) {
            return
        }
        val interval = System.currentTimeMillis() - backgroundTime
        // A negative interval means the wall clock is now earlier than the stored time, for
        // example after a clock change; such a return is skipped rather than classified.
        if (interval < 0) {
            return
        }
        // 当前的activity不属于BB的activity，不执行热启动逻辑
        val app = App.get()
        // The !! throws if App.get() returns null; a null current activity just counts as not a BB
        // page.
        if (!isJalnorenActivity(app!!.curAct)) {
            BBLogUtil.d(logTag, "不是BB页面，不执行热启动逻辑")
            return
        }
        // 测试模式
        if (debugMode) {
            // These overwrite the private thresholds for the rest of the process; nothing in this
            // object sets them back to five minutes and one hour.
            fiveMinutesMs = TimeUnit.SECONDS.toMillis(3)
            oneHourMs = TimeUnit.SECONDS.toMillis(6)
            BBLogUtil.d(logTag, "当前为热启动测试模式")
        }
        // Example with normal thresholds: 10 min = 600000 ms is above 300000 and at most 3600000,
        // so it falls in RANGE_UNDER_1_HOUR. Exactly 5 min is not above 300000, so it stays in
        // RANGE_UNDER_5_MINUTES. 90 min falls in RANGE_OVER_1_HOUR.
        backgroundTimeCategory = if (interval > fiveMinutesMs && interval <= oneHourMs) {
            TimeRange.RANGE_UNDER_1_HOUR
        } else if (interval > oneHourMs) {
            TimeRange.RANGE_OVER_1_HOUR
        } else {
            TimeRange.RANGE_UNDER_5_MINUTES
        }
        when (backgroundTimeCategory) {
            TimeRange.RANGE_UNDER_5_MINUTES -> {
                BBLogUtil.d(logTag, "app在后台时间类型：时间 <= 5分钟")
                StartupAdManager.reportAnalytics(2, 0)
            }

            TimeRange.RANGE_UNDER_1_HOUR -> {
                BBLogUtil.d(logTag, "app在后台时间类型：5分钟 < 时间 <= 1小时")
                // The delay is 300 ms during rest, otherwise 0. The task itself returns early if
                // rest or skipHotLoad holds at run time.
                UIUtil.postTaskDelay(
                    ShowStartupTask,
                    getRestDelayMillis()
                )
            }

            TimeRange.RANGE_OVER_1_HOUR -> {
                BBLogUtil.d(logTag, "app在后台时间类型：时间 > 1小时")
                UIUtil.postTaskDelay(
                    RefreshWelcomeDataTask,
                    getRestDelayMillis()
                )
            }
        }
    }

    /**
     * Source-retained annotation that serves only as a holder for the three string values
     * backgroundTimeCategory can take.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class TimeRange {
        companion object {
            // 5分钟
            const val RANGE_UNDER_5_MINUTES = "LESS_5_MINUTE"

            // 1小时
            const val RANGE_UNDER_1_HOUR = "LESS_1_HOUR"

            // 大于1小时
            const val RANGE_OVER_1_HOUR = "GREATER_1_HOUR"
        }
    }

    private object ShowStartupTask : Runnable {

        override fun run() {
            if (skipHotLoad) return
            if (RestPao.isInRest()) {
                return
            }
            showStartupPage()
        }
    }

    private object RefreshWelcomeDataTask : Runnable {

        override fun run() {
            if (skipHotLoad) return
            if (RestPao.isInRest()) {
                return
            }
            // In game mode the refresh flag follows isClickIntoBus, otherwise it is true; the data
            // request and the startup page happen in both cases.
            needRefreshData = if (MagicViewPao.isAtGame()) {
                MagicViewPao.isClickIntoBus()
            } else {
                true
            }
            BBLogUtil.d(logTag, "isNeedRefreshData：$needRefreshData")
            MagicViewPao.requestData()
            BBLogUtil.d(logTag, "请求欢迎页数据")
            showStartupPage()
        }
    }

    fun initialize() {
    }

    /**
     * Adds a debug page group with one switch to the debug system; international builds get no
     * page.
     */
    fun registerDebugPage() {
        if (ApkUtil.isInternationalApp()) return
        val debugPageGroup = DebugPageGroup(
            "开屏模块", "PluginStartupView 调试功能"
        )
        DebugSystemManager.getInstance().addPage(debugPageGroup)
    }

    class DebugPageGroup : PageWidgetGroup {

        companion object {
            private const val TEST_MODEL = "测试模式"
        }

        constructor(name: String, desc: String) : super(name, desc) {
        }

        override fun init() {
            addWidget(DebugSwitch(TEST_MODEL))
        }

        class DebugSwitch : WidgetSwitch {

            constructor(desc: String) : super(desc) {
            }

            /**
             * Updates the flag used by the next checkHotLoad and persists it, so the field
             * initialiser picks it up again after a restart.
             */
            override fun changeSwitch(check: Boolean) {
                debugMode = check
                SpUtil.putBoolean(DEBUG_KEY_SP, debugMode)
            }

            override fun getValue(): Boolean {
                return debugMode
            }
        }
    }
}
