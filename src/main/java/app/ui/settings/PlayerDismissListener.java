/*
 * Releases the YouTubePlayerView it was built with when its dialog is dismissed, freeing the
 * player once the dialog closes.
 */
package app.ui.settings;

import android.content.DialogInterface;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public final class PlayerDismissListener implements DialogInterface.OnDismissListener {

    public final YouTubePlayerView player;

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        this.player.release();
    }

    public PlayerDismissListener(YouTubePlayerView youTubePlayerView) {
        this.player = youTubePlayerView;
    }
}
