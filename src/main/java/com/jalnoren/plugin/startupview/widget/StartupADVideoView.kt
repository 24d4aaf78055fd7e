/*
 * Plays a startup ad video on a SurfaceView through a MediaPlayer and reports events to an
 * optional PlaybackCallback. A play call only records the path and source type. Preparation starts
 * once a surface exists, either right away or from surfaceCreated, and each preparation releases
 * the old player and builds a new one. prepareAsync leads to the prepared listener, which applies
 * any position saved by pause and then starts playback. Destroying the surface releases the
 * player, so the getters catch IllegalStateException and fall back to 0 or false.
 */
package com.jalnoren.plugin.startupview.widget

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.jalnoren.plugin.startupview.media.player.PlaybackCallback
import com.jalnoren.plugin.startupview.media.player.VideoPlayer

class StartupADVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SurfaceView(context, attrs, defStyle), VideoPlayer {

    private var mediaPlayer: MediaPlayer = MediaPlayer()

    private var surfaceHolder: SurfaceHolder? = null

    /**
     * Position in ms saved by pause and applied once in the prepared listener; NO_SEEK or 0 means
     * start from the beginning. For example, pausing at 3200 sets seekPosition to 3200, and the
     * next prepare seeks to 3200 and resets it to NO_SEEK.
     */
    private var seekPosition = NO_SEEK

    /**
     * Kept so surfaceCreated can replay the last requested source; until a play call sets a path,
     * nothing is prepared.
     */
    private var dataPath = ""
    private var sourceType = SOURCE_URL

    private lateinit var mContext: Context

    var callback: PlaybackCallback? = null

    private val _surfaceHolderCallback = object : SurfaceHolder.Callback {

        override fun surfaceCreated(holder: SurfaceHolder) {
            surfaceHolder = holder
            setDataSourceAndPrepare(dataPath, sourceType)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // Releases the player along with the surface; the next surfaceCreated builds and
            // prepares a new one from dataPath.
            release()
        }
    }

    init {
        mContext = context
        addSurfaceCallback()
    }

    /**
     * 创建mediaPlayer对象
     */
    private fun createMediaPlayer() {
        // Builds a fresh player for each preparation, since a released MediaPlayer cannot be
        // reused; its listeners forward events to callback.
        mediaPlayer = MediaPlayer().apply {
            setScreenOnWhilePlaying(true)
            setAudioStreamType(AudioManager.STREAM_MUSIC)
            setOnCompletionListener(getOnCompletionListener())
            setOnErrorListener(getOnErrorListener())
            setOnPreparedListener(getOnPreparedListener())
            setOnInfoListener(getOnInfoListener())
        }
    }

    // 添加surfaceview回调监听
    private fun addSurfaceCallback() {
        holder?.let {
            it.addCallback(_surfaceHolderCallback)
        }
    }

    // Guarded: surfaceDestroyed may have released the player.
    override fun getCurrentPosition() = try { mediaPlayer.currentPosition } catch (e: IllegalStateException) { 0 }

    override fun getDuration() = try { mediaPlayer.duration } catch (e: IllegalStateException) { 0 }

    override fun release() {
        try {
            mediaPlayer?.let {
                it.reset()
                it.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun pause() {
        try {
            mediaPlayer?.let {
                it.pause()
                seekPosition = it.currentPosition
                callback?.onPause()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun isPlaying() = try { mediaPlayer.isPlaying } catch (e: IllegalStateException) { false }

    override fun playUrl(url: String) {
        setDataSourceAndPrepare(url, SOURCE_URL)
    }

    fun playAsset(assetName: String) {
        setDataSourceAndPrepare(assetName, SOURCE_ASSET)
    }

    /**
     * 设置数据源并且准备播放
     */
    private fun setDataSourceAndPrepare(path: String, sourceType: Int) {
        dataPath = path
        this.sourceType = sourceType
        // Path and type are stored first, so a call made before the surface exists is deferred to
        // surfaceCreated instead of dropped.
        if (TextUtils.isEmpty(dataPath) || surfaceHolder == null) {
            return
        }
        release()
        try {
            createMediaPlayer()
            mediaPlayer?.let {
                when (sourceType) {
                    SOURCE_FILE -> {
                        it.setDataSource(path)                // 文件系统加载
                    }

                    SOURCE_ASSET -> {
                        // The player does not need the descriptor once setDataSource returns, so
                        // use closes it then, or when setDataSource throws.
                        mContext.assets.openFd(path).use { afd ->
                            it.setDataSource(
                                afd.fileDescriptor,
                                afd.startOffset,
                                afd.length
                            )    // 应用程序ASSET目录加载
                        }
                    }

                    SOURCE_URL -> {
                        it.setDataSource(path)   // 网络方式加载
                    }
                }
                // Returns at once; the prepared listener seeks and starts playback when
                // preparation finishes.
                it.prepareAsync()                          // 异步方式准备
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Failures while setting the source are reported like player errors, with
            // MEDIA_ERROR_UNKNOWN and extra 0.
            callback?.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        }
    }

    override fun start() {
        try {
            mediaPlayer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getOnCompletionListener() =
        MediaPlayer.OnCompletionListener { callback?.onCompletion() }

    private fun getOnErrorListener() = MediaPlayer.OnErrorListener { mp, what, extra ->
        callback?.onError(mp, what, extra)
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener.
        true
    }


    private fun getOnInfoListener() = MediaPlayer.OnInfoListener { _, what, _ ->
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            callback?.onVideoRendering()
            callback?.onPlaybackStarted()
        }
        true
    }

    private fun getOnPreparedListener() =
        MediaPlayer.OnPreparedListener {
            if (seekPosition > 0 && it != null) {
                it.seekTo(seekPosition)
                seekPosition = NO_SEEK
            }
            it?.let {
                it.setDisplay(surfaceHolder)
                it.start()
            }
        }

    companion object {
        const val NO_SEEK = -1
        const val SOURCE_FILE = 0x1      // 文件系统加载
        const val SOURCE_ASSET = 0x2      // 应用程序ASSET目录加载
        const val SOURCE_URL = 0x3      // 网络方式加载
    }

}
