/*
 * Plays the game's sound effects and background music from one shared object. init loads every
 * SoundCategory into a shared SoundPool and stores each returned sample id on its entry, which
 * playSound then reads; release clears those ids and frees the pool. Music uses a separate looping
 * MediaPlayer, while playGameStart and playJustOnce create short-lived players that free
 * themselves. playTimeoutSounds times the tick-tock and timeout effects through TimerService and
 * returns one canceller for both.
 */
package com.obvemex.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Build
import com.obvemex.R
import com.obvemex.ServiceProvider

object SoundService {

    /**
     * Read once here; its size also sets how many streams a pool may play at the same time.
     */
    private val soundsList = SoundCategory.values()
    private var soundPool: SoundPool? = null
    private var musics: MediaPlayer? = null
    /**
     * Stream id of the most recent tick-tock; only playSound writes it.
     */
    private var streamId: Int? = null

    private fun getSoundPool(): SoundPool {
        // API 21 and later use the builder with game attributes, while older devices use the
        // deprecated constructor on the music stream.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder().setMaxStreams(soundsList.size)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                )
                .build()
        } else {
            @Suppress("DEPRECATION")
            SoundPool(soundsList.size, AudioManager.STREAM_MUSIC, 0)
        }
    }

    fun init(context: Context) {
        if (!ServiceProvider.prefs.sound) return
        soundPool = getSoundPool()

        soundsList.forEach {
            // Loading is asynchronous, so the id is stored at once even though the sample may not
            // be playable yet.
            it.sound = soundPool?.load(context, it.resId,1)
        }
    }

    fun initMultipleMusic(context: Context) {
        if (!ServiceProvider.prefs.music) return
        // Prevents a second player from starting while music is already playing.
        if (isMusicRunning()) return
        val mediaPlayer = MediaPlayer.create(context, R.raw.music1)
        mediaPlayer.setOnPreparedListener {
            mediaPlayer.start()
        }
        // Restarting on completion makes the track loop until stopMusic runs.
        mediaPlayer.setOnCompletionListener {
            mediaPlayer.start()
        }
        musics = mediaPlayer
    }

    fun playGameStart(context: Context) {
        val mediaPlayer = MediaPlayer.create(context, R.raw.game_start)
        mediaPlayer.setOnPreparedListener {
            mediaPlayer.start()
        }
        // No reference is kept, so this player cannot be stopped early and frees itself after one
        // play.
        mediaPlayer.setOnCompletionListener {
            mediaPlayer.release()
        }
    }

    fun release() {
        if (!ServiceProvider.prefs.sound) return
        soundsList.forEach {
            it.sound = null
        }
        soundPool?.release()
        soundPool = null
    }

    fun playJustOnce(context: Context, s: SoundCategory) {
        if (!ServiceProvider.prefs.sound) return
        // Uses a separate pool, so this works even when init has not run.
        val soundPool = getSoundPool()
        val sound = soundPool.load(context, s.resId,1)
        // Plays only once loading completes.
        soundPool.setOnLoadCompleteListener { soundPool, i, i2 ->
            soundPool.play(sound, 1f,1f,0,0,1f)
        }

        // The temporary pool is released once the sound has had time to play.
        TimerService.schedule(5000L) {
            soundPool.release()
        }
    }

    fun playSound(s: SoundCategory) {
        if (!ServiceProvider.prefs.sound) return
        // Effects are dropped while the app is in the background.
        if (!ServiceProvider.isAppInForeground) return
        s.sound?.let {
            val streamId = soundPool?.play(it, 1f,1f,0,0,1f)
            if (s == SoundCategory.TICK_TOCK) {
                this.streamId = streamId
            }
        }
    }

    /**
     * Schedules the tick-tock and after-timeout sounds,
     * call the returned function to cancel them.
     */
    fun playTimeoutSounds(timeLeft: Long): () -> Unit {
        if (!ServiceProvider.isAppInForeground) return {}

        val removeTickTockCallback =
            if (timeLeft > tickTockDuration)
                TimerService.schedule(timeLeft - tickTockDuration) { playSound(SoundCategory.TICK_TOCK) }
                else
                    run { playSound(SoundCategory.TICK_TOCK); {} }

        val afterTimeoutCancelHandler =
            TimerService.schedule(timeLeft) { playSound(SoundCategory.AFTER_TIMEOUT) }

        return {
            // Both are removed, because cancelling only one would let the other still fire.
            removeTickTockCallback()
            afterTimeoutCancelHandler()
        }
    }

    fun stopMusic() {
        musics?.apply {
            stop()
            release()
        }
        // Clearing the field lets isMusicRunning report false, so initMultipleMusic can create the
        // player again.
        musics = null
    }

    private fun isMusicRunning(): Boolean {
        return musics?.isPlaying ?: false
    }
}
