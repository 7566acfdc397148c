/*
 * Reacts to a MediaPlayer finishing: mode 0 releases the player and any other mode restarts it, so
 * SoundManager.playMusic, which passes 1, loops the music until stopMusic.
 */
package app.ludo.core;

import android.media.MediaPlayer;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int mode;

    public final MediaPlayer player;

    public PlayerCompletionListener(MediaPlayer mediaPlayer, int mode) {
        this.mode = mode;
        this.player = mediaPlayer;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        switch (mode) {
            case 0:
                this.player.release();
                break;
            default:
                this.player.start();
                break;
        }
    }
}
