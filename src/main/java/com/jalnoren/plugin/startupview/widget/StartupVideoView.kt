/*
 * Plays the splash video over a black background, with a first-frame image on top until the video
 * renders, plus optional separate audio. show runs once through StartupView. It loads the image
 * and starts the video. It starts the audio only when the first material names one, and then
 * reports an analytics event. Completion or an error ends the splash through finish, which
 * releases both players and then calls the close listener.
 */
package com.jalnoren.plugin.startupview.widget

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.jalnoren.plugin.startupview.ad.StartupAdManager
import com.jalnoren.plugin.startupview.media.MusicPlayer
import com.jalnoren.plugin.startupview.media.player.PlaybackCallback
import com.ralbetec.jalnoren.core.image.ImageLoaderManager

/**
 * 横屏视频开屏：播放素材视频，渲染前显示首帧，可带音频；播完或出错即关闭
 */
class StartupVideoView(context: Context, private val adMode: Int) : StartupView(context) {

    private val videoView = StartupADVideoView(context)
    private val firstFrameIv = ImageView(context)
    private var musicPlayer: MusicPlayer? = null
    private var paused = false

    init {
        setBackgroundColor(Color.BLACK)
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        firstFrameIv.scaleType = ImageView.ScaleType.CENTER_CROP
        // Added after the video so it sits on top and hides the video surface until rendering
        // starts.
        addView(firstFrameIv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        videoView.callback = object : PlaybackCallback {
            override fun onPause() {
            }

            override fun onError(mp: MediaPlayer?, what: Int, extra: Int) {
                finish()
            }

            override fun onCompletion() {
                finish()
            }

            // The cover stays until frames actually render, so the screen shows the first frame
            // rather than an empty video surface.
            override fun onVideoRendering() {
                firstFrameIv.visibility = View.GONE
            }

            override fun onPlaybackStarted() {
            }
        }
    }

    override fun show() {
        ImageLoaderManager.getInstance().loadImage(firstFrameIv, StartupAdManager.getVideoFirstFramePath())
        videoView.playUrl(StartupAdManager.getVideoPath())
        if (!TextUtils.isEmpty(StartupAdManager.getFirstMaterial()?.audio)) {
            musicPlayer = MusicPlayer().apply { playFromFile(StartupAdManager.getAudioPath()) }
        }
        StartupAdManager.reportAnalytics(adMode, 2)
    }

    override fun release() {
        videoView.release()
        musicPlayer?.releasePlayer()
    }

    override fun adaptLayout() {
    }

    override fun pause() {
        // paused lets resume restart the media only after a real pause; the first resume, which
        // shows the page, leaves playback alone.
        paused = true
        videoView.pause()
        musicPlayer?.pausePlayback()
    }

    override fun resume() {
        super.resume()
        if (paused) {
            paused = false
            videoView.start()
            musicPlayer?.resumePlayback()
        }
    }

    override fun play() {
        super.play()
        videoView.playUrl(StartupAdManager.getVideoPath())
    }
}
