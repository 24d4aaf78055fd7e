/*
 * Builds the startup screen and chooses one of three presentations: a third-party ad view handed
 * to an external callback, a material ad (a self-hosted image or GIF, possibly with audio, or a
 * download hint), or a logo-only fallback. show() runs setupAdMode, which picks the branch, wires
 * the click target, starts either the audio player or a 5-second countdown, and then sizes
 * everything for portrait or landscape. pause, resume and release route to the audio player when
 * the material has audio, and to the countdown otherwise. Whichever finishes first, the skip tap
 * or the timer, calls closeListen, and the closeNotified flag lets only one of them through.
 */
package com.jalnoren.plugin.startupview.widget

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalnoren.app.App
import com.jalnoren.bean.ADMaterialType
import com.jalnoren.plugin.startupview.R
import com.jalnoren.plugin.startupview.ad.StartupAdManager
import com.jalnoren.plugin.startupview.countdown.AdStatisticsReporter
import com.jalnoren.plugin.startupview.media.MusicPlayer
import com.jalnoren.plugins.pao.AdManagerPao
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.BusinessMarketUtil
import com.jalnoren.utils.CountTimeHelp
import com.jalnoren.utils.OpenScreenUtil
import com.jalnoren.utils.UIUtil
import com.ralbetec.jalnoren.autolayout.widget.AutoStrokeTextView
import com.ralbetec.jalnoren.core.image.ImageLoaderManager
import com.superdo.magina.autolayout.util.LayoutUtil
import com.superdo.magina.autolayout.widget.AutoRelativeLayout

/**
 * 启屏打开三方广告，自有广告，下载提示
 */
class StartupImageView(mContext: Context, pageType: Int) : StartupView(mContext) {
    private val context: Context = mContext
    /**
     * Set only by showDownloadHint. It decides which view receives ad clicks and whether the skip
     * label is visible.
     */
    private var adClickMode: Boolean = false
    /**
     * Set by pause and cleared by resume, so the countdown is restarted only after a real pause.
     */
    private var countDownPaused: Boolean = false

    protected var countTimeHelp: CountTimeHelp? = null
    /**
     * Guards notifyCloseListener so a skip tap and the timer finishing cannot both fire
     * closeListen.
     */
    private var closeNotified: Boolean = false
    private val pageType: Int
    /**
     * When true, the audio player drives lifecycle and closing, and no countdown timer is created.
     */
    private var materialHasAudio: Boolean = false
    private var audioPlayer: MusicPlayer? = null

    companion object {
        /**
         * Countdown length in milliseconds. onCount compares remainingMs against it to detect the
         * first tick.
         */
        const val countDownDuration: Long = 5000
    }

    /**
     * Set by the host to fill thirdPartyAdView before it is attached to adParentRl.
     */
    var showThirdPartAdAction: ((RelativeLayout) -> Unit)? = null
    /**
     * One instance is reused across reloads, which is why reloadThirdPartyAd must detach it before
     * setupAdMode adds it again.
     */
    private val thirdPartyAdView: RelativeLayout by lazy {
        RelativeLayout(context)
    }


    init {
        inflate(context, R.layout.view_start_up_image, this)
        this.pageType = pageType
        if (this.pageType == 2) {
            setupCopyRight()
            setupLogo()
            adaptLayout()
        }
    }

    override fun show() {
        setupAdMode()
    }

    override fun release() {
        // An audio ad only frees its player. A timed ad also disables the click target and
        // destroys the timer, so a later resume finds no timer to start.
        if (materialHasAudio) {
            audioPlayer?.releasePlayer()
        } else {
            getClickView().setOnClickListener(NoOpClickListener)
            countTimeHelp?.destory()
            countTimeHelp = null
        }
    }

    override fun adaptLayout() {
        if (App.get().isScreenVertical) {
            layoutPortrait()
        } else {
            layoutLandscape()
        }
    }

    override fun pause() {
        countDownPaused = true
        if (materialHasAudio) {
            audioPlayer?.pausePlayback()
        } else {
            countTimeHelp?.stop()
        }
    }

    override fun resume() {
        super.resume()
        // While StartupAdManager reports verifying, nothing is resumed, yet countDownPaused is
        // still cleared below.
        if (!StartupAdManager.isVerifying()) {
            if (materialHasAudio) {
                audioPlayer?.resumePlayback()
            } else if (countDownPaused) {
                countTimeHelp?.start()
            }
        }
        countDownPaused = false
    }

    private fun setupAdMode() {
        // The third-party path needs all three checks; otherwise ThirdAdReadyCheck decides between
        // material ads and the logo-only fallback.
        val showThirdPart = (ApkUtil.isLY() && AdManagerPao.isThirdAdStartupOpen()
                && AdManagerPao.isOpenScreenReady())

        if (showThirdPart) {
            showThirdPartyAd()
        } else if (ThirdAdReadyCheck.canShowSplashAd()) {
            showMaterialAd()
        } else {
            showLocalFallback()
        }

        // Must run after the branch above, because showDownloadHint may set adClickMode and so
        // change what getClickView returns.
        getClickView().setOnClickListener(StartupClickListener)
        setupCopyRight()
        // The skip label is for the view's own ads only. Audio ads hide it, since playback
        // completion closes the screen instead of a timer.
        if (!StartupAdManager.isThirdPartyAd() && !showThirdPart) {
            if (materialHasAudio) {
                findViewById<TextView>(R.id.timeTv).visibility = View.GONE
            } else {
                showSkipButton()
            }
        }
        // Layout runs last, because layoutPortrait reads isThirdPartyAd and the branch may have
        // just added the third-party view.
        adaptLayout()
    }

    private fun setupCopyRight() {
        findViewById<TextView?>(R.id.copyRightTv)?.apply {
            text = StartupAdManager.getCopyrightText()
            setOnClickListener(EmptyClickListener)
        }
        if (UIUtil.deviceIsNightModel()) {
            findViewById<TextView>(R.id.copyRightTv).setTextColor(UIUtil.getColor(R.color.base_black))
        }
    }

    private fun setupLogo() {
        val resId: Int = if (TextUtils.equals(UIUtil.getLanguage(), "zh")) {
            R.drawable.plugin_startupre_logo_zh
        } else {
            R.drawable.plugin_startupre_logo
        }
        findViewById<ImageView>(R.id.logoIv).apply {
            setImageResource(resId)
            visibility = View.VISIBLE
        }
    }

    private fun showDownloadHint() {
        // Switching to click mode makes getClickView return the configured click area, and
        // showSkipButton then shows the skip label.
        adClickMode = true
        loadBackgroundImage()
        findViewById<RelativeLayout>(R.id.clickRl).visibility = View.VISIBLE

        // Portrait shows only the single hint line. Landscape shows the app name, plus a detail
        // line when checkDownloadMarket is true, and the hint text also depends on that check.
        if (App.get().isScreenVertical) {
            findViewById<TextView>(R.id.clickHintTv).visibility = View.VISIBLE
            findViewById<AutoStrokeTextView>(R.id.appNameTv).visibility = View.GONE
            findViewById<TextView>(R.id.clickDetailHintTv).visibility = View.GONE
            if (BusinessMarketUtil.checkDownloadMarket()) {
                findViewById<TextView>(R.id.clickHintTv).text = "点击跳转应用市场详情页"
            } else {
                findViewById<TextView>(R.id.clickHintTv).text = "点击下载"
            }
        } else {
            findViewById<AutoStrokeTextView>(R.id.appNameTv).visibility = View.VISIBLE
            findViewById<AutoStrokeTextView>(R.id.appNameTv).text =
                StartupAdManager.getCurrentAd()?.getAppName()
            if (BusinessMarketUtil.checkDownloadMarket()) {
                findViewById<TextView>(R.id.clickHintTv).text = "点击跳转应用市场"
                findViewById<TextView>(R.id.clickDetailHintTv).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.clickHintTv).text = "点击下载"
                findViewById<TextView>(R.id.clickDetailHintTv).visibility = View.GONE
            }
        }
    }

    private fun showThirdPartyAd() {
        showThirdPartAdAction?.invoke(thirdPartyAdView)
        findViewById<AutoRelativeLayout>(R.id.adParentRl).addView(thirdPartyAdView)
        setupLogo()
        // Reports analytics code 4 for third-party display; the other branches report 2 (material
        // ad), 3 (download hint) and 1 (fallback).
        StartupAdManager.reportAnalytics(pageType, 4)
    }

    private fun showMaterialAd() {
        // isThirdPartyAd takes the same steps as showThirdPartyAd. isAd shows the image, with
        // optional audio and an ad mark. Any other ad is treated as a download prompt.
        if (StartupAdManager.isThirdPartyAd()) {
            showThirdPartAdAction?.invoke(thirdPartyAdView)
            findViewById<AutoRelativeLayout>(R.id.adParentRl).addView(thirdPartyAdView)
            setupLogo()
            StartupAdManager.reportAnalytics(pageType, 4)
        } else if (StartupAdManager.isAd()) {
            AdStatisticsReporter.reportAdOpen(false)
            loadBackgroundImage()
            // Only IMAGE_AND_AUDIO and GIF_AND_AUDIO switch the view into audio mode and start
            // playback from getAudioPath. Any other type, or a null material, keeps the countdown
            // path.
            StartupAdManager.getFirstMaterial()?.getADMaterialType()?.let { materialType ->
                when (materialType) {
                    ADMaterialType.IMAGE_AND_AUDIO,
                    ADMaterialType.GIF_AND_AUDIO,
                    -> {
                        materialHasAudio = true
                        initAudioPlayer()
                        audioPlayer?.playFromFile(StartupAdManager.getAudioPath())
                    }

                    else -> {}
                }
            }
            if (StartupAdManager.isShowMarkOn()) {
                findViewById<ImageView>(R.id.adTipIv).apply {
                    setImageResource(R.drawable.plugin_startupre_ad_tip)
                    visibility = View.VISIBLE
                }
            }
            StartupAdManager.reportAnalytics(pageType, 2)
        } else {
            AdStatisticsReporter.reportAdShow(false)
            // The download-hint branch records a show time and reports reportAdShow, while the
            // image branch reports reportAdOpen.
            StartupAdManager.recordShowTime()
            showDownloadHint()
            StartupAdManager.reportAnalytics(pageType, 3)
        }
    }

    private fun showLocalFallback() {
        AdStatisticsReporter.reportStartupNetwork()
        setupLogo()
        StartupAdManager.reportAnalytics(pageType, 1)
    }

    private fun loadBackgroundImage() {
        findViewById<ImageView>(R.id.bgIv).apply {
            val imagePath = StartupAdManager.getImagePath()
            // The GIF loader is chosen only for a non-empty path ending in "gif". A null or empty
            // path goes to loadImage unchanged.
            if (!TextUtils.isEmpty(imagePath) && imagePath?.endsWith("gif") == true) {
                ImageLoaderManager.getInstance().loadGif(this, imagePath)
            } else {
                ImageLoaderManager.getInstance().loadImage(this, imagePath)
            }
            visibility = View.VISIBLE
        }
    }

    private fun initAudioPlayer() {
        audioPlayer = MusicPlayer().apply {
            callback = object : MusicPlayer.PlaybackCallback {
                override fun onStarted() {
                }

                // For audio ads this is the only close trigger. It calls closeListen directly
                // rather than through notifyCloseListener.
                override fun onCompleted() {
                    closeListen?.invoke()
                }
            }
        }
    }

    private fun getClickView(): View {
        if (adClickMode) {
            // In click mode the full background is clickable when the server flag says so;
            // otherwise only the bottom clickRl bar is.
            val shouldUseFullView: Boolean = AdManagerPao.isSplashSelfADClickAreaFull()
            return if (shouldUseFullView) findViewById(R.id.bgIv) else findViewById(R.id.clickRl)
        } else {
            return findViewById(R.id.bgIv)
        }
    }

    private fun showSkipButton() {
        // startCountDown only creates the timer; it is started at the end of this method, after
        // the label is set up.
        startCountDown()
        findViewById<TextView>(R.id.timeTv)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                release()
                notifyCloseListener()
            }
        })
        findViewById<TextView>(R.id.timeTv)?.let {
            OpenScreenUtil.adapterSkit(it)
        }
        // Outside click mode the label stays hidden, but the timer still runs and closes the view
        // when it finishes.
        if (adClickMode) {
            findViewById<TextView>(R.id.timeTv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.timeTv).visibility = View.GONE
        }
        countTimeHelp?.start()
    }

    private fun startCountDown() {
        // The timer is created once. Repeated calls, for example from reloadThirdPartyAd, reuse
        // the existing listener.
        if (countTimeHelp == null) {
            countTimeHelp = CountTimeHelp.newCountDownHelp(countDownDuration)
            countTimeHelp?.setOnCountListener(object : CountTimeHelp.OnCountListener {
                override fun onCount(
                    remainingMs: Long,
                    stepMs: Long,
                    totalMs: Long,
                    secondsLeft: Float,
                ) {

                    // Timer callbacks are posted through postTaskSafely before any views are
                    // touched.
                    UIUtil.postTaskSafely(object : Runnable {
                        override fun run() {

                            if (remainingMs == countDownDuration && adClickMode) {
                                val clickTimeTv = findViewById<TextView>(R.id.timeTv)
                                clickTimeTv?.apply { visibility = View.VISIBLE }
                            }

                            // For example, a secondsLeft of 3.6 truncates to 3 and shows "2跳过".
                            // When the result reaches 0, ad clicks are disabled so the final
                            // moment cannot open the ad.
                            val remainingSeconds = secondsLeft.toInt() - 1
                            if (remainingSeconds >= 0) {
                                if (remainingSeconds == 0) {
                                    getClickView().setOnClickListener(NoOpClickListener)
                                }
                                if (adClickMode) {
                                    findViewById<TextView>(R.id.timeTv)?.apply {
                                        text = "${remainingSeconds}跳过"
                                    }
                                }
                            }
                        }
                    })
                }

                override fun onFinish() {
                    UIUtil.postTaskSafely(object : Runnable {
                        override fun run() {
                            // Same teardown as a skip tap; notifyCloseListener ignores whichever
                            // of the two arrives second.
                            release()
                            notifyCloseListener()
                        }
                    })
                }
            })
        }
    }

    private fun notifyCloseListener() {
        if (closeNotified) {
            return
        }
        closeListen?.invoke()
        closeNotified = true
    }

    private fun layoutPortrait() {
        // Sizes are scaled from a 1920-tall design. For example, with widthUnit 1080 and
        // heightUnit 1920, ratio is 1, materialWidth is 1520, and offset is -(1520-1080)/2 = -220,
        // which centers the wider material.
        val screenWidth = App.getPhoneConf().widthUnit.toFloat()
        val ratio = App.getPhoneConf().heightUnit.toFloat() / 1920

        val materialWidth = 1520 * ratio
        val materialHeight = 1800 * ratio
        var offset = 0F
        // Third-party ads keep offset 0, so only the view's own material is shifted.
        if (!StartupAdManager.isThirdPartyAd()) {
            offset = -(materialWidth - screenWidth) / 2
        }

        //素材区
        findViewById<AutoRelativeLayout>(R.id.adParentRl).apply {
            LayoutUtil.adapterView4RL(
                this,
                materialWidth,
                materialHeight,
                offset,
                0F,
                offset,
                0f
            )
        }

        //logo
        if (null != findViewById<ImageView>(R.id.logoIv)) {
            LayoutUtil.adapterView4RL(findViewById<ImageView>(R.id.logoIv), 676F, 356F)
        }

        //广告角标
        if (null != findViewById<ImageView>(R.id.adTipIv)) {
            // The adTip argument 25 - offset compensates for the negative shift. With offset -220
            // it becomes 245, so the mark sits 25 units in from the visible edge.
            LayoutUtil.adapterView4RL(
                findViewById<ImageView>(R.id.adTipIv),
                96F, 52F, 0F, 0F, 25F - offset, 25F
            )
        }

        //点击区
        val clickBottomHeight = 120 * ratio
        LayoutUtil.adapterTextSize(findViewById<TextView>(R.id.copyRightTv), 36)
        LayoutUtil.adapterView4RL(
            findViewById<TextView>(R.id.copyRightTv),
            screenWidth,
            clickBottomHeight
        )
        LayoutUtil.adapterView4RL(
            findViewById<RelativeLayout>(R.id.clickRl),
            0F,
            162F,
            0F,
            0F,
            0F,
            clickBottomHeight
        )
        LayoutUtil.adapterView4LL(findViewById<ImageView>(R.id.bearPawIv), 0f, 162f, 0f, 0f, 0f, 0f)
        findViewById<ImageView>(R.id.bearPawIv).apply {
            (layoutParams as LinearLayout.LayoutParams).apply {
                gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            }
        }
        LayoutUtil.adapterTextSize(findViewById<TextView>(R.id.clickHintTv), 56)
        findViewById<TextView>(R.id.clickHintTv).apply {
            (layoutParams as LinearLayout.LayoutParams).apply {
                gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            }
        }
        LayoutUtil.adapterView4LL(findViewById<AutoStrokeTextView>(R.id.appNameTv), 0f, 0f, 10f, 0f, 0f, 0f)
        LayoutUtil.adapterView4LL(
            findViewById<TextView>(R.id.clickDetailHintTv),
            0f,
            0f,
            10f,
            0f,
            0f,
            0f
        )
        LayoutUtil.adapterTextSize(findViewById<TextView>(R.id.clickDetailHintTv), 56)
        LayoutUtil.adapterView4RL(
            findViewById<ImageView>(R.id.clickBarArrowIv),
            170F,
            67F,
            0F,
            0F,
            40F,
            0F
        )

        if (StartupAdManager.isFirstPublishNonDomestic()) {
            val bitmap: Bitmap? =
                StartupAdManager.getLogoBitmap(App.get(), "LEFT")
            bitmap?.let {
                val logoIv = findViewById<ImageView?>(R.id.channelLogoIv)
                if (logoIv != null) {
                    logoIv.setImageBitmap(it)
                    logoIv.visibility = View.VISIBLE
                }
            }
            if (null != findViewById<ImageView>(R.id.channelLogoIv)) {
                // The channel logo's bottom value is the space below the material, but never less
                // than the bottom bar. With heightUnit 1920: 1920 - 1800 = 120, which equals
                // clickBottomHeight.
                var paddingBottom = App.getPhoneConf().heightUnit - materialHeight
                paddingBottom = if (paddingBottom < clickBottomHeight) clickBottomHeight else paddingBottom
                LayoutUtil.adapterView4RL(
                    findViewById<ImageView>(R.id.channelLogoIv),
                    412f,
                    264f,
                    27f,
                    0f,
                    0f,
                    paddingBottom
                )
            }
        }
    }

    private fun layoutLandscape() {
        // The top logo is shown only when marginLRUnit is at least 84.
        val showBbsLogo = App.getPhoneConf().marginLRUnit >= 84

        //素材区
        val materialWidth = App.getPhoneConf().heightUnit * 1.0f
        // materialWidth comes from heightUnit, and materialHeight keeps a 1920:900 ratio. For
        // example, heightUnit 1920 gives materialHeight 900.
        val materialHeight = 900 * materialWidth / 1920f

        var paddingTop = 0f
        if (showBbsLogo) {
            // minPaddingTop is 168, the 80-tall logo plus 44 above and below. With widthUnit 1080,
            // (1080-900)/2 = 90, which falls back to 168 with a 44 margin. With widthUnit 1440 the
            // gap is 270, so the logo gets (270-80)/2 = 95 and is centered in it.
            val minPaddingTop = 2 * 44f + 80f
            paddingTop = (App.getPhoneConf().widthUnit * 1.0f - materialHeight) / 2
            val bbsMarginTop: Float
            if (paddingTop > minPaddingTop) {
                bbsMarginTop = (paddingTop - 80f) / 2
            } else {
                paddingTop = minPaddingTop
                bbsMarginTop = 44f
            }

            findViewById<ImageView>(R.id.bbsIv).visibility = View.VISIBLE
            val bbsLogoSize = if (UIUtil.getLanguage() == "zh") {
                660f
            } else {
                298f
            }
            val resId: Int = if (TextUtils.equals(UIUtil.getLanguage(), "zh")) {
                R.drawable.plugin_startupre_top_logo_zh
            } else {
                R.drawable.plugin_startupre_top_logo
            }

            findViewById<ImageView>(R.id.bbsIv).setImageResource(resId)
            LayoutUtil.adapterView4RL(
                findViewById<ImageView>(R.id.bbsIv),
                bbsLogoSize,
                80f,
                64f, bbsMarginTop, 0f, 0f
            )
        } else {
            findViewById<ImageView>(R.id.bbsIv).visibility = View.INVISIBLE
        }

        LayoutUtil.adapterView4RL(
            findViewById<AutoRelativeLayout>(R.id.adParentRl),
            materialWidth,
            materialHeight,
            0f,
            paddingTop,
            0f,
            0f
        )

        //logo
        if (null != findViewById<ImageView>(R.id.logoIv)) {
            LayoutUtil.adapterView4RL(findViewById<ImageView>(R.id.logoIv), 825F, 335F)
        }

        //点击区
        val ratio2 = App.getPhoneConf().heightUnit.toFloat() / 1920
        LayoutUtil.adapterTextSize(findViewById<TextView>(R.id.copyRightTv), 42)
        var paddingRight = 54 * ratio2
        // The space left after the material and the top gap. For example, 1080 - 900 - 168 = 12,
        // which is below the default 54 at ratio2 1, so the default is kept. A larger value
        // replaces paddingRight, and the adTip then gets 0 in that slot.
        val paddingLeft = App.getPhoneConf().widthUnit - materialHeight - paddingTop

        //判断下间距够不够广告角标
        if (paddingLeft < paddingRight) {
            LayoutUtil.adapterView4RL(
                findViewById<ImageView>(R.id.adTipIv),
                77f,
                42f,
                0f,
                0f,
                20f,
                paddingRight
            )
        } else {
            LayoutUtil.adapterView4RL(
                findViewById<ImageView>(R.id.adTipIv),
                77f,
                42f,
                0f,
                0f,
                20f,
                0F
            )
            paddingRight = paddingLeft
        }
        LayoutUtil.adapterView4RL(
            findViewById<TextView>(R.id.copyRightTv),
            0f,
            paddingRight,
            0f,
            0f,
            0f,
            0f
        )
        LayoutUtil.adapterView4RL(
            findViewById<RelativeLayout>(R.id.clickRl),
            0f,
            162f,
            0f,
            0f,
            0f,
            paddingRight
        )
        findViewById<LinearLayout>(R.id.clickHintLl).gravity = Gravity.CENTER
        LayoutUtil.adapterView4LL(findViewById<ImageView>(R.id.bearPawIv), 0f, 162f, 0f, 0f, 0f, 0f)
        LayoutUtil.adapterTextSize(findViewById<TextView>(R.id.clickHintTv), 56)
        LayoutUtil.adapterView4LL(findViewById<AutoStrokeTextView>(R.id.appNameTv), 0f, 0f, 10f, 0f, 0f, 0f)
        LayoutUtil.adapterView4LL(
            findViewById<TextView>(R.id.clickDetailHintTv),
            0f,
            0f,
            10f,
            0f,
            0f,
            0f
        )
        LayoutUtil.adapterTextSize(findViewById<TextView>(R.id.clickDetailHintTv), 56)
        LayoutUtil.adapterView4RL(
            findViewById<ImageView>(R.id.clickBarArrowIv),
            170F,
            67F,
            0F,
            0F,
            40F,
            0F
        )

        if (StartupAdManager.isFirstPublishNonDomestic()) {
            val width = 180 * ratio2
            // A 180-unit logo wider than paddingRight is requested as "LEFT", otherwise as
            // "CENTER".
            val pos =
                if (width > paddingRight) "LEFT" else "CENTER"
            val bitmap: Bitmap? = StartupAdManager.getLogoBitmap(App.get(), pos)
            bitmap?.let {
                val logoIv = findViewById<ImageView>(R.id.channelLogoIv)
                if (logoIv != null) {
                    logoIv.setImageBitmap(it)
                    logoIv.visibility = View.VISIBLE
                }
            }
            if (null != findViewById<ImageView>(R.id.channelLogoIv)) {
                var iconWidth = width
                // When the 180 width fits, the icon grows to about 234 times ratio2, capped at
                // paddingRight. For example, with paddingRight 300 it is 234 and offset is
                // (300-234)/2 = 33.
                if (iconWidth <= paddingRight) {
                    iconWidth = 233.99998f * ratio2
                    if (paddingRight < iconWidth) {
                        iconWidth = paddingRight
                    }
                }
                var offset = (paddingRight - iconWidth) * 0.5f
                var paddingTop = 0f
                // When the icon is wider than paddingRight the offset is negative: with
                // paddingRight 54 and width 180 it is -63. Then offset becomes 0 and 100 goes in
                // the paddingTop slot.
                if (offset < 0) {
                    paddingTop = 100f
                    offset = 0f
                }
                // The logo's other dimension is iconWidth times 1.56.
                LayoutUtil.adapterView4RL(
                    findViewById<ImageView>(R.id.channelLogoIv),
                    iconWidth * 1.56f,
                    iconWidth,
                    paddingTop,
                    0f,
                    0f,
                    offset
                )
            }
        }
    }

    fun reloadThirdPartyAd() {
        BBLogUtil.ad("重新开启第三方广告")
        // Posted, so the removal and rebuild happen together in one task.
        UIUtil.postTaskSafely(object : Runnable {
            override fun run() {
                if (null != thirdPartyAdView) {
                    findViewById<AutoRelativeLayout>(R.id.adParentRl)?.apply {
                        // The reused view must be detached first, since Android's addView rejects
                        // a child that already has a parent.
                        removeView(thirdPartyAdView)
                    }
                }
                // Reloads ad data before setupAdMode re-runs the branch choice, click wiring and
                // layout.
                StartupAdManager.loadAdData()
                setupAdMode()
            }
        })
    }

    private object StartupClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            BBLogUtil.i("Plugin_StartupView", "onclick")
            // Shared by every branch of setupAdMode. What happens on a tap is left entirely to
            // StartupAdManager.handleClick.
            StartupAdManager.handleClick()
        }
    }

    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

    /**
     * Installed on the click target to neutralize ad clicks when the view is released or the
     * countdown reaches 0.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

    private object ThirdAdReadyCheck {
        fun canShowSplashAd(): Boolean {
            // Material ads need all four conditions; if any one fails, setupAdMode falls back to
            // showLocalFallback.
            return !StartupAdManager.isF3Enabled() && !StartupAdManager.isDomesticOrHuawei() && StartupAdManager.hasCurrentAd() && StartupAdManager.isWifiOrAdType()
        }
    }
}
