/*
 * Wraps one lazily created MediaPlayer that plays a single source given as a URL, an app asset
 * name or a file path. Each play call stops and resets the player, sets the source, prepares
 * synchronously and starts, then calls the optional callback's onStarted. Completion stops and
 * resets the player before onCompleted, so a new play call is needed to hear anything again. Pause
 * and resume pair through a private flag, and most methods catch IllegalStateException or
 * Exception and print it instead of throwing.
 */
package com.jalnoren.plugin.startupview.media

import android.media.MediaPlayer
import android.text.TextUtils
import com.jalnoren.app.App

/**
 * 音乐播放器
 */
class MusicPlayer {

    interface PlaybackCallback {

        fun onStarted()

        fun onCompleted()
    }

    enum class SourceType {
        HTTP, ASSET, FILE
    }

    /**
     * The MediaPlayer is built on first access of player, which includes calls such as
     * releasePlayer or isPlaying made before any play call.
     */
    private val playerHolder = lazy {
        MediaPlayer().apply {
            setLooping(false)
            setOnPreparedListener {
            }

            // Audio never emits the rendering-start info code; playSource reports onStarted itself.
            // Returning true marks every info event as handled.
            setOnInfoListener { _: MediaPlayer, what: Int, extra: Int ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    callback?.onStarted()
                }
                true
            }

            // When looping is on, MediaPlayer does not report completion, so this reset and
            // onCompleted happen only for non-looping playback.
            setOnCompletionListener { player ->
                player.stop()
                player.reset()
                callback?.onCompleted()
            }
        }
    }

    private val player get() = playerHolder.value

    /**
     * Set only when pausePlayback pauses a playing player and cleared by resumePlayback. A player
     * that stopped on completion is therefore not restarted by resume.
     */
    private var pausedByUs = false

    var callback: PlaybackCallback? = null

    fun resumePlayback() {
        if (player != null) {
            try {
                if (pausedByUs) {
                    player.start()
                    pausedByUs = false
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    fun playFromUrl(dataSource: String) {
        playSource(SourceType.HTTP, dataSource)
    }

    fun playFromFile(dataSource: String) {
        playSource(SourceType.FILE, dataSource)
    }

    fun pausePlayback() {
        if (player != null) {
            try {
                if (player.isPlaying) {
                    player.pause()
                    pausedByUs = true
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    fun releasePlayer() {
        try {
            if (player != null) {
                player.stop()
                player.release()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun isPlaying(): Boolean {
        return player.isPlaying
    }

    fun playFromAsset(dataSource: String) {
        playSource(SourceType.ASSET, dataSource)
    }

    private fun playSource(sourceType: SourceType, source: String?) {
        // A null or empty source returns before touching the player, so any current playback
        // continues.
        if (TextUtils.isEmpty(source)) return
        try {
            if (player != null) {
                if (player.isPlaying) {
                    player.stop()
                }
                // reset returns the player to the idle state from any prior state, which
                // setDataSource requires.
                player.reset()
                when (sourceType) {
                    // The HTTP and FILE branches both use the string overload, which accepts
                    // either a URL or a local path.
                    SourceType.HTTP -> player.setDataSource(source)
                    SourceType.ASSET -> {
                        val app = App.get()
                        // openFd throws for compressed assets; that exception is caught below.
                        // The descriptor is closed once setDataSource has returned, which
                        // MediaPlayer allows, or has thrown.
                        app.assets.openFd(source!!).use { descriptor ->
                            player.setDataSource(
                                descriptor.fileDescriptor,
                                descriptor.startOffset,
                                descriptor.length,
                            )
                        }
                    }

                    SourceType.FILE -> player.setDataSource(source)
                }
                // prepare blocks the calling thread until the source is ready, including a network
                // source, and onStarted is called directly after start.
                player.prepare()
                player.start()
                callback?.onStarted()
            }
        } catch (e: Exception) {
            // On any failure the callback is not called and the player stays in whatever state the
            // failing call left it.
            e.printStackTrace()
        }
    }

    fun setLooping(looping: Boolean) {
        if (player != null) {
            player.setLooping(looping)
        }
    }
}
