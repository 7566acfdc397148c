/*
 * Shows the league leaderboard tab in one of three layouts, chosen from shared state in Model: a
 * pre-registration panel when the user has no registrations, a results panel with a top-three
 * podium when the league has a result, and a live leaderboard otherwise. onViewCreated looks up
 * the three containers and then calls init, which hides all three and shows and fills exactly one.
 * Each panel method reads Model.leagueItem with !! and depends on init having already returned
 * when it was null. The running and finished panels clear a shared list container and let Model
 * fill it with the user's own row and the full leaderboard. The finished panel then fills the
 * podium from Model.leaderboard.
 */
package com.obvemex.ui.league

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment

import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.obvemex.R
import app.ludo.core.AppContextHolder as LocaleManager
import app.ludo.core.AppUtils.formatDuration as formatMilliseconds
import app.ludo.core.AppUtils.toVisibility as getVisibility

import de.hdodenhof.circleimageview.CircleImageView

class LeagueLeaderboardFragment : Fragment() {
    /**
     * These are nullable because they are only assigned in onViewCreated. init returns early while
     * any of them is null, so calling it before the view exists draws nothing.
     */
    private var beforeLayout: View? = null
    private var runningLayout: View? = null
    private var finishedLayout: View? = null
    /**
     * The podium views are assigned only in setFinished, so setTop3 must run after those
     * assignments. Reading a lateinit field earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var winner1Image: CircleImageView
    private lateinit var winner2Image: CircleImageView
    private lateinit var winner3Image: CircleImageView
    private lateinit var winner1Name: TextView
    private lateinit var winner2Name: TextView
    private lateinit var winner3Name: TextView
    private lateinit var winner1Amount: TextView
    private lateinit var winner2Amount: TextView
    private lateinit var winner3Amount: TextView


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(
            R.layout.fragment_league_leaderboard,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        beforeLayout = view.findViewById(R.id.before_layout)
        runningLayout = view.findViewById(R.id.running_layout)
        finishedLayout = view.findViewById(R.id.finished_layout)
        // init is called last because it needs the three containers assigned just above.
        init()
    }

    /**
     * Redraws the tab from the current Model state. It returns silently if the registrations, the
     * league or any container is null.
     */
    fun init() {
        val userRegistrations = Model.userRegistrations ?: return
        val league = Model.leagueItem ?: return

        val beforeLayout = this.beforeLayout ?: return
        val runningLayout = this.runningLayout ?: return
        val finishedLayout = this.finishedLayout ?: return

        // All three panels are hidden first, so a repeat call switches panels instead of leaving
        // an earlier one visible.
        beforeLayout.visibility = View.GONE
        runningLayout.visibility = View.GONE
        finishedLayout.visibility = View.GONE

        // The order of these checks matters. An empty registrations list wins even when the league
        // already has a result, so a user with no registrations sees the pre-registration panel,
        // not the results.
        if (userRegistrations.isEmpty()) {
            beforeLayout.visibility = View.VISIBLE
            setBefore(beforeLayout)
        }
        else if (league.hasResult()) {
            finishedLayout.visibility = View.VISIBLE
            setFinished(finishedLayout)
        }
        else {
            runningLayout.visibility = View.VISIBLE
            setRunning(runningLayout)
        }
    }

    /**
     * The leagueItem!! here cannot throw, because the only caller, init, has already returned when
     * the league was null.
     */
    private fun setBefore(view: View) {
        val league = Model.leagueItem!!

        view.findViewById<TextView>(R.id.play_now_text).text =
            LocaleManager.getString(R.string.play_now)?.format(league.registrationFee)

        view.findViewById<View>(R.id.bottom_play_button).apply {
            // A disabled league only dims the button to 0.8 alpha. The click listener is still
            // attached and still calls registerInLeague.
            alpha = if (Model.isLeagueEnabled) 1f else 0.8f
            setOnClickListener {
                Firebase.analytics.logEvent(
                    "openLeagueGame",
                    ParametersBuilder().apply {
                        // The "from" value records which tab the tap came from. setRunning logs
                        // the same event name with a different value.
                        param("from", "beforeLeaderboardTab")
                    }.bundle
                )
                Model.registerInLeague(activity)
            }
        }

        view.findViewById<View>(R.id.bottom_play_layout).visibility =
            (league.hasTime()).getVisibility()

        view.findViewById<TextView>(R.id.prize_pool_text).text =
            LocaleManager.getString(R.string.prize_pool)?.format(Model.getPrizePool(league.winningsDistribution.prize))

        view.findViewById<TextView>(R.id.registered_users_text).text =
            LocaleManager.getString(R.string.entries_filled)
                ?.format(league.registrationCount, league.limit)

        // The remaining time is registrationCloseTime minus serverCurrentTime, both taken from the
        // league object rather than the device clock. For example, a close time of 10000000 and a
        // server time of 9400000 pass 600000 to formatDuration. The text is set once and is not
        // refreshed here.
        view.findViewById<TextView>(R.id.tournament_close_time).text =
            LocaleManager.getString(R.string.tournament_closes_text)
                ?.format(formatMilliseconds(league.registrationCloseTime - league.serverCurrentTime))

    }

    /**
     * Repeats the play-button and countdown setup of setBefore. Instead of prize pool and entry
     * counts it shows the entries-left text, and it adds the live leaderboard.
     */
    private fun setRunning(view: View) {
        val league = Model.leagueItem!!

        view.findViewById<TextView>(R.id.play_now_text).text =
            LocaleManager.getString(R.string.play_now)?.format(league.registrationFee)

        view.findViewById<View>(R.id.bottom_play_button).apply {
            alpha = if (Model.isLeagueEnabled) 1f else 0.8f
            setOnClickListener {
                Firebase.analytics.logEvent(
                    "openLeagueGame",
                    ParametersBuilder().apply {
                        param("from", "runningLeaderboardTab")
                    }.bundle
                )
                Model.registerInLeague(activity)
            }
        }

        view.findViewById<View>(R.id.bottom_play_layout).visibility =
            (league.hasTime()).getVisibility()

        view.findViewById<TextView>(R.id.entries_left_text).text = Model.getEntriesLeftText()

        view.findViewById<TextView>(R.id.tournament_close_time).text =
            LocaleManager.getString(R.string.tournament_closes_text)
                ?.format(formatMilliseconds(league.registrationCloseTime - league.serverCurrentTime))

        val leaderboardList: LinearLayoutCompat = view.findViewById(R.id.leaderboard_list)
        val scrollView: ScrollView = view.findViewById(R.id.scroll_view)

        var prevScroll = 0
        scrollView.viewTreeObserver.addOnScrollChangedListener {
            if (prevScroll < scrollView.scrollY && scrollView.getChildAt(0).bottom - scrollView.height - scrollView.scrollY <= 0) {
            }

            prevScroll = scrollView.scrollY
        }

        // The list is cleared before both loads, so a repeat init does not stack rows. The self
        // row is requested before the full list, and both calls pass false where setFinished
        // passes true.
        leaderboardList.removeAllViews()
        Model.loadSelfLeaderboard(requireContext(), leaderboardList, false)
        Model.loadAllLeaderboard(
            requireContext(),
            leaderboardList,
            false
        )
    }

    /**
     * Here registered_users_text shows the total of amountWon over all of the user's
     * registrations. For example, wins of 50 and 20 are shown as 70 through the amount string.
     */
    private fun setFinished(view: View) {

        val totalWinnings = view.findViewById<TextView>(R.id.registered_users_text)

        val leaderboardList: LinearLayoutCompat = view.findViewById(R.id.leaderboard_list)

        // These lateinit assignments must come before the setTop3 call at the end of this method.
        winner1Image = view.findViewById(R.id.winner_1_image)
        winner2Image = view.findViewById(R.id.winner_2_image)
        winner3Image = view.findViewById(R.id.winner_3_image)

        winner1Name = view.findViewById(R.id.winner_1_name)
        winner2Name = view.findViewById(R.id.winner_2_name)
        winner3Name = view.findViewById(R.id.winner_3_name)

        winner1Amount = view.findViewById(R.id.winner_1_amount)
        winner2Amount = view.findViewById(R.id.winner_2_amount)
        winner3Amount = view.findViewById(R.id.winner_3_amount)

        // The userRegistrations!! cannot throw here, because init already returned when it was
        // null.
        totalWinnings.text =
            LocaleManager.getString(R.string.amount)
                ?.format(Model.userRegistrations!!.sumOf { it.amountWon })

        leaderboardList.removeAllViews()
        Model.loadSelfLeaderboard(requireContext(), leaderboardList, true)
        Model.loadAllLeaderboard(
            requireContext(),
            leaderboardList,
            true
        )

        // setTop3 reads Model.leaderboard as it stands when this line runs.
        setTop3()
    }

    /**
     * Fills the podium slots in list order and stops at the first missing entry. With two entries,
     * slots 1 and 2 are filled and slot 3 keeps whatever the layout shows. A null
     * Model.leaderboard throws on the !!, and an empty list leaves all three slots untouched.
     */
    private fun setTop3() {
        val club = Model.leaderboard!!
        if (club.isEmpty()) {
            return
        }

        // Index 0 goes to the first slot, so the order of Model.leaderboard alone decides the
        // podium.
        club[0].apply {
            winner1Name.text = name
            winner1Amount.text = LocaleManager.getString(R.string.amount)?.format(amountWon)
            Model.setImage(image, winner1Image)
        }

        if (club.size < 2) {
            return
        }

        club[1].apply {
            winner2Name.text = name
            winner2Amount.text = LocaleManager.getString(R.string.amount)?.format(amountWon)
            Model.setImage(image, winner2Image)
        }

        if (club.size < 3) {
            return
        }

        club[2].apply {
            winner3Name.text = name
            winner3Amount.text = LocaleManager.getString(R.string.amount)?.format(amountWon)
            Model.setImage(image, winner3Image)
        }
    }

}
