/*
 * Owns the game's audio: one SoundPool for short effects and one looping MediaPlayer for music,
 * both held in static fields. loadSounds must run before playSound, since playing needs the sample
 * id stored on each SoundEffect, and releaseSounds undoes it. Sound and music each check their own
 * AppState setting, and effects are also skipped until AppState is initialized. scheduleTimeout
 * ties effect playback to MainThreadScheduler.
 */
package app.ludo.core;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.obvemex.R;

import ge.k_2;
import nb.AppState;
import pe.a_2;
import qe.h_2;
import qe.o_2;

public final class SoundManager {
    public static final SoundManager instance;

    public static MediaPlayer musicPlayer;

    public static SoundPool soundPool;

    public static final SoundEffect[] sounds;

    public static final void loadSounds(Context context) {
        if (!AppState.getSettings().getSound()) {
            return;
        }

        soundPool = createSoundPool();

        SoundEffect[] soundEffectArray = SoundEffect.values();

        int length = soundEffectArray.length;

        for (int i = 0; i < length; i++) {
            SoundEffect soundEffect = soundEffectArray[i];
            // SoundPool loads asynchronously, so an effect played before its load completes may
            // not sound.
            Integer soundId = soundPool != null ? Integer.valueOf(soundPool.load(context, soundEffect.resId, 1)) : null;
            soundEffect.soundId = soundId;
        }
    }

    public static final void playMusic(Context context) {
        if (!AppState.getSettings().getMusic()) {
            return;
        }

        // A new player is created only when there is none or the current one is not playing, so
        // repeated calls keep one track going.
        MediaPlayer current = musicPlayer;
        boolean cond = false;
        if (current != null) {
            if (current.isPlaying()) {
                cond = true;
            } else {
                cond = false;
            }
        }

        if (!cond) {
            MediaPlayer player = MediaPlayer.create(context, R.raw.music1);
            player.setOnPreparedListener(new PlayerPreparedListener(player, 1));
            player.setOnCompletionListener(new PlayerCompletionListener(player, 1));
            musicPlayer = player;
        }
    }

    public static final void playSound(SoundEffect sound) {
        if (!AppState.getSettings().getSound()) {
            return;
        }

        if (!AppState.isInitialized) {
            return;
        }

        // A null soundId means loadSounds has not run or releaseSounds has cleared it, and nothing
        // plays.
        Integer id = sound.soundId;
        if (id != null) {
            int soundId = id.intValue();
            SoundPool pool = soundPool;
            if (pool != null) {
                pool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
            }
        }
    }

    public static final a_2 scheduleTimeout(long timeoutMs) {
        // Return if app not initialized
        if (!AppState.isInitialized) {
            return NoOpAction.instance;
        }

        // The holder lets the cancel action read whichever hook is set below: the tick-tock cancel
        // or the no-op fallback.
        final o_2<a_2> fallbackHolder = new o_2<>();
        fallbackHolder.r = NoOpFallbackAction.instance;

        // Example: 5000 ms posts tick-tock at 3000 ms and the after-timeout sound at 5000 ms; 2000
        // ms or less plays tick-tock now and posts only the after-timeout sound.
        if (timeoutMs > 2000L) {
            long tickTockDelay = timeoutMs - 2000L;  // tick-tock starts 2 seconds before the timeout
            a_2 tickTockCancel = MainThreadScheduler.postDelayed(tickTockDelay, TickTockAction.instance);
            fallbackHolder.r = tickTockCancel;
        } else {
            // If timeout is already very short, play it immediately
            playSound(SoundEffect.TICK_TOCK);
        }
        final a_2 afterTimeoutCancel = MainThreadScheduler.postDelayed(timeoutMs, AfterTimeoutAction.instance);

        // cancels both scheduled sounds
        final class CancelTimeout extends h_2 implements a_2 {
            @Override
            public Object invoke() {
                // Cancelling after the sounds have played does nothing, since removeCallbacks
                // finds nothing left in the queue.
                fallbackHolder.r.invoke();
                afterTimeoutCancel.invoke();
                return k_2.a;
            }

            public CancelTimeout() {
                super(0);
            }
        }
        return new CancelTimeout();
    }

    public static final void releaseSounds() {
        if (!AppState.getSettings().getSound()) {
            return;
        }

        // Clearing every soundId first makes playSound skip effects while the pool is gone.
        SoundEffect[] soundEffectArray = sounds;
        int length = soundEffectArray.length;

        for (int i = 0; i < length; i++) {
            SoundEffect soundEffect = soundEffectArray[i];
            soundEffect.soundId = null;
        }

        if (soundPool != null) {
            SoundPool p = soundPool;
            p.release();
        }

        soundPool = null;
    }

    public static final SoundPool createSoundPool() {
        // One stream per effect lets all the effects sound at the same time.
        SoundPool pool = (new SoundPool.Builder())
                .setMaxStreams(sounds.length)
                .setAudioAttributes((new AudioAttributes.Builder())
                        .setUsage(14)
                        .setContentType(4)
                        .build())
                .build();
        return pool;
    }

    public static final void stopMusic() {
        MediaPlayer player = musicPlayer;
        if (player != null) {
            player.stop();
            player.release();
        }
        // The field is cleared after release so that playMusic builds a fresh player next time.
        musicPlayer = null;
    }

    static {
        instance = null;
        // values() returns a new array on each call, so the array is built once here.
        sounds = SoundEffect.values();
    }
}
