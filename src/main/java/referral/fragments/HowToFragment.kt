/*
 * Fills the referral how-to page. It picks a tutorial video link from the AppState settings and
 * hands it to a YouTube player listener. It formats the third instruction step with the referral
 * reward percentage, then notifies the hosting ReferralActivity.
 */
package referral.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ludo.core.AppResources
import com.obvemex.R
import com.obvemex.ui.referral.ReferralActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import state.AppState

class HowToFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_how_to, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Falls back to the rules video when no referral tutorial is configured
        val link = AppState.settings.tutorialVideos.find {
            // The name must match exactly, case included, and the first matching entry in list
            // order is used.
            it.name == "Referrals and Promotions"
        }?.link ?: AppState.settings.rulesVideo

        view.findViewById<YouTubePlayerView>(R.id.youtube_player_view)
            .addYouTubePlayerListener(TutorialVideoListener(link))

        view.findViewById<TextView>(R.id.step_3_text).text = AppResources.appContext?.resources
            ?.getString(R.string.referral_how_to_instruction_3)?.format(
                AppState.settings.referralRewardPercentage
            )
        // The cast throws ClassCastException under any other activity; the activity is notified
        // only after the player and texts are set up.
        val currentActivity = activity as ReferralActivity
        currentActivity.onFragmentViewCreated()
    }

    /**
     * Keeps the link chosen in onViewCreated so the player callback below can pass it on.
     */
    class TutorialVideoListener(private val link: String) : AbstractYouTubePlayerListener() {

        override fun h(youTubePlayer: YouTubePlayer) {
            youTubePlayer.f(link, 0f)
        }
    }
}
