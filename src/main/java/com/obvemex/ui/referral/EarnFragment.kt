/*
 * Shows the referral earnings screen: the user's referral code with a copy button, a share action
 * that builds a link from that code, a reminder filled with the reward percentage, and a list of
 * referred friends with their earnings. onViewCreated binds the views, wires both click listeners,
 * then asks the host ReferralActivity to set up its stats. setReferralStats fills the totals and
 * rows and reads lateinit fields that onViewCreated assigns, so it must run after it. A host that
 * is not a ReferralActivity makes the cast throw.
 */
package com.obvemex.ui.referral

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.remote.models.ReferredUser
import android.content.Context
import app.ludo.core.AppContextHolder as LocaleManager
import app.ludo.core.AppUtils

/**
 * These helpers forward to AppUtils, so the calls below read as members of the receiver.
 */
private fun Context.copyToClipboard(label: String, value: String) = AppUtils.copyToClipboard(this, label, value)
/**
 * Every Number is turned into a Float first, so Int and Double amounts go through one formatter.
 */
private fun Number.getCurrency2() = AppUtils.formatNaira(toFloat())
private fun String.getHtmlText() = AppUtils.toSpanned(this)

class EarnFragment : Fragment() {
    private lateinit var referralList: LinearLayoutCompat
    private lateinit var totalEarning: TextView
    private lateinit var totalReferrals: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_earn, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        referralList = view.findViewById(R.id.referral_list)
        view.findViewById<TextView>(R.id.earn_easy_text).text = LocaleManager.getString(R.string.earn_refer_text)

        view.findViewById<TextView>(R.id.refer_code_text).text = ServiceProvider.prefs.referralCode

        // The code is read from prefs on each click rather than once here, so a code that changes
        // after the view is built is still copied correctly.
        view.findViewById<ImageView>(R.id.copy_refer_code).setOnClickListener {
            // The context is null once the fragment is detached, and then nothing is copied.
            this.context?.copyToClipboard(
                "Referral Code",
                ServiceProvider.prefs.referralCode
            )
        }
        view.findViewById<TextView>(R.id.share_button_text).text =
            LocaleManager.getString(R.string.referral_earn_share_button)

        // The percentage is put into the format pattern before HTML parsing, so markup in the
        // pattern still renders around the number.
        view.findViewById<TextView>(R.id.reminder_text).text =
            LocaleManager.getString(R.string.referral_earn_reminder).format(ServiceProvider.prefs.referralRewardPercentage)
                .getHtmlText()
        totalEarning = view.findViewById(R.id.total_earnings)
        totalReferrals = view.findViewById(R.id.total_referrals)
        view.findViewById<View>(R.id.share_and_earn_button).setOnClickListener {
            val i = Intent(Intent.ACTION_SEND)
            i.type = "text/plain"
            i.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL")
            // The link ends in the user's code; the share text pattern gets the link as its first
            // argument and the code as its second.
            val url = "https://referrals.example/referral/${ServiceProvider.prefs.referralCode}"
            // getString can yield null here, and then EXTRA_TEXT is null.
            val str = LocaleManager.getString(R.string.share_url_text)
                ?.format(url, ServiceProvider.prefs.referralCode)
            i.putExtra(Intent.EXTRA_TEXT, str)
            this.context?.startActivity(Intent.createChooser(i, "Share URL"))
        }
        (activity as ReferralActivity).initReferralStats()
    }

    /**
     * Requires onViewCreated to have run, since it touches lateinit views. Each call replaces
     * the rows, so a refetch lists every friend once. An empty list leaves no rows and
     * shows a total of 0.
     */
    fun setReferralStats(referrBonusCount: Int, referredUsers: List<ReferredUser>) {
        // Each friend adds the same amount its row shows: rewards of 50+10 and 30+0 give rows of
        // 60 and 30 and a total of 90.
        var sum = 0.0f
        // The count comes from the argument, not the list size, so it can differ from the number
        // of rows.
        totalReferrals.text = referrBonusCount.toString()
        referralList.removeAllViews()

        for (item in referredUsers) {
            // The parent is passed with attachToRoot false so the row gets referralList's layout
            // params; addView below attaches it.
            val view = LayoutInflater.from(context).inflate(R.layout.refer_item, referralList, false)
            view.findViewById<TextView>(R.id.friend_name).text = item.name
            view.findViewById<TextView>(R.id.friend_earning).text =
                (item.referralReward + item.referrerBonus).getCurrency2()
            sum += (item.referralReward + item.referrerBonus).toFloat()
            referralList.addView(view)
        }
        totalEarning.text = sum.getCurrency2()
    }
}
