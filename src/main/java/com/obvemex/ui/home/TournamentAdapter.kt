/*
 * Shows one scrolling list with league tournament cards first and normal tournament cards after
 * them, each card type built from its own layout and holder. Binding maps an adapter position to
 * an index in one of the two lists, fills the card with localized strings, and sets click handlers
 * that pass the chosen item to the EventHandler or open a winnings sheet. Normal cards also read
 * the shared GameState and ServiceProvider.prefs, so their labels and enabled state follow the
 * user's current registration, onboarding step and real-money setting. Both list setters and
 * increase1Second redraw the whole list.
 */
package com.obvemex.ui.home

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.remote.models.LeagueItem
import com.obvemex.remote.models.Tournament
import com.obvemex.ui.game.GameState
import com.obvemex.utils.GlideUtils
import app.ludo.core.AppContextHolder as LocaleManager
import app.ludo.core.AppUtils.formatDuration as formatMilliseconds
import app.ludo.core.AppUtils.percentOf as formatProgress
import app.ludo.core.AppUtils.formatAmount as getCurrency
import kotlin.math.min

/**
 * fragmentManager is used only to show WinningsModal, and eventHandler receives every registration
 * tap.
 */
class TournamentAdapter(private val fragmentManager: FragmentManager, private val eventHandler: EventHandler): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The setters replace these lists whole; until a setter runs, getItemCount is zero.
     */
    private var tournamentList = emptyList<Tournament>()
    private var leagueList = emptyList<LeagueItem>()

    /**
     * Holder for single_tournament_new, used for view type 1; each view is looked up once, when
     * the holder is created.
     */
    class NormalTournamentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var numberOfPlayers: TextView = itemView.findViewById(R.id.registrationNumberOfPlayers)
        var timeLeft: TextView = itemView.findViewById(R.id.registrationTimeLeft)
        var winningAmount: TextView = itemView.findViewById(R.id.registrationWinningAmount)
        var entryFee: TextView = itemView.findViewById(R.id.homeEntryFee)
        var peopleJoined: TextView = itemView.findViewById(R.id.registrationPeopleJoined)
        var winningsView: View = itemView.findViewById(R.id.winnings_view)
        var entryFeeView: View = itemView.findViewById(R.id.entry_fee_view)
        var winningsText: TextView = itemView.findViewById(R.id.homeWinningsHeadingText)
        var entryFeeText: TextView = itemView.findViewById(R.id.homeEntryFeeText)
        var playerCountImage: ImageView = itemView.findViewById(R.id.playerCountImage)
    }

    /**
     * Holder for league_card_home, used for every view type other than 1.
     */
    class LeagueTournamentVH(itemView: View): RecyclerView.ViewHolder(itemView) {
        val entryFeeValue: TextView = itemView.findViewById(R.id.entryFeeValue)
        val registrationFilled: TextView = itemView.findViewById(R.id.registration_filled_text)
        val registeredProgress: ProgressBar = itemView.findViewById(R.id.registered_progress)
        val closeInText: TextView = itemView.findViewById(R.id.closes_in_text)
        val firstPrize: TextView = itemView.findViewById(R.id.first_prize_value)
        val mainCard: View = itemView.findViewById(R.id.tournament_main_card)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // getItemViewType returns 1 for positions at or past the league count, and anything else
        // gets a league card.
        return if(viewType == 1) {
            NormalTournamentVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.single_tournament_new, parent, false)
            )
        } else {
            LeagueTournamentVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.league_card_home, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is NormalTournamentVH) {
            // Normal positions are offset by the league count: with 2 leagues and 3 tournaments,
            // position 3 binds tournamentList[1] and position 4 binds tournamentList[2].
            setNormalTournament(holder, tournamentList[position - leagueList.size])
        } else if(holder is LeagueTournamentVH) {
            setLeagueTournament(holder, leagueList[position])
        }
    }

    // League items come first (type 2), followed by normal tournaments (type 1)
    override fun getItemViewType(position: Int) = if(position < leagueList.size) 2 else 1

    private fun setLeagueTournament(holder: LeagueTournamentVH, item: LeagueItem) {
        holder.entryFeeValue.text = LocaleManager.getString(R.string.amount)?.format(item.registrationFee)
        // The filled count shown is capped at the limit, so 105 registrations against a limit of
        // 100 show as 100 and 100, while the progress bar gets the raw count.
        holder.registrationFilled.text = LocaleManager.getString(R.string.registration_filled)?.format(min(item.registrationCount,item.limit),
            item.limit)
        holder.registeredProgress.progress = formatProgress(item.registrationCount, item.limit)
        // The time left is the close time minus the item's server time, and increase1Second moves
        // that server time forward by 1000 on each call.
        holder.closeInText.text = LocaleManager.getString(R.string.league_registration_close)?.format(
            formatMilliseconds(item.registrationCloseTime - item.serverCurrentTime)
        )
        // The first prize shown is the amount of the first entry in winningsDistribution.prize.
        holder.firstPrize.text = LocaleManager.getString(R.string.amount)?.format(item.winningsDistribution.prize[0].amount)

        // Tapping anywhere on the card hands this league item to registerLeagueTournament.
        holder.mainCard.setOnClickListener {
            eventHandler.registerLeagueTournament(item)
        }
    }

    private fun setNormalTournament(holder: NormalTournamentVH, currentItem: Tournament) {
        holder.numberOfPlayers.text = LocaleManager.getString(R.string.home_players_text)?.format(
            currentItem.playersPerTable)
        holder.winningAmount.text = LocaleManager.getString(R.string.amount)?.format(getCurrency(currentItem.topWinningAmount))
        holder.peopleJoined.text = LocaleManager.getString(R.string.joined_text)?.format(
            currentItem.registrationCount)
        holder.winningsText.text = LocaleManager.getString(R.string.home_winnings_text)
        holder.entryFeeText.text = LocaleManager.getString(R.string.home_entry_fee_text)
        // Any non-empty GameState.tournamentId disables the entry button on every normal card,
        // including the joined one.
        if(GameState.tournamentId.isNotEmpty()) {
            holder.entryFee.isEnabled = false
            holder.entryFee.isClickable = false
        }
        else {
            holder.entryFee.isEnabled = true
            holder.entryFee.isClickable = true
        }
        // The first match wins: the card of the joined tournament, then the onboarding case, then
        // a full tournament, then play-now when real-money play is off, and otherwise the fee. A
        // full tournament the user joined still shows the joined label.
        holder.entryFee.text = if(currentItem.tournamentId==GameState.tournamentId) {
            LocaleManager.getString(R.string.joined)
        } else if (ServiceProvider.prefs.onboardStep == 1 && com.obvemex.ui.bot.GameState.firstGameJoined) {
            LocaleManager.getString(R.string.joined)
        } else if (currentItem.registrationCount >= currentItem.limit ) {
            LocaleManager.getString(R.string.full)
        } else if (!ServiceProvider.prefs.enableRMG) {
            LocaleManager.getString(R.string.play_now_text)
        } else {
            LocaleManager.getString(R.string.play_text)?.format(getCurrency(currentItem.registrationFee))
        }
        // The checks run when the user taps, in this order. Less than one second of registration
        // left shows a toast, and an existing registration blocks the tap. Otherwise, onboarding
        // step 1 goes to registerFirstTournament and any other step goes to
        // registerNormalTournament.
        holder.entryFee.setOnClickListener {
            if(currentItem.registrationTimeLeft < 1000) {
                ServiceProvider.toast.invoke(LocaleManager.getString(R.string.registration_time_over))
            } else if(GameState.registrationDone) {
                ServiceProvider.toast("Can only be registered in one tournament at a time")
            } else {
                if(ServiceProvider.prefs.onboardStep == 1) {
                    eventHandler.registerFirstTournament(currentItem)
                }
                else eventHandler.registerNormalTournament(currentItem)
            }
        }
        // Integer division drops the milliseconds, so 65400 becomes 65 seconds, which splits into
        // 1 minute and 5 seconds and shows as 01m 05s.
        val registrationSecsLeft = (currentItem.registrationTimeLeft  / 1000).toInt()
        val timeInMins = registrationSecsLeft/60
        val timeInSecs = (registrationSecsLeft) % 60
        // Each part gets a leading zero only when it is below 10; minutes of 100 or more print all
        // their digits.
        val timeLeftString = "${if (timeInMins >= 10) "" else "0"}${timeInMins}m ${if (timeInSecs >= 10) "" else "0"}${timeInSecs}s"
        holder.timeLeft.text = timeLeftString
        // With less than a minute left the text turns red, otherwise black: 59999 ms gives 59
        // seconds and red, while 60000 gives black.
        holder.timeLeft.setTextColor(Color.parseColor(if(registrationSecsLeft < 60) "#ff0000" else "#000000"))
        // Opens WinningsModal for this tournament and logs an openWinnings analytics event with an
        // empty parameter bundle.
        holder.winningsView.setOnClickListener {
            WinningsModal(currentItem).show(fragmentManager, "WinningsModal")
            Firebase.analytics.logEvent("openWinnings", ParametersBuilder().bundle)
        }
        // Only exactly 2 players per table selects the two-player image; every other count uses
        // the four-player image.
        if(currentItem.playersPerTable == 2) {
            GlideUtils.glideImage(R.drawable.players_2, holder.playerCountImage)
        } else {
            GlideUtils.glideImage(R.drawable.players_4, holder.playerCountImage)
        }
        // While the user is in a tournament, every other card is dimmed to 0.8 alpha. The joined
        // card stays fully opaque, and so does every card when none is joined.
        holder.itemView.alpha = if (GameState.tournamentId.isEmpty() || currentItem.tournamentId==GameState.tournamentId) 1F else 0.8F
        // INVISIBLE keeps the view's space in the layout, and its click listener stays set.
        holder.winningsView.visibility = if(!ServiceProvider.prefs.enableRMG) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Positions below leagueList.size are leagues, and the rest are normal tournaments.
     */
    override fun getItemCount() = leagueList.size + tournamentList.size

    /**
     * Each setter notifies a full data change; replacing the league list also shifts the position
     * of every normal card.
     */
    fun setNormalList(list: List<Tournament>) {
        tournamentList = list
        notifyDataSetChanged()
    }

    fun setLeagueList(list: List<LeagueItem>) {
        leagueList = list
        notifyDataSetChanged()
    }

    /**
     * Changes the items in the stored league list in place and then rebinds every row, so each
     * league's closing text drops by 1000 per call. Normal cards take their time from
     * registrationTimeLeft, which this method leaves unchanged.
     */
    fun increase1Second() {
        leagueList.forEach {
            it.serverCurrentTime += 1000
        }
        notifyDataSetChanged()
    }
}
