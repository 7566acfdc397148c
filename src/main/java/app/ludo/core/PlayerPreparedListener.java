/*
 * Starts the player once it is prepared; both mode branches call start, so the mode changes
 * nothing, and SoundManager.playMusic builds it with mode 1.
 */
package app.ludo.core;

import android.media.MediaPlayer;

public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int mode;
    public final MediaPlayer player;

    public PlayerPreparedListener(MediaPlayer mediaPlayer, int mode) {
        this.mode = mode;
        this.player = mediaPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        switch (mode) {
            case 0:
                this.player.start();
                break;
            default:
                this.player.start();
                break;
        }
    }
}
