/*
 * Fills the referral earnings screen. It inflates the layout and sets texts from app resources and
 * the referral settings in AppState. It wires the copy-code and share buttons to
 * ReferralClickListener with actions 0 and 1, then notifies the hosting ReferralActivity. The list
 * and total views are public lateinit fields, so reading them before onViewCreated has run throws
 * UninitializedPropertyAccessException.
 */
package referral.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import app.ludo.core.AppResources
import app.ludo.core.AppUtils
import com.obvemex.R
import com.obvemex.ui.referral.ReferralActivity
import state.AppState

class EarnFragment : Fragment() {

    lateinit var referralList: LinearLayoutCompat
    lateinit var totalEarnings: TextView
    lateinit var totalReferrals: TextView

    companion object {
        const val initialIndex = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_earn, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        referralList = view.findViewById(R.id.referral_list)
        val earnEasyText: TextView = view.findViewById(R.id.earn_easy_text)
        // When AppResources.appContext is null the whole chain yields null, and the TextView shows
        // empty text.
        earnEasyText.text = AppResources.appContext?.resources?.getString(R.string.earn_refer_text)
        val referCodeText: TextView = view.findViewById(R.id.refer_code_text)
        referCodeText.text = AppState.settings.referralCode
        view.findViewById<ImageView>(R.id.copy_refer_code).setOnClickListener(ReferralClickListener(this, 0))
        val shareButtonText: TextView = view.findViewById(R.id.share_button_text)
        shareButtonText.text = AppResources.appContext?.resources?.getString(R.string.referral_earn_share_button)
        val reminderText: TextView = view.findViewById(R.id.reminder_text)
        // The reminder resource is a format template filled with the reward percentage, then
        // turned into styled text by AppUtils.toSpanned; a missing context passes null instead.
        reminderText.text = AppUtils.toSpanned(AppResources.appContext?.resources?.getString(R.string.referral_earn_reminder)?.format(AppState.settings.referralRewardPercentage))
        totalEarnings = view.findViewById(R.id.total_earnings)
        totalReferrals = view.findViewById(R.id.total_referrals)
        view.findViewById<View>(R.id.share_and_earn_button).setOnClickListener(ReferralClickListener(this, 1))
        // This cast throws ClassCastException under any other activity. The activity is notified
        // last, so every lateinit field is already assigned when it reacts.
        val currentActivity = activity as ReferralActivity
        currentActivity.onFragmentViewCreated()
    }
}
