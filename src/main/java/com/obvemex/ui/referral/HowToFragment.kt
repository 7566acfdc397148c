/*
 * Shows the referral how-to screen: it cues a YouTube video once the embedded player is ready and
 * fills step three with the reward percentage. The video link is taken from the tutorial list or
 * the rules video. After that it asks the host ReferralActivity to set up its stats, and any other
 * host makes the cast throw.
 */
package com.obvemex.ui.referral

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obvemex.R
import com.obvemex.ServiceProvider
import app.ludo.core.AppContextHolder as LocaleManager
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class HowToFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_how_to, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to the rules video when no referral tutorial is configured
        val videoUrl = ServiceProvider.prefs.tutorialVideos.firstOrNull {
            it.name == "Referrals and Promotions"
        }?.link ?: ServiceProvider.prefs.rulesVideo
        val youTubePlayerView = view.findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        val youTubePlayerListener = object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // cueVideo loads the video at 0 seconds without starting playback, and the stored
                // link is passed as the video id unchanged.
                youTubePlayer.cueVideo(videoUrl, 0f)
            }
        }
        // The video is cued only after this listener receives onReady, so the link is never used
        // before the player exists.
        youTubePlayerView.addYouTubePlayerListener(youTubePlayerListener)
        // A missing string leaves the text view empty.
        val step3Text = LocaleManager.getString(R.string.referral_how_to_instruction_3)
            ?.format(ServiceProvider.prefs.referralRewardPercentage)
        view.findViewById<TextView>(R.id.step_3_text).text = step3Text
        (activity as ReferralActivity).initReferralStats()
    }
}
