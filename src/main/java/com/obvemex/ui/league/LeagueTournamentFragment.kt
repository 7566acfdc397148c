/*
 * Renders the tournament details tab from Model.leagueItem: entry fee, first prize, prize pool,
 * entry counts and progress, schedule times, collapsible rules sections and a prize distribution
 * table. onViewCreated looks up every view, wires the toggle buttons and the tutorial video
 * button, and then calls init. Each toggle flips a Boolean kept in the fragment and calls the
 * matching set method, which redraws that section purely from its flag. init returns early when
 * there is no league; otherwise it wires the play button and renders every section once from the
 * current flags.
 */
package com.obvemex.ui.league

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.ui.settings.RulesVideoDialog
import app.ludo.core.AppContextHolder as LocaleManager
import com.obvemex.utils.SoundService
import app.ludo.core.AppUtils.formatDuration as formatMilliseconds
import app.ludo.core.AppUtils.percentOf as formatProgress
import app.ludo.core.AppUtils.toVisibility as getVisibility
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Treats epoch as milliseconds since the epoch, as Date(Long) expects. It formats in the device's
 * default locale as 12-hour time with an AM/PM marker, then day and abbreviated month, for example
 * "03:15 PM, 07 Mar" in an English locale.
 */
fun formatDate(epoch: Long): String =
    SimpleDateFormat("hh:mm aa, dd MMM", Locale.getDefault()).format(Date(epoch))

class LeagueTournamentFragment : Fragment() {

    // All of these are assigned in onViewCreated, and init and every set method read them. None of
    // those methods may run before onViewCreated.
    private lateinit var playNowText: TextView
    private lateinit var registerBtn: View
    private lateinit var bottomLayout: View
    private lateinit var entriesLeft: TextView

    private lateinit var gameRulesBtn: View
    private lateinit var videoTutorial: View
    private lateinit var generalRules: View
    private lateinit var tiesBtn: View
    private lateinit var gameRulesUpArrow: View
    private lateinit var gameRulesDownArrow: View
    // The open flags start false, so every expandable section and the prize list start collapsed.
    private var isGameRulesOpen = false
    private lateinit var generalRulesExpand: View
    private lateinit var generalRulesExpandBtn: View
    private lateinit var generalRulesPlus: View
    private lateinit var generalRulesMinus: View
    private var isGeneralRulesOpen = false

    private lateinit var tiesBtnExpand: View
    private lateinit var tiesBtnExpandBtn: View
    private lateinit var tiesBtnPlus: View
    private lateinit var tiesBtnMinus: View
    private var isTiesBtnOpen = false

    private lateinit var prizeDistributionList: LinearLayoutCompat
    private lateinit var prizeDistributionViewAllBtn: TextView
    private var isPrizeDistributionViewAllOpen = false

    private lateinit var entryFeeValue: TextView
    private lateinit var firstPrizeValue: TextView
    private lateinit var prizePoolValue: TextView
    private lateinit var entriesFilledText: TextView
    private lateinit var registeredProgress: ProgressBar
    private lateinit var tournamentStartTime: TextView
    private lateinit var tournamentEndTime: TextView
    private lateinit var resultOutTime: TextView
    private lateinit var tournamentCloseTime: TextView
    private lateinit var entriesLeftCard: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_league_tournament, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        playNowText = view.findViewById(R.id.play_now_text)
        registerBtn = view.findViewById(R.id.bottom_play_button)
        bottomLayout = view.findViewById(R.id.bottom_play_layout)
        entriesLeft = view.findViewById(R.id.entries_left_text)

        gameRulesBtn = view.findViewById(R.id.game_rules_expandable_button)
        videoTutorial = view.findViewById(R.id.video_tutorial_play_buttton)
        generalRules = view.findViewById(R.id.general_rules_layout)
        tiesBtn = view.findViewById(R.id.ties_layout)
        gameRulesUpArrow = view.findViewById(R.id.up_arrow)
        gameRulesDownArrow = view.findViewById(R.id.down_arrow)

        generalRulesExpand = view.findViewById(R.id.general_rules_expanded_layout)
        generalRulesExpandBtn = view.findViewById(R.id.general_rules_expandable_button)
        generalRulesPlus = view.findViewById(R.id.plus_general_rules)
        generalRulesMinus = view.findViewById(R.id.minus_general_rules)

        tiesBtnExpand = view.findViewById(R.id.ties_expanded_layout)
        tiesBtnExpandBtn = view.findViewById(R.id.ties_expandable_button)
        tiesBtnPlus = view.findViewById(R.id.plus_ties)
        tiesBtnMinus = view.findViewById(R.id.minus_ties)

        prizeDistributionList = view.findViewById(R.id.prize_distribution_list)
        prizeDistributionViewAllBtn = view.findViewById(R.id.prize_distribution_view_all_button)

        entryFeeValue = view.findViewById(R.id.entry_fee_value)
        firstPrizeValue = view.findViewById(R.id.first_prize_value)
        prizePoolValue = view.findViewById(R.id.prize_pool_value)
        entriesFilledText = view.findViewById(R.id.entries_filled_text)
        registeredProgress = view.findViewById(R.id.registered_progress)
        tournamentStartTime = view.findViewById(R.id.tournament_start_time)
        tournamentEndTime = view.findViewById(R.id.tournament_end_time)
        resultOutTime = view.findViewById(R.id.result_out_time)
        tournamentCloseTime = view.findViewById(R.id.tournament_close_time)
        entriesLeftCard = view.findViewById(R.id.entries_left_card)

        // Each listener flips only its own flag and redraws only its own section.
        gameRulesBtn.setOnClickListener {
            isGameRulesOpen = !isGameRulesOpen
            setGameRulesLayout()
        }

        generalRulesExpandBtn.setOnClickListener {
            isGeneralRulesOpen = !isGeneralRulesOpen
            setGeneralRulesLayout()
        }

        tiesBtnExpandBtn.setOnClickListener {
            isTiesBtnOpen = !isTiesBtnOpen
            setTiesLayout()
        }

        prizeDistributionViewAllBtn.setOnClickListener {
            isPrizeDistributionViewAllOpen = !isPrizeDistributionViewAllOpen
            setPrizeDistribution()
        }

        videoTutorial.setOnClickListener {
            // Uses the link of the tutorial entry named exactly "League Tutorial". If no entry
            // matches, or its link is null, it falls back to prefs.rulesVideo.
            var targetVideoLink: String? =
                ServiceProvider.prefs.tutorialVideos.firstOrNull { it.name == "League Tutorial" }?.link
            targetVideoLink = targetVideoLink ?: ServiceProvider.prefs.rulesVideo
            // Music is stopped before the dialog opens. It is restarted only in the callback
            // passed to RulesVideoDialog.show.
            SoundService.stopMusic()
            RulesVideoDialog.show(requireContext(), "Ludo Naira League", targetVideoLink) {
                SoundService.initMultipleMusic(requireContext())
            }
        }

        // init runs after all views are bound, because the set methods it calls use them.
        init()
    }

    // Without a league, nothing is rendered and the play button gets no listener.
    fun init() {
        val league = Model.leagueItem ?: return
        // A disabled league only dims the button to 0.8 alpha. The listener below is still
        // attached and still calls registerInLeague.
        registerBtn.alpha = if (Model.isLeagueEnabled) 1f else 0.8f
        registerBtn.setOnClickListener {
            Firebase.analytics.logEvent("openLeagueGame") {
                param("from", "tournamentTab")
            }
            Model.registerInLeague(activity)
        }
        bottomLayout.visibility = league.hasTime().getVisibility()
        // Each section is drawn once from its current flag, so the first display matches the
        // collapsed defaults.
        setGameRulesLayout()
        setGeneralRulesLayout()
        setTiesLayout()
        setPrizeDistribution()
        setLeagueInfo()
    }

    private fun setLeagueInfo() {
        // The !! cannot throw when called from init, which has already returned on a null league.
        val league = Model.leagueItem!!
        playNowText.text =
            LocaleManager.getString(R.string.play_now)?.format(league.registrationFee)
        entriesLeft.text = Model.getEntriesLeftText()

        entryFeeValue.text =
            LocaleManager.getString(R.string.amount)?.format(league.registrationFee)
        // Takes prize[0] as the first prize, so this line needs a non-empty prize list.
        firstPrizeValue.text =
            LocaleManager.getString(R.string.amount)?.format(league.winningsDistribution.prize[0].amount)
        prizePoolValue.text =
            LocaleManager.getString(R.string.amount)?.format(Model.getPrizePool(league.winningsDistribution.prize))
        // A result takes priority over everything else. Otherwise hasSpace chooses the count form
        // with registrationCount and limit, and a league without space shows the full message.
        entriesFilledText.text = if (league.hasResult()) {
            LocaleManager.getString(R.string.entries_over)
        } else if (league.hasSpace()) {
            LocaleManager.getString(R.string.entries_filled)
                ?.format(league.registrationCount, league.limit)
        } else {
            LocaleManager.getString(R.string.entries_full)
        }
        // After a result, the progress bar and the entries-left card are set to GONE, and nothing
        // in this fragment makes them visible again. Before a result, the progress is set to
        // percentOf(registrationCount, limit).
        if (league.hasResult()) {
            registeredProgress.visibility = View.GONE
            entriesLeftCard.visibility = View.GONE
        } else {
            registeredProgress.progress =
                formatProgress(league.registrationCount, league.limit)
        }
        tournamentStartTime.text = formatDate(league.timestamp)
        tournamentEndTime.text = formatDate(league.registrationCloseTime)
        // Results come out one hour after registration closes
        resultOutTime.text = formatDate(league.registrationCloseTime + RESULT_TIME_OFFSET)
        // The countdown uses the same server-time difference as the leaderboard tab and is
        // computed once per init.
        tournamentCloseTime.text =
            LocaleManager.getString(R.string.tournament_closes_text)?.format(
                formatMilliseconds(
                    league.registrationCloseTime - league.serverCurrentTime
                )
            )
    }

    // The master toggle shows or hides the video button and both rule sections together, and swaps
    // the arrow. It does not reset the nested flags, so reopening restores each inner section as
    // it was left.
    private fun setGameRulesLayout() {
        videoTutorial.visibility = isGameRulesOpen.getVisibility()
        generalRules.visibility = isGameRulesOpen.getVisibility()
        tiesBtn.visibility = isGameRulesOpen.getVisibility()
        if (isGameRulesOpen) {
            gameRulesDownArrow.visibility = View.GONE
            gameRulesUpArrow.visibility = View.VISIBLE
        } else {
            gameRulesUpArrow.visibility = View.GONE
            gameRulesDownArrow.visibility = View.VISIBLE
        }
    }

    // The plus icon shows while collapsed and the minus icon while expanded. setTiesLayout mirrors
    // this for the ties section.
    private fun setGeneralRulesLayout() {
        if (isGeneralRulesOpen) {
            generalRulesPlus.visibility = View.GONE
            generalRulesMinus.visibility = View.VISIBLE
        } else {
            generalRulesPlus.visibility = View.VISIBLE
            generalRulesMinus.visibility = View.GONE
        }
        generalRulesExpand.visibility = isGeneralRulesOpen.getVisibility()
    }

    private fun setTiesLayout() {
        if (isTiesBtnOpen) {
            tiesBtnPlus.visibility = View.GONE
            tiesBtnMinus.visibility = View.VISIBLE
        } else {
            tiesBtnPlus.visibility = View.VISIBLE
            tiesBtnMinus.visibility = View.GONE
        }
        tiesBtnExpand.visibility = isTiesBtnOpen.getVisibility()
    }

    // Rebuilds the list from scratch on every call, so toggling never duplicates rows. The button
    // labels are fixed English strings.
    private fun setPrizeDistribution() {
        val league = Model.leagueItem!!
        val prizes = league.winningsDistribution.prize
        prizeDistributionViewAllBtn.text =
            if (isPrizeDistributionViewAllOpen) "Show less" else "View all"
        prizeDistributionList.removeAllViews()
        // With an empty prize list, both branches give -1 and the loop runs zero times. With one
        // prize, both give 0.
        val prizeLength =
            if (isPrizeDistributionViewAllOpen) prizes.size - 1 else minOf(3, prizes.size - 1)
        // Each row reads prizes[i + 1], so rows stop one short of the list end. Expanded shows
        // prizes.size - 1 rows, and the last entry only marks the end of the previous band;
        // collapsed shows at most 3 rows, fewer when the list is shorter.
        for (i in 0 until prizeLength) {
            val prize = prizes[i]
            val item = LayoutInflater.from(context)
                .inflate(R.layout.prize_distribution_single_item, prizeDistributionList, false)
            val rankText = item.findViewById<TextView>(R.id.rank_text)
            // When the next entry's rank is more than one higher, the row covers a band up to one
            // below it. For example, ranks 3 then 6 format rank2 with 3 and 5, while ranks 2 then
            // 3 give the single-rank string with 2. So ranks 1, 2, 3, 6, 11 expanded show 1, 2,
            // 3–5 and 6–10.
            rankText.text = if (prize.rank + 1 < prizes[i + 1].rank) {
                LocaleManager.getString(R.string.rank2)
                    ?.format(prize.rank, prizes[i + 1].rank - 1)
            } else {
                LocaleManager.getString(R.string.rank)?.format(prize.rank)
            }
            val rankAmount = item.findViewById<TextView>(R.id.rank_amount)
            // The amount is converted with toString before formatting, whereas the first prize
            // value passes amount directly.
            rankAmount.text = LocaleManager.getString(R.string.amount)?.format(prize.amount.toString())
            prizeDistributionList.addView(item)
        }
    }

}
