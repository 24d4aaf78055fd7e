/*
 * Plays short spoken prompts (no network, no Wi-Fi, reward failure) through one lazily created
 * MediaPlayer shared by all calls, and shows a reward-failure toast. Each public play method picks
 * a raw resource by the IS_LY meta-data flag and hands it to startPlaySound. That method resets
 * the player, loads the resource and prepares it asynchronously, and PlayOnPreparedListener starts
 * playback once preparation finishes. Calls made while a sound is playing, or when the device
 * language is in the blocked list, are dropped.
 */
package com.jalnoren.plugin.admanager.banner2

import android.media.AudioManager
import android.media.MediaPlayer
import com.jalnoren.app.App
import com.jalnoren.plugin.admanager.R
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UIUtil

/**
 * 语音播放器
 *
 */
object SoundPlayer {

    private var mMediaPlayer: MediaPlayer? = null

    /**
     * 播放语音
     */
    private fun startPlaySound(resourceId: Int) {
        // 检测播放的语音语言是否适合
        if (!isVoiceLanguageAllowed) {
            return
        }
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = MediaPlayer()
                mMediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mMediaPlayer!!.setOnPreparedListener(PlayOnPreparedListener)
            }
            // A new prompt never interrupts one in progress; it is skipped.
            if (mMediaPlayer!!.isPlaying) {
                return
            }
            // reset returns the player to its idle state so a new data source can be set, whether
            // the last sound finished, was paused or failed.
            mMediaPlayer!!.reset()
            val assetFd = App.get().getResources().openRawResourceFd(resourceId) ?: return
            // The player keeps its own copy of the descriptor, so this one is closed at once.
            assetFd.use {
                mMediaPlayer!!.setDataSource(
                        assetFd.getFileDescriptor(),
                        assetFd.getStartOffset(),
                        assetFd.getLength()
                )
            }
            mMediaPlayer!!.prepareAsync()
        } catch (e: Exception) {
            // Any failure, such as a resource that cannot be found, is printed and swallowed, so
            // callers get no sign that nothing played.
            e.printStackTrace()
        }
    }

    /**
     * 暂停播放
     */
    fun pause() {
        // A paused prompt is not resumed later; the next play call resets the player and loads a
        // new one.
        if (mMediaPlayer != null && mMediaPlayer!!.isPlaying) {
            mMediaPlayer!!.pause()
        }
    }

    /**
     * 没有网络播放语音
     */
    fun playNoNetSound() {
        var noNetPath: Int
        if (App.getMetaData().getBoolean("IS_LY", false)) {
            noNetPath = R.raw.ly_nonet
        } else {
            noNetPath = R.raw.nonet
        }
        startPlaySound(noNetPath)
    }

    /**
     * 广告奖励失败语音播放
     */
    fun playAdAwardFailedSound() {
        var adAwardFailedSoundPath: Int
        if (App.getMetaData().getBoolean("IS_LY", false)) {
            adAwardFailedSoundPath = R.raw.ly_ad_award_failed
        } else {
            adAwardFailedSoundPath = R.raw.ad_award_failed
        }
        startPlaySound(adAwardFailedSoundPath)
    }

    /**
     * 没有wifi播放语音
     */
    fun playNotWifiSound() {
        var notWifiPath: Int
        if (App.getMetaData().getBoolean("IS_LY", false)) {
            notWifiPath = R.raw.ly_not_wifi
        } else {
            notWifiPath = R.raw.not_wifi
        }
        startPlaySound(notWifiPath)
    }

    /**
     * 显示没有奖励的原因
     */
    fun showRewardFailureToast() {
        ToastUtil.showToastShort(App.get().getString(R.string.reward_failure))
    }

    /**
     * 是否允许播放语音
     */
    private val isVoiceLanguageAllowed: Boolean
        get() {
            val language = UIUtil.getLanguage()
            // A null language is treated as allowed.
            if (language != null) {
                when (language) {
                    "de", //德语
                        "it", //意大利语
                        "ms", //马来语
                        "pl", //波兰语
                        "tr"  //土耳其语
                       -> return false
                }
            }
            return true
        }

    private object PlayOnPreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            mp.start()
        }
    }

}
