/*
 * Shows a grid of up to nine logo images with a pulsing play button, two SVGA animations and a
 * background sound, and hands off to the game when play is pressed or no logos arrive.
 * Construction inflates the layout, binds views, creates the presenter and asks it to load logos.
 * showLogos fills the grid and starts a handler loop that re-queues itself to bounce the play
 * button every 3600 ms. Touches on any cell or the button go through onTouch to handleClick.
 * enterGame tears everything down: sound, queued messages, SVGA playback and the plugin view.
 */
package com.jalnoren.plugin.ninelogo.view

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.app.App
import com.jalnoren.plugin.ninelogo.PluginNineLogo
import com.jalnoren.plugin.ninelogo.R
import com.jalnoren.plugin.ninelogo.analytics.Aiolos
import com.jalnoren.plugin.ninelogo.model.NineLogoBean
import com.jalnoren.plugin.ninelogo.presenter.NineLogoPresenter
import com.jalnoren.plugin.ninelogo.presenter.NineLogoPresenterImpl
import com.jalnoren.plugins.pao.GoogleDownloadSoundPao
import com.jalnoren.utils.BitmapUtil
import com.jalnoren.utils.GameCallbackManager
import com.jalnoren.utils.MediaPlayerUtil
import com.google.gson.Gson
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ralbetec.jalnoren.base.proxy.LogUtil
import com.ralbetec.jalnoren.utils.HandlerUtil

/**
 * 插件布局
 */
class NineLogoMainView(context: Context, plugin: PluginNineLogo) : LinearLayout(context),
    NineLogoView, View.OnTouchListener {

    private val TAG = "NineLogoMainView"

    // 插件实体
    private var plugin: PluginNineLogo? = null
    // Handler
    private var handler: Handler? = null
    // 根布局
    private var rootView: View? = null
    // P层
    private var presenter: NineLogoPresenter? = null

    /** 启动动画间隔时间 **/
    private val delayMillis: Long = 3600
    /** Handler延时发送动画消息 **/
    private val messageWhat = 1
    /** 最多显示的Logo数量 **/
    private val maxIconCount = 9
    /** 九宫格Logo数组 **/
    private val iconViews = arrayOfNulls<ImageView>(maxIconCount)
    /** 播放按钮 **/
    private var playButton: ImageView? = null
    /** 齐齐SVGA文件 **/
    private val qiqiBonesPath = "svga/ninelogo_qiqi_bones.svga"
    /** 小鸟SVGA文件 **/
    private val birdBonesPath = "svga/ninelogo_bird_bones.svga"
    /** 齐齐SVGA控件 **/
    private var qiqiSvgaView: SVGAImageView? = null
    /** 小鸟SVGA控件 **/
    private var birdSvgaView: SVGAImageView? = null
    /** 音频资源 **/
    private val boxBgSoundPath = "sound/boxbg.ogg"
    /** 音频资源 **/
    private val hitSoundPath = "sound/hit.ogg"
    /** 音频源ID **/
    private var soundId: Int = -1

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block sees
     * the array, paths and soundId already set.
     */
    init {
        this.plugin = plugin
        // The callback handles only the bounce message, and returning false lets the Handler still
        // pass the message on. It is created before createView, so anything scheduled during
        // loading finds it non-null.
        handler = Handler { msg ->
            if (msg.what == this@NineLogoMainView.messageWhat) {
                playBounceAnimation()
            }
            return@Handler false
        }
        addView(createView(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // If loading already reached enterGame, soundId is -2 and this call returns without
        // playing anything.
        playBackgroundSound()
    }

    /**
     * 获取Logo的view
     * @return 根布局
     */
    fun createView(): View {
        val inflater = LayoutInflater.from(context)
        // Orientation picks between two layouts, and both are searched with the same ids in
        // bindViews.
        rootView = if (App.get().isScreenVertical) {
            inflater.inflate(R.layout.nine_logo_vertical_activity, null)
        } else {
            inflater.inflate(R.layout.nine_logo_activity, null)
        }
        // bindViews creates the presenter, so it must run before the load call; otherwise
        // presenter would still be null and ?. would skip loading.
        bindViews()
        // 加载数据
        presenter?.loadNineLogos()
        return rootView!!
    }

    /**
     * 加载并展示logo列表
     * @param logos Logo实体列表
     */
    override fun showLogos(logos: List<NineLogoBean>) {
        // 无数据时直接进游戏
        if (logos.size <= 0) {
            // An empty list skips the grid entirely: the game starts and the bounce loop is never
            // scheduled.
            enterGame()
            return
        }
        // 展示的个数
        val count = if (logos.size > maxIconCount) maxIconCount else logos.size
        // 遍历并展示九宫格
        for (i in 0 until count) {
            // Cells fill in order. With 12 logos only the first 9 show. With 5 logos, cells 0–4
            // get a tag and the other cells keep none, so handleClick ignores them.
            iconViews[i]?.tag = logos[i]
            bindLogo(iconViews[i]!!, logos[i])
        }
        presenter?.release()
        // Starts the bounce loop: the first pulse comes 3600 ms after the logos appear, and
        // playBounceAnimation queues each next one.
        handler?.sendEmptyMessageDelayed(messageWhat, delayMillis)
    }

    /**
     * 展示单个logo
     * @param imageView 要展示logo的控件
     * @param logo Logo实体
     */
    override fun bindLogo(imageView: ImageView, logo: NineLogoBean) {
        LogUtil.e(TAG, Gson().toJson(logo))
        // A logo without a local image path is still reported and recorded, but its cell keeps
        // whatever image it already had.
        if (!TextUtils.isEmpty(logo.localImagePath)) {
            // Paths under res/img/ are read from the APK assets; any other path is read as a file
            // path.
            if (logo.localImagePath!!.startsWith("res/img/")) {
                val bitmap = BitmapUtil.getBitmapFromAssets(logo.localImagePath)
                imageView.setImageBitmap(bitmap)
            } else {
                val bitmap = BitmapUtil.getBitmapFromPath(logo.localImagePath)
                imageView.setImageBitmap(bitmap)
            }
        }
        presenter!!.reportLogoShown(logo)
        // The label only separates the "default" ad type from every other type.
        if ("default" == logo.adType) {
            AiolosAnalytics.get().recordEvent(Aiolos.ETCATEGORY_NINELOGO_GAMETIME, logo.appKey, "默认配置")
        } else {
            AiolosAnalytics.get().recordEvent(Aiolos.ETCATEGORY_NINELOGO_GAMETIME, logo.appKey, "在线配置")
        }
    }

    /**
     * 弹跳动画(只有弹跳动画)
     */
    private fun playBounceAnimation() {
        // true makes the four child scales share the set's interpolator.
        val animationSet = AnimationSet(true)
        val animations = createScaleAnimations(0)
        for (animation in animations) {
            animationSet.addAnimation(animation)
        }
        playButton?.startAnimation(animationSet)
        // Re-queueing keeps the loop alive until cancelPendingMessages or removeMessages drops the
        // pending message.
        handler?.sendEmptyMessageDelayed(messageWhat, delayMillis)
    }

    /**
     * 创建四个顺序执行的缩放动画
     * @param startOffsets 动画启动间隔时间
     */
    private fun createScaleAnimations(startOffsets: Int): List<Animation> {

        val animationList = ArrayList<Animation>()

        // 第一个顺序执行的动画
        var startOffset = startOffsets
        // Each step scales around the view centre. With offsets of 0, 150, 392 and 542 ms, the
        // steps run back to back and end at 600 ms.
        val firstAnimation = ScaleAnimation(1.0f, 0.70f, 1.0f, 0.70f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        firstAnimation.duration = 150
        // fillAfter holds each step's end scale and the set composes them, so the button ends near
        // its own size: 0.70 × 1.69 × 0.75 × 1.13 ≈ 1.00.
        firstAnimation.fillAfter = true
        firstAnimation.startOffset = startOffset.toLong()

        // 第二个顺序执行的动画
        startOffset += firstAnimation.duration.toInt()
        val secondAnimation = ScaleAnimation(1.0f, 1.69f, 1.0f, 1.69f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        secondAnimation.duration = 242
        secondAnimation.fillAfter = true
        secondAnimation.startOffset = startOffset.toLong()

        // 第三个顺序执行的动画
        startOffset += secondAnimation.duration.toInt()
        val thirdAnimation = ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        thirdAnimation.duration = 150
        thirdAnimation.fillAfter = true
        thirdAnimation.startOffset = startOffset.toLong()

        // 第四个顺序执行的动画
        startOffset += thirdAnimation.duration.toInt()
        val fourthAnimation = ScaleAnimation(1.0f, 1.13f, 1.0f, 1.13f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        fourthAnimation.duration = 58
        fourthAnimation.fillAfter = true
        fourthAnimation.startOffset = startOffset.toLong()

        animationList.add(firstAnimation)
        animationList.add(secondAnimation)
        animationList.add(thirdAnimation)
        animationList.add(fourthAnimation)
        return animationList
    }

    /**
     * 加载两个svga的动画，齐齐和小鸟
     */
    private fun loadSvgaAnimations() {
        // Views are found on the calling thread; only parsing moves to the worker thread.
        qiqiSvgaView = rootView!!.findViewById(R.id.qiqi_svga_view)
        birdSvgaView = rootView!!.findViewById(R.id.bird_svga_view)
        // Both files are parsed from one worker thread. Results are posted through handler, so the
        // view changes run on the looper of the thread that built this view.
        Thread {
            // 加载齐齐的svga
            val qiqiParser = SVGAParser(context)
            qiqiParser.parse(qiqiBonesPath, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    handler?.post {
                        videoItem.antiAlias = true
                        qiqiSvgaView!!.videoItem = videoItem
                        qiqiSvgaView!!.startAnimation()
                    }
                }

                override fun onError() {
                    handler?.post {
                        // A failed parse hides only that view; the other animation is unaffected.
                        qiqiSvgaView!!.visibility = View.GONE
                    }
                }
            })

            // 加载小鸟的svga
            val birdParser = SVGAParser(context)
            birdParser.parse(birdBonesPath, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    handler?.post {
                        videoItem.antiAlias = true
                        birdSvgaView!!.videoItem = videoItem
                        birdSvgaView!!.startAnimation()
                    }
                }

                override fun onError() {
                    handler?.post {
                        birdSvgaView!!.visibility = View.GONE
                    }
                }
            })

        }.start()
    }

    /**
     * 播放背景音效
     */
    fun playBackgroundSound() {
        // -2 is set by enterGame, so the sound never restarts once the game has been entered.
        if (soundId == -2) return
        try {
            // Other sounds stop first so only the background track plays, and the returned id is
            // kept for stopBackgroundSound.
            MediaPlayerUtil.getInstance().stopAllSound()
            soundId = MediaPlayerUtil.getInstance().playSound(boxBgSoundPath, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 停止背景音效
     */
    fun stopBackgroundSound() {
        // -1 means no background sound was ever started.
        if (soundId == -1) return
        try {
            MediaPlayerUtil.getInstance().stopSound(soundId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 绑定点击事件，查找控件等过程
     */
    fun bindViews() {
        // 绑定Logo
        for (i in 0 until maxIconCount) {
            // Ids are looked up by name, so index 0 maps to nine_logo_icon1 and index 8 maps to
            // nine_logo_icon9.
            val id = resources.getIdentifier("nine_logo_icon" + (i + 1), "id", context.packageName)
            iconViews[i] = rootView!!.findViewById(id)
            // This view is the touch listener for every cell and for the play button; see onTouch.
            iconViews[i]?.setOnTouchListener(this)
        }
        // 设置播放按钮
        playButton = rootView!!.findViewById(R.id.nine_logo_play_btn)
        playButton?.setOnTouchListener(this)
        loadSvgaAnimations()
        // The presenter is created after all views exist and receives this view as its
        // NineLogoView.
        presenter = NineLogoPresenterImpl(this)
    }

    /**
     * 取消所有Handler消息
     */
    fun cancelPendingMessages() {
        // A null token removes every queued message and runnable. That ends the bounce loop and
        // also drops any SVGA results not yet posted through.
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * 九宫格面板点击事件
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returning true below consumes the whole gesture, so this listener alone decides clicks.
        if (event.action == MotionEvent.ACTION_DOWN) {
            v.scaleX = 1.1f
            v.scaleY = 1.1f
            // 停止弹跳动画
            if (v.id != R.id.nine_logo_play_btn) playButton?.clearAnimation()
            try {
                MediaPlayerUtil.getInstance().playSound(hitSoundPath, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (event.action == MotionEvent.ACTION_UP) {
            v.scaleX = 1.0f
            v.scaleY = 1.0f
            // A click fires on every ACTION_UP, even when the finger moved off the view before
            // lifting.
            handleClick(v)
        } else if (event.action == MotionEvent.ACTION_CANCEL) {
            v.scaleX = 1.0f
            v.scaleY = 1.0f
            // 重新开启弹跳动画 (the pending bounce is dropped first, so only one loop runs)
            if (v.id != R.id.nine_logo_play_btn) { handler?.removeMessages(messageWhat); playBounceAnimation() }
        }
        return true
    }

    /**
     * 处理点击事件
     * @param view 点击事件源
     */
    fun handleClick(view: View) {
        if (view.id == R.id.nine_logo_play_btn) {
            enterGame()
        } else {
            val tag = view.tag
            // position is the cell's 0-based index in iconViews and is passed to the presenter
            // with the logo.
            val position = iconViews.indexOf(view as ImageView)
            // Only cells tagged in showLogos carry a NineLogoBean; untagged cells do nothing.
            if (tag is NineLogoBean) {
                presenter!!.openNineLogo(context, tag, position)
            }
        }
    }

    /**
     * 进游戏
     */
    fun enterGame() {
        // Any exception skips the remaining teardown steps without logging.
        try {
            // Either the loading view is shown or the game-start callback fires, never both, and
            // the analytics label records which.
            if (GoogleDownloadSoundPao.isShowLoadingView()) {
                // 显示加载图
                GoogleDownloadSoundPao.showLoadingView()
                AiolosAnalytics.get().recordEvent(Aiolos.ETCATEGORY_GAME, "loading")
            } else {
                // 直接隐藏启动图进入游戏
                GameCallbackManager.callGameStart()
                AiolosAnalytics.get().recordEvent(Aiolos.ETCATEGORY_GAME, "game")
            }

            // 隐藏启动图和资源图
            HandlerUtil.post(RemoveSplashTask)

            // 停止声音
            stopBackgroundSound()
            // Setting -2 after stopping keeps playBackgroundSound from restarting the track.
            soundId = -2
            // 结束Handler消息
            cancelPendingMessages()
            // 停止SVGA动画
            qiqiSvgaView?.stopAnimation()
            birdSvgaView?.stopAnimation()
            // 移除插件视图
            plugin?.remove()
        } catch (e: Exception) {
        }
    }

}
