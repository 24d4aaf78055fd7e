/*
 * Drives a manual test screen for waterfall ad requests: a list of fake ad configs is edited
 * through TestWaterFallAdapter, saved as JSON in SP and fed to BannerListener tasks. initView
 * turns on AdManagerConfig.isDirectMode, restores the saved list with the request count and
 * interval of its first item, then wires the buttons, and onDestroy turns direct mode off again.
 * The commit button takes the adapter's list, writes the count and interval onto its first item,
 * stamps every item with the chosen ad position and fixed test fields, and stores it. The start
 * buttons build a task with DirectPolling or IndexedPolling over configList and totalWaitTime, and
 * the other buttons act on the latest task of each kind.
 */
package com.jalnoren.plugin.admanager.test

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalnoren.ad.BBADResponse
import com.jalnoren.ad.IADPollingRequestListener
import com.jalnoren.base.BaseAppActivity
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.admanager.AdManagerConfig
import com.jalnoren.plugin.admanager.R
import com.jalnoren.plugin.admanager.logic.banner.polling.DirectPolling
import com.jalnoren.plugin.admanager.logic.banner.polling.IndexedPolling
import com.jalnoren.plugin.admanager.logic.banner.listener.BannerListener
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.CollectionUtil
import com.jalnoren.utils.SpUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 *
 * Describe : 瀑布流广告请求测试页面
 */
class TestWaterFallActivity : BaseAppActivity() {
    // 适配器
    private var adapter: TestWaterFallAdapter? = null

    // 存储到 SP 中的缓存 key
    val cacheKey = "SP_KEP_TEST_WATER_FALL_CONFIG_LIST_JSON"

    /**
     * 广告位
     */
    private var adPosition = "17"

    /**
     * 数据列表
     */
    private var configList: MutableList<AdConfigItemBean> = mutableListOf()

    /**
     * 快速获取结果测试任务
     */
    private var fastTestTask: BannerListener? = null

    /**
     * 获取优先级最高结果测试任务
     */
    private var priorityTestTask: BannerListener? = null

    override fun initContentView(): View {
        return View.inflate(this, R.layout.activity_test_water_fall, null)
    }

    override fun initView() {
        super.initView()
        // The page's fake configs are requested in direct mode, by their action time and result.
        AdManagerConfig.isDirectMode = true
        val rcc = findViewById<RecyclerView>(R.id.rcc)
        rcc.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = TestWaterFallAdapter(this)
        rcc.adapter = adapter

        // 如果上次有缓存，则展示上次缓存的数据
        val json = SpUtil.getString(cacheKey, "")
        // Only a non-empty cache is parsed; a saved empty list "[]" still passes and just leaves
        // the adapter empty and the two fields unfilled.
        if (!TextUtils.isEmpty(json)) {
            val type = object : TypeToken<MutableList<AdConfigItemBean>>() {}.type
            val configJsonList: MutableList<AdConfigItemBean>? =
                Gson().fromJson<Any>(json, type) as MutableList<AdConfigItemBean>
            // Until the commit button is first pressed, polling uses this parsed list. setItems
            // copies its elements into the adapter's own list, so rows added or removed before
            // committing are not in configList.
            configList = configJsonList!!
            if (configJsonList != null) {
                adapter?.setItems(configJsonList)

                if (configList.isNotEmpty()) {
                    // The request count and interval live only on the first item, where the commit
                    // button puts them, so they are read back from configList[0] into their
                    // fields.
                    val model: AdConfigItemBean = configList[0]
                    val hierarchyNumberEt: EditText = findViewById(R.id.hierarchyNumberEt)
                    hierarchyNumberEt.setText(model.requestNum)
                    val hierarchyLoadTimeEt: EditText = findViewById(R.id.hierarchyLoadTimeEt)
                    hierarchyLoadTimeEt.setText(model.requestInterval)
                }
            }
        }
        BBLogUtil.ad("广告测试列表，详细信息：${json}")

        // New rows go into the adapter only; polling sees them once a commit makes configList the
        // adapter's list.
        findViewById<Button>(R.id.addBtn).setOnClickListener {
            adapter?.addItem()
        }
        findViewById<Button>(R.id.commitBtn).setOnClickListener {
            // 从适配器中获取数据
            configList = adapter?.getItems()!!
            // From here configList is the adapter's own list, not a copy, so later row edits,
            // additions and deletions reach the next test run even without another commit, while
            // the fields stamped below are set only when commit runs.
            if (!CollectionUtil.isEmpty(configList) && configList != null) {
                // 请求间隔取第一个数
                val newRequestNum: Int = hierarchyNumberInt
                val requestInterval: Int = hierarchyLoadTimeInt
                // Only item 0 stores the count and interval; for example, the fields "0" and "abc"
                // both become 2 through the getters below.
                val model: AdConfigItemBean = configList[0]
                model.requestNum = newRequestNum.toString()
                model.requestInterval = requestInterval.toString()
                // Every row gets the ad position selected at commit time; picking another radio
                // button later changes nothing saved until the next commit.
                for (configListModel: AdConfigItemBean in configList) {
                    configListModel.adPosition = adPosition
                    configListModel.adAppId = "test1111"
                    configListModel.bannerType = 0
                    configListModel.advertiserType = "99999"
                    configListModel.adFormat = "7"
                }
            }
            // Runs even for an empty list, so committing with no rows saves "[]" over the previous
            // cache.
            val jsonString = Gson().toJson(
                configList,
                object : TypeToken<MutableList<AdConfigItemBean?>?>() {}.type
            )
            SpUtil.putString(cacheKey, jsonString)
            BBLogUtil.ad("广告测试列表，详细信息：$jsonString")
        }

        // 快速测试开始监听
        findViewById<Button>(R.id.fastTestStartTv).setOnClickListener {
            // Each press builds a new task and replaces fastTestTask, so the finish button only
            // reaches the most recent one.
            val task = BannerListener("「瀑布流-最快」")
            task.tag = "MainActivity"
            // 设置轮询参数
            val fastPolling = DirectPolling(task.pollingName)
            fastPolling.pollingRequestListener = FastTestPollListener(fastPolling)
            // configList here is the parsed cache before the first commit and the adapter's live
            // list after it.
            task.initialize(configList, fastPolling, totalWaitTime)
            // 开始请求任务
            task.start()
            fastTestTask = task
        }
        // 快速测试完成监听
        findViewById<Button>(R.id.fastTestFinishTv).setOnClickListener {
            // Does nothing until a fast test has been started.
            fastTestTask?.notifyLoadComplete()
        }
        // 获取优先级最高结果开始监听
        findViewById<Button>(R.id.priorityTestStartTv).setOnClickListener {
            val task = BannerListener("「瀑布流-优先级最高」")
            task.tag = "MainActivity"
            // 设置轮询参数
            val indexedPolling = IndexedPolling(task.pollingName)
            // 设置请求结果监听
            indexedPolling.pollingRequestListener =
                PriorityTestPollListener(indexedPolling)
            // 渠道信息：配置列表、渠道ID轮询策略、轮询总时长
            task.initialize(configList, indexedPolling, totalWaitTime)
            // 开始请求任务
            task.start()
            // As with the fast test, the get-result and finish buttons act only on this latest
            // priority task.
            priorityTestTask = task
        }
        // 获取结果
        findViewById<Button>(R.id.priorityTestGetResultTv).setOnClickListener {
            // This button calls finishPolling on the latest priority task. It does nothing if none
            // has been started.
            priorityTestTask?.finishPolling()
        }
        // 优先级最高测试完成监听
        findViewById<Button>(R.id.priorityTestFinishTv).setOnClickListener {
            priorityTestTask?.notifyLoadComplete()
        }

        // 广告位监听
        val adPositionGroup: RadioGroup = findViewById(R.id.adPositionRg)
        // An unmatched id falls back to "17", the same value adPosition starts with.
        adPositionGroup.setOnCheckedChangeListener { _, checkedId ->
            adPosition = when (checkedId) {
                R.id.splashRb -> "1"
                R.id.rewordvideoRb -> "23"
                R.id.bannerB1Rb -> "30"
                R.id.bannerB2Rb -> "31"
                R.id.bannerB3Rb -> "32"
                else -> "17"
            }
        }
    }

    /**
     * Turns off the direct mode set in initView before the base teardown runs.
     */
    override fun onDestroy() {
        AdManagerConfig.isDirectMode = false
        super.onDestroy()
    }

    override fun setScreenRotation() {
    }


    /**
     * Only logs the final outcome, and keeps the polling object just to read its name.
     */
    private class FastTestPollListener(private val directPolling: DirectPolling) :
        IADPollingRequestListener {

        override fun onFail() {
            BBLogUtil.ad(directPolling.pollingName + " 最终失败")
        }

        override fun onSucceed(response: BBADResponse) {
            BBLogUtil.ad(directPolling.pollingName + " 最终成功，取用 ${response.bbADListener?.adTag}，详细信息：${Gson().toJson(response, BBADResponse::class.java)}")
        }
    }

    /**
     * Logs each interim pick with response.localIndex as its priority, and logs a final failure.
     */
    class PriorityTestPollListener(private val indexedPolling: IndexedPolling) :
        IADPollingRequestListener {
        override fun onFail() {
            BBLogUtil.ad(indexedPolling.pollingName + " 最终失败")
        }

        override fun onSucceed(response: BBADResponse) {
            BBLogUtil.ad(indexedPolling.pollingName + " 暂时取用广告「${response.bbADListener?.adTag}」，优先级为" + response.localIndex)
        }

    }

    /**
     * Read from its field each time a start button is pressed; text that does not parse as a whole
     * number gives 10, while zero or negative numbers are passed on as typed.
     */
    private val totalWaitTime: Long
        /**
         * 获取轮询总时长
         */
        get() {
            var totalWaitTime = 10L
            try {
                val totalWaitTimeEt: EditText = findViewById(R.id.totalWaitTimeEt)
                val totalWaitTimeStr: String = totalWaitTimeEt.text.toString()
                totalWaitTime = totalWaitTimeStr.trim().toLong()
            } catch (ignored: NumberFormatException) {
            }
            return totalWaitTime
        }


    /**
     * Unparsable text or a value of zero or less gives 2; for example, "" and "-3" both yield 2,
     * while "4" yields 4.
     */
    private val hierarchyNumberInt: Int
        /**
         * 获取级间请求数
         */
        get() {
            val defaultValue: Int = 2 // 默认为 2
            var result: Int = 2
            try {
                val hierarchyNumberEt: EditText = findViewById(R.id.hierarchyNumberEt)
                val hierarchyNumberStr: String = hierarchyNumberEt.text.toString()
                result = hierarchyNumberStr.trim().toInt()
            } catch (ignored: NumberFormatException) {
            }
            return if (result > 0) result else defaultValue
        }

    /**
     * Same rules as hierarchyNumberInt: "5" gives 5, while "1.5" or "0" gives 2.
     */
    private val hierarchyLoadTimeInt: Int
        /**
         * 获取级间请求耗时
         */
        get() {
            val defaultValue: Int = 2 // 默认为 2
            var result: Int = 2
            try {
                val hierarchyLoadTimeEt: EditText = findViewById(R.id.hierarchyLoadTimeEt)
                val hierarchyLoadTimeStr: String = hierarchyLoadTimeEt.text.toString()
                result = Integer.parseInt(hierarchyLoadTimeStr.trim())
            } catch (ignored: NumberFormatException) {
            }
            return if (result > 0) result else defaultValue
        }
}
