/*
 * Shows a cancelable dialog with a title, an embedded YouTube player and a single okay button.
 * When the player listener's callback runs, it passes url and 0.0 to the player. The button runs
 * the supplied action through DialogActionClickListener. Dismissing the dialog releases the player
 * through PlayerDismissListener.
 */
package app.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Window;
import android.widget.TextView;

import com.obvemex.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.Objects;

import app.home.actions.DialogActionClickListener;
import app.ludo.core.AppResources;
import v2.Intrinsics;

public final class VideoDialogs {
    public static final void showVideoDialog(Context context, String title, String url, pe.a_2 action) {
        Intrinsics.r(title, "title");
        Intrinsics.r(url, "url");
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_single_button_with_video);
        Window window = dialog.getWindow();
        if (window != null) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            window.setLayout(-1, -2);
        }
        dialog.setCancelable(true);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) dialog.findViewById(R.id.youtube_player_view);
        hc.a_2 playerListener = new hc.a_2() {
            @Override // hc.a_2
            public void h(gc.e_2 youTubePlayer) {
                Intrinsics.r(youTubePlayer, "youTubePlayer");
                youTubePlayer.e(url, 0.0F);
            }
        };
        // Fails fast with NullPointerException if the layout has no youtube_player_view.
        Objects.requireNonNull(youTubePlayerView);
        youTubePlayerView.r.getYouTubePlayer$core_release().c(playerListener);
        TextView textView = (TextView) dialog.findViewById(R.id.agree_button);
        Context context2 = AppResources.appContext;
        Resources resources;
        // The button text is null when the shared app context or its resources are unavailable.
        textView.setText((context2 == null || (resources = context2.getResources()) == null) ? null : resources.getString(R.string.okay));
        textView.setOnClickListener(new DialogActionClickListener(action, dialog, 2));
        Window window2 = dialog.getWindow();
        if (window2 != null) {
            r3.f_2.u(0, window2);
        }
        dialog.show();
        dialog.setOnDismissListener(new PlayerDismissListener(youTubePlayerView));
    }
}
