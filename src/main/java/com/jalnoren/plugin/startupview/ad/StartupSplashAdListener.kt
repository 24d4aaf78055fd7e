/*
 * Bridges the splash-ad SDK callbacks to a StartupView. initStartupView builds the view on the UI
 * thread: a video view for video ads on a non-vertical screen, and an image view otherwise. The
 * image view hands native ad containers back to AdManagerPao.showOpenScreen with this listener.
 * Pause, resume, play, finish and release forward to the current view and do nothing while it is
 * null. The same closeListen goes to the view and is called from onADDismiss, so both paths share
 * one close action.
 */
package com.jalnoren.plugin.startupview.ad

import android.content.Context
import com.jalnoren.ad.BBADSplashActionListener
import com.jalnoren.app.App
import com.jalnoren.bean.ADMaterialType
import com.jalnoren.plugin.startupview.widget.StartupImageView
import com.jalnoren.plugin.startupview.widget.StartupVideoView
import com.jalnoren.plugin.startupview.widget.StartupView
import com.jalnoren.plugins.pao.AdManagerPao
import com.jalnoren.utils.BusinessAdUtil
import com.jalnoren.utils.UIUtil

/**
 * 开屏广告加载监听
 */
open class StartupSplashAdListener(private val closeListen: () -> Unit) :
  BBADSplashActionListener() {
  // 开屏view
  var startupView: StartupView? = null

  protected var loaded = false

  // 是否已执行关闭操作
  protected var dismissed = false

  /**
   * Passed to each view's constructor; subclasses override it, as CloseSplashAd does with 2.
   */
  open var adMode = 1
  override fun onADDismiss() {
    // Guards against repeated dismiss callbacks; only the first one calls closeListen until
    // initStartupView clears the flag again.
    if (!dismissed) {
      dismissed = true
      closeListen()
    }
  }

  override fun onADClick() {

  }

  override fun onADPass() {

  }

  override fun onADError(msg: String) {

  }

  open fun releaseAd() {
    startupView?.release()
    // 关闭开屏
    AdManagerPao.releaseOpenScreen()
  }

  /**
   * 暂停开屏
   */
  open fun pauseStartupView() {
    startupView?.pause()
  }

  /**
   * 结束开屏
   */
  fun finishStartupView() {
    startupView?.finish()
  }

  /**
   * 恢复开屏
   */
  open fun resumeStartupView() {
    startupView?.resume()
  }


  /**
   * 开始播放
   */
  fun playStartupVideo(isMute: Boolean) {
    startupView?.play()
  }

  /**
   * 初始化开屏view
   */
  fun initStartupView(context: Context) {
    UIUtil.postTaskSafely(object : Runnable {
      override fun run() {
        dismissed = false
        val mediaBean = StartupAdManager.getCurrentAd()
        val isAd = BusinessAdUtil.isAd(mediaBean?.adType)
        val materialBean = if (isAd) StartupAdManager.getFirstMaterial() else null
        val isVideo = isAd && materialBean?.getADMaterialType() == ADMaterialType.VIDEO
        // 横屏下的视频广告
        val isHorizontalEmpty = isVideo && !App.get().isScreenVertical
        startupView = if (isHorizontalEmpty) {
          StartupVideoView(context, adMode)
        } else {
          StartupImageView(context, adMode).apply {
            showThirdPartAdAction = { nativeView ->
              AdManagerPao.showOpenScreen(nativeView, this@StartupSplashAdListener)
            }
          }
        }
        startupView?.closeListen = closeListen
      }
    })
  }
}
