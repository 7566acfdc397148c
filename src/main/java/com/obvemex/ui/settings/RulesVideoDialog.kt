/*
 * Shows a cancellable dialog with a title, an embedded YouTube player and one confirm button. The
 * video loads as soon as the player reports ready. Confirming runs onAccept and then closes the
 * dialog. Every way of dismissing it releases the player.
 */
package com.obvemex.ui.settings

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup.LayoutParams
import android.widget.TextView
import com.obvemex.R
import app.ludo.core.AppContextHolder as LocaleManager
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

object RulesVideoDialog {
    fun show(context: Context, title: String, url: String, onAccept: () -> Unit) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_single_button_with_video)
        dialog.window?.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(true)
        dialog.findViewById<TextView>(R.id.title).text = title

        val youTubePlayerView = dialog.findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        youTubePlayerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // The url argument goes straight to loadVideo, which takes a video ID.
                val videoId = url
                // Playback starts at zero seconds.
                youTubePlayer.loadVideo(videoId, 0f)
            }
        })

        dialog.findViewById<TextView>(R.id.agree_button).apply {
            text = LocaleManager.getString(R.string.okay)
            setOnClickListener {
                onAccept.invoke()
                dialog.dismiss()
            }
        }
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        // The dismiss listener also fires on back or outside-tap cancels, so the player is
        // released on every close path.
        dialog.setOnDismissListener {
            youTubePlayerView.release()
        }
    }
}
