/*
 * The lobby screen wires the menu buttons, the quick filters and a RecyclerView adapter that lists
 * leagues ahead of tournaments. It fills them from the intent's extras or from its own fetches. A
 * main-looper handler runs two loops: a one-second ticker that counts down registration windows
 * and shows notifications, and the list refresh in pendingRunnable, posted at a random delay in
 * onResume and removed in onPause. The onboarding step in prefs picks what onCreate shows and
 * hides the leagues at step 1; onActivityResult and firstGameDone move that step forward. Update
 * prompts compare VERSION_CODE with versions held in prefs, and downloading waits for storage and
 * install permissions, which come back through the permission and activity results.
 */
package com.obvemex.ui.home

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.AnimationUpdateHandler
import app.auth.ClickHandler
import app.home.actions.HomeMenuClickListener
import app.home.actions.HomeOverlayHideAction
import app.home.actions.HomeTask
import app.home.actions.LeagueItemListType
import app.home.actions.TutorialStartDialogAction
import app.home.actions.UpdateClickListener
import app.splash.SplashState
import app.ludo.core.AppContextHolder
import app.ludo.core.AppUtils
import com.google.gson.Gson
import com.obvemex.BuildConfig
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.remote.models.LeagueItem
import com.obvemex.remote.models.LeagueListResp
import com.obvemex.remote.models.ListTournaments
import com.obvemex.remote.models.Tournament
import com.obvemex.remote.models.WinningsDistribution
import com.obvemex.service.Notification
import com.obvemex.service.Ping
import com.obvemex.service.PingStatus
import com.obvemex.ui.BaseActivity
import com.obvemex.ui.Loader
import com.obvemex.ui.bot.BOT_GAME_REQUEST_CODE
import com.obvemex.ui.bot.BotActivity
import com.obvemex.ui.game.GameState
import com.obvemex.ui.league.LeagueActivity
import com.obvemex.utils.SoundService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.random.Random

/**
 * The lobby: the wallet, the menu, the quick filters and the list of leagues and tournaments, the
 * in-app notifications, the update prompt and the onboarding steps.
 */
class HomeActivity : BaseActivity(), EventHandler, IWalletHandler {

    companion object {
        const val REQUEST_CODE = 0
        const val MENU_INDEX = 0
        const val DEFAULT_INDEX = 0
        const val defaultIndex = 0
        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which still fits in an Int before the
         * widening to Long; showRushHourDialog compares the time since the last showing against
         * it.
         */
        private const val RUSH_HOUR_DIALOG_INTERVAL: Long = 24 * 60 * 60 * 1000
    }

    lateinit var progressBar: ProgressBar
    lateinit var progressDialog: Dialog
    lateinit var homeOverlay: View
    lateinit var wallet: View
    lateinit var adapter: TournamentAdapter

    /**
     * Every tournament the server listed; HomeTask 1 puts the ones that pass the filter in the
     * adapter.
     */
    @JvmField
    val tournaments: MutableList<Tournament> = mutableListOf()

    /**
     * The quick-filter lambdas read this property on every call, so a newly assigned Filter is
     * seen by them as well as by applyFilter and refreshLeagues.
     */
    @JvmField
    var tournamentFilter = Filter()

    var emptyListDialog: Dialog? = null
    /**
     * Every delayed post goes to this main-looper handler: the ticker, the list refresh and the
     * notification delays. That is why removeCallbacks on it is enough to stop them.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * The list refresh (HomeTask 4); TournamentRefreshCallback posts it again after each reply.
     */
    var pendingRunnable: Runnable? = null

    /**
     * This list is replaced whole, from the intent's JSON or from fetchLeagues, and is not changed
     * in place; refreshLeagues filters a copy of it on every call.
     */
    private var leagues: List<LeagueItem> = emptyList()
    private lateinit var loader: Loader
    private lateinit var moneyText: TextView
    private lateinit var winningsText: TextView
    private lateinit var overlayText: TextView
    private lateinit var tutorialHighlight: View
    /**
     * Null while no highlight runs; it is cancelled before it is replaced, so two animators never
     * move the highlight at once.
     */
    private var highlightAnimator: ValueAnimator? = null
    private lateinit var quickFilterButtons: List<QuickFilterButton>

    /**
     * The ticker posts itself again 1000 ms after each run, so it keeps going until onPause
     * removes it; onResume starts it again.
     */
    private val secondTicker = object : Runnable {
        override fun run() {
            tick()
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Set to true for as long as this activity lives; onDestroy clears it.
        HomeModel.isHomeOpened = true
        // onDestroy clears this field only while it still points at this instance, so a newer
        // lobby's registration is not wiped out.
        GameState.walletHandler = this
        loader = Loader(this)

        wallet = findViewById(R.id.wallet)
        moneyText = findViewById(R.id.wallet_money)
        winningsText = findViewById(R.id.wallet_winnings)
        homeOverlay = findViewById(R.id.home_overlay)
        overlayText = findViewById(R.id.overlay_text)
        tutorialHighlight = findViewById(R.id.tutorial_highlight)

        // The five buttons share one listener class, told apart by the index passed to it.
        findViewById<View>(R.id.settings_button).setOnClickListener(HomeMenuClickListener(this, 0))
        findViewById<View>(R.id.profile_button).setOnClickListener(HomeMenuClickListener(this, 1))
        wallet.setOnClickListener(HomeMenuClickListener(this, 2))
        findViewById<View>(R.id.add_money_button).setOnClickListener(HomeMenuClickListener(this, 3))
        findViewById<View>(R.id.filter_button).setOnClickListener(HomeMenuClickListener(this, 4))

        // The adapter must exist before applyFilter runs further down, because refreshLeagues
        // pushes the league list into it.
        adapter = TournamentAdapter(supportFragmentManager, this)
        val list = findViewById<RecyclerView>(R.id.tournament_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        // The quick filters toggle one option of the filter in force each.
        quickFilterButtons = listOf(
            quickFilter(R.id.quick_filter_2p, { tournamentFilter.playerFilter._2 }) {
                tournamentFilter.playerFilter._2 = !tournamentFilter.playerFilter._2
            },
            quickFilter(R.id.quick_filter_4p, { tournamentFilter.playerFilter._4 }) {
                tournamentFilter.playerFilter._4 = !tournamentFilter.playerFilter._4
            },
            quickFilter(R.id.quick_filter_0_50, { tournamentFilter.amountFilter._0_50 }) {
                tournamentFilter.amountFilter._0_50 = !tournamentFilter.amountFilter._0_50
            },
            quickFilter(R.id.quick_filter_51_200, { tournamentFilter.amountFilter._51_200 }) {
                tournamentFilter.amountFilter._51_200 = !tournamentFilter.amountFilter._51_200
            },
            quickFilter(R.id.quick_filter_201_500, { tournamentFilter.amountFilter._201_500 }) {
                tournamentFilter.amountFilter._201_500 = !tournamentFilter.amountFilter._201_500
            },
            quickFilter(R.id.quick_filter_501_2000, { tournamentFilter.amountFilter._501_2000 }) {
                tournamentFilter.amountFilter._501_2000 = !tournamentFilter.amountFilter._501_2000
            },
            quickFilter(R.id.quick_filter_2001, { tournamentFilter.amountFilter._2001_ }) {
                tournamentFilter.amountFilter._2001_ = !tournamentFilter.amountFilter._2001_
            },
        )

        // One non-cancellable progress dialog is built up front and reused by every
        // downloadUpdate, so a running download can't be dismissed.
        progressDialog = Dialog(this)
        progressDialog.setContentView(R.layout.dialog_download_progress)
        progressDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        progressDialog.setCancelable(false)
        progressBar = progressDialog.findViewById(R.id.download_progress)
        progressDialog.findViewById<TextView>(R.id.download_text).text =
            AppContextHolder.getString(R.string.update_downloading)

        // Only created here; onResume posts it and onPause removes it.
        pendingRunnable = HomeTask(this, 4)

        // At step 1 the first game's card is built and an unfinished first game is restored before
        // the lists load; resumeFirstGame may open BotActivity straight away.
        if (ServiceProvider.prefs.onboardStep == 1) {
            initFirstGame()
            resumeFirstGame()
        }
        // SplashActivity hands over the lists it fetched; without them the lobby fetches its own.
        val leagueList = intent.getStringExtra("leagueList")
        if (leagueList != null) {
            // Only the field is set here; the applyFilter call below pushes the parsed leagues
            // into the adapter, while fetchLeagues refreshes the lists itself when its reply
            // arrives.
            leagues = Gson().fromJson(leagueList, LeagueItemListType().type)
        } else {
            fetchLeagues()
        }
        applyFilter()
        // A missing extra yields null, and the lobby then loads its own list.
        val listTournaments = intent.getSerializableExtra("listTournaments") as ListTournaments?
        if (listTournaments != null) {
            tournaments.addAll(listTournaments.tournamentList)
            refreshTournaments()
        } else {
            // run() is called directly, so HomeTask 2 runs on the main thread at once instead of
            // through the handler.
            HomeTask(this, 2).run()
        }

        setWallet()
        showUpdateDialog()
        // Step 0 starts with the welcome overlay and step 1 goes straight to the first-game
        // highlight; the rush-hour offer is only considered once onboarding is past both.
        when (ServiceProvider.prefs.onboardStep) {
            0 -> showOnboarding(true)
            1 -> showOnboarding(false)
            else -> showRushHourDialog()
        }
    }

    /**
     * Back from another screen (a game, the tutorial, the wallet): onboarding may have moved on.
     */
    override fun onRestart() {
        super.onRestart()
        // The highlight is dropped only once onboarding has passed step 1; the lists are redrawn
        // because the step, the filter or the tournaments may have changed while away.
        if (ServiceProvider.prefs.onboardStep >= 2) {
            hideTutorialHighlight()
        }
        refreshLeagues()
        refreshTournaments()
    }

    override fun onResume() {
        super.onResume()
        // While this screen is resumed, the shared loader points at its own.
        ServiceProvider.loader = loader
        setWallet()
        // post rather than postDelayed, so the first tick runs at once on resume.
        handler.post(secondTicker)
        pendingRunnable?.let {
            handler.removeCallbacks(it)
            // The old post is removed first so only one refresh is pending. Random.nextLong draws
            // a delay from MIN_TIME inclusive up to MAX_TIME exclusive.
            handler.postDelayed(it, Random.nextLong(MIN_TIME, MAX_TIME))
        }
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(secondTicker)
        // Notifications that showNotifications has already posted stay queued; their block checks
        // isFinishing before it shows anything.
        pendingRunnable?.let { handler.removeCallbacks(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        HomeModel.isHomeOpened = false
        if (GameState.walletHandler === this) {
            GameState.walletHandler = null
        }
        // This stops the endless highlight animator, whose update listener was given this
        // activity.
        hideTutorialHighlight()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            TUTORIAL_REQUEST_CODE -> {
                // The tutorial is done: the first game is next.
                if (resultCode == Activity.RESULT_OK && ServiceProvider.prefs.onboardStep == 0) {
                    // The step moves from 0 to 1 only on RESULT_OK. A tutorial left any other way
                    // keeps step 0, and showOnboarding(false) below then offers the tutorial
                    // again.
                    ServiceProvider.prefs.onboardStep = 1
                    initFirstGame()
                }
                showOnboarding(false)
                refreshLeagues()
                refreshTournaments()
            }
            BOT_GAME_REQUEST_CODE -> {
                // Back from the first game: its exit code (a timeout after three skipped turns)
                // is handled as a game's, and the music comes back.
                if (resultCode == Activity.RESULT_OK) {
                    HomeModel.handleGameResult(this, data)
                }
                // Left, or ended on skipped turns: once its result is sent the first game is done.
                if (!ServiceProvider.prefs.firstGameResultPending) {
                    firstGameDone()
                }
                SoundService.initMultipleMusic(this)
            }
            INSTALL_REQUEST_CODE -> {
                // Back from the setting that lets the app install packages.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || packageManager.canRequestPackageInstalls()) {
                    downloadUpdate()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The write-only request and the read-write request both lead back to downloadUpdate,
        // which checks everything again. An empty result, from a cancelled request, does nothing.
        if ((requestCode == W_REQUEST_CODE || requestCode == RW_REQUEST_CODE)
            && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        ) {
            downloadUpdate()
        }
    }

    /**
     * One second passes on every countdown of the list; new notifications from the ping socket
     * are shown.
     */
    private fun tick() {
        tournaments.forEach {
            // Each window drops by one second and stops at zero: 2500 becomes 1500, then 500, then
            // 0, and stays at 0.
            it.registrationTimeLeft = (it.registrationTimeLeft - 1000).coerceAtLeast(0)
        }
        if (ServiceProvider.prefs.onboardStep == 1) {
            com.obvemex.ui.bot.GameState.firstGame?.let {
                // The first game's window starts over once it has run out; a registration then
                // starts the game at once.
                it.registrationTimeLeft -= 1000
                // For example, 1500 drops to 500, which is below 1000, so the window starts over
                // at registrationWindow; the card never shows less than one second.
                if (it.registrationTimeLeft < 1000) {
                    it.registrationTimeLeft = com.obvemex.ui.bot.GameState.registrationWindow
                    com.obvemex.ui.bot.GameState.timerDipBelowZero = true
                }
            }
        }
        adapter.increase1Second()
        // Whatever Ping.getNotif returns is handed on every second; an empty list ends in
        // showNotifications' first check.
        showNotifications(Ping.getNotif())
    }

    /**
     * Shows the notifications one after another: the next is shown after the one before is
     * dismissed.
     */
    private fun showNotifications(items: List<Notification>) {
        if (items.isEmpty()) return
        // Each notification appears 500 ms after the call. The next call gets the list without its
        // head, so three items are shown as [0], then [1], then [2], each after the one before is
        // dismissed. A finishing activity drops the rest of the chain.
        handler.postDelayed({
            if (!isFinishing) {
                InAppNotificationDialog.show(this, items[0]) {
                    showNotifications(items.subList(1, items.size))
                }
            }
        }, 500)
    }

    private fun quickFilter(id: Int, getValue: () -> Boolean, toggle: () -> Unit): QuickFilterButton {
        val view = findViewById<TextView>(id)
        // The order matters: flip the option, then repaint the buttons and narrow the leagues,
        // then refill the tournaments under the new filter.
        val onFilter = {
            toggle()
            applyFilter()
            refreshTournaments()
        }
        view.setOnClickListener(ClickHandler(onFilter, this, 5))
        // Pairing the view with its getter lets applyFilter repaint every button from the filter's
        // current values.
        return QuickFilterButton(view, getValue)
    }

    /**
     * Paints the quick filters from the filter in force and narrows the leagues by it.
     */
    fun applyFilter() {
        quickFilterButtons.forEach {
            // A set option gets the selected background and text colour, and any other option gets
            // the unselected pair.
            if (it.getValue()) {
                it.view.setBackgroundResource(R.drawable.selected_filter_bg)
                it.view.setTextColor(Color.parseColor("#FBBF27"))
            } else {
                it.view.setBackgroundResource(R.drawable.unselected_filter_bg)
                it.view.setTextColor(Color.parseColor("#9F1822"))
            }
        }
        // Only the leagues are redrawn here; callers that also need the tournaments redrawn call
        // refreshTournaments themselves.
        refreshLeagues()
    }

    /**
     * Puts the tournaments that pass the filter in the list (HomeTask 1).
     */
    fun refreshTournaments() {
        // HomeTask 1 runs synchronously on the calling thread.
        HomeTask(this, 1).run()
    }

    /**
     * Leagues come before the tournaments; the amount filter narrows them too, and during
     * onboarding only the first game is listed.
     */
    fun refreshLeagues() {
        val amountFilter = tournamentFilter.amountFilter
        adapter.setLeagueList(
            if (ServiceProvider.prefs.onboardStep == 1) emptyList()
            else leagues.filter { amountFilter.notSet() || amountFilter.isFilter(it.registrationFee) }
        )
    }

    fun closeFilterSheet() {
        (supportFragmentManager.findFragmentByTag("filterModal") as FilterModal?)?.dismiss()
    }

    private fun fetchLeagues() {
        // Retrofit delivers these callbacks on the Android main thread, so they can touch the
        // views directly.
        ServiceProvider.retrofit.singlePlayerListTournament(ServiceProvider.prefs.userId, BuildConfig.VERSION_CODE)
            .enqueue(object : Callback<LeagueListResp> {
                override fun onResponse(call: Call<LeagueListResp>, response: Response<LeagueListResp>) {
                    // A reply without a body, such as an HTTP error, is dropped silently and the
                    // old leagues stay.
                    val res = response.body() ?: return
                    if (!res.status) {
                        ServiceProvider.toast(res.reason)
                        return
                    }
                    // The reply replaces the leagues and both lists are redrawn, since leagues sit
                    // ahead of the tournaments in the same adapter.
                    leagues = res.tournamentList
                    refreshLeagues()
                    refreshTournaments()
                }

                override fun onFailure(call: Call<LeagueListResp>, t: Throwable) {
                    // On failure the leagues stay as they were, which is an empty list on the
                    // first fetch.
                    ServiceProvider.toast(AppContextHolder.getString(R.string.generic_error))
                }
            })
    }

    fun showLoading() {
        loader.show()
    }

    fun stopLoading() {
        loader.dismiss()
    }

    /**
     * Refreshes the list at once (after a registration).
     */
    fun makeApiCall() {
        pendingRunnable?.let {
            // The delayed post is removed and the refresh is posted to run next; when
            // pendingRunnable is null nothing happens.
            handler.removeCallbacks(it)
            handler.post(it)
        }
    }

    override fun setWallet() {
        // The amount goes through AppUtils.formatAmount into the string's format slot; a null
        // string leaves the text empty.
        moneyText.text = AppContextHolder.getString(R.string.home_wallet_money)
            ?.format(AppUtils.formatAmount(ServiceProvider.prefs.money))
        winningsText.text = AppContextHolder.getString(R.string.home_wallet_winnings)
            ?.format(AppUtils.formatAmount(ServiceProvider.prefs.winnings))
    }

    // Joining

    /**
     * The first game against the bot (onboarding step 1): registers, then opens the bot screen,
     * which counts down to the start.
     */
    override fun registerFirstTournament(t: Tournament) {
        // A tap while a registration request is still running is ignored.
        if (com.obvemex.ui.bot.GameState.inRegisterRequest) return
        // register gets an empty first block. The trailing block marks the game joined, drops the
        // highlight, refreshes the wallet and the list, and opens BotActivity with
        // BOT_GAME_REQUEST_CODE so its result returns to onActivityResult.
        com.obvemex.ui.bot.GameState.register({}) {
            com.obvemex.ui.bot.GameState.firstGameJoined = true
            hideTutorialHighlight()
            setWallet()
            refreshTournaments()
            startActivityForResult(Intent(this, BotActivity::class.java), BOT_GAME_REQUEST_CODE)
        }
    }

    /**
     * The online game: a weak connection asks first.
     */
    override fun registerNormalTournament(t: Tournament) {
        // On a weak connection, registration runs from the modal's callback instead of at once.
        if (Ping.getPingStatus() == PingStatus.WEAK) {
            WeakInternetModal.show(this) { GameState.registerInTournament(this, t) }
        } else {
            GameState.registerInTournament(this, t)
        }
    }

    /**
     * A league card opens the league screen.
     */
    override fun registerLeagueTournament(t: LeagueItem) {
        val intent = Intent(this, LeagueActivity::class.java)
        // The league screen is given only the tournament's id.
        intent.putExtra("tournamentId", t.tournamentId)
        startActivity(intent)
    }

    /**
     * A first game the app left unfinished (its result not sent yet) comes back from the saved
     * state and events: still running, the bot screen resumes it; over (time up or three skips),
     * its result is sent.
     */
    private fun resumeFirstGame() {
        val botGame = com.obvemex.ui.bot.GameState
        // Nothing is done unless a result is still pending and no player state is in memory yet.
        if (!ServiceProvider.prefs.firstGameResultPending || botGame.playerState != null) return
        botGame.restoreState()
        botGame.initPlayerState()
        if (botGame.isSavedGameOver()) {
            // Onboarding moves on only from inside onGameEnd's callback.
            botGame.onGameEnd { firstGameDone() }
        } else {
            botGame.firstGameJoined = true
            startActivityForResult(Intent(this, BotActivity::class.java), BOT_GAME_REQUEST_CODE)
        }
    }

    /**
     * The first game's result is sent: onboarding moves on to the tournaments.
     */
    private fun firstGameDone() {
        // Step 2 ends onboarding: refreshLeagues lists leagues again, onRestart hides the
        // highlight, and the next onCreate considers the rush-hour offer.
        ServiceProvider.prefs.onboardStep = 2
        setWallet()
        hideTutorialHighlight()
        refreshLeagues()
        refreshTournaments()
    }

    /**
     * The first game's card: a two-player table with the first game's fee, prize and
     * registration window.
     */
    private fun initFirstGame() {
        val botGame = com.obvemex.ui.bot.GameState
        // The card is built once; an existing card is kept, so its countdown carries on when the
        // lobby is recreated.
        if (botGame.firstGame != null) return
        val distribution = WinningsDistribution()
        // First place takes the whole pot and second place takes nothing.
        distribution.set2p(listOf(botGame.potSize, 0f))
        botGame.firstGame = Tournament().apply {
            tournamentId = "firstGame"
            playersPerTable = 2
            limit = 2
            registrationFee = botGame.registrationFee
            registrationTimeLeft = botGame.registrationWindow
            winningsDistribution = distribution
        }
    }

    /**
     * While the server reports a rush hour, the lobby offers to add money, at most once a day.
     */
    private fun showRushHourDialog() {
        val now = System.currentTimeMillis()
        // For example, last shown 20 hours ago gives 72,000,000 ms, under 86,400,000, so no
        // dialog; after 25 hours it is shown again.
        if (!SplashState.rushHourActive || now - ServiceProvider.prefs.lastRushHourDialogTimestamp < RUSH_HOUR_DIALOG_INTERVAL) {
            return
        }
        // The time is stored before the dialog shows, so a dialog that is simply cancelled still
        // uses up the day.
        ServiceProvider.prefs.lastRushHourDialogTimestamp = now
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_with_title_cancel)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(true)
        dialog.findViewById<TextView>(R.id.title_text).text = AppContextHolder.getString(R.string.rush_hour_title)
        dialog.findViewById<TextView>(R.id.body_text).text = AppContextHolder.getString(R.string.rush_hour_text)
        val ok = dialog.findViewById<TextView>(R.id.ok_button)
        ok.text = AppContextHolder.getString(R.string.home_add_money)
        ok.setOnClickListener(ClickHandler(dialog, this, 4))
        val cancel = dialog.findViewById<TextView>(R.id.cancel_button)
        cancel.text = AppContextHolder.getString(R.string.cancel_text)
        cancel.setOnClickListener { dialog.dismiss() }
        // A transparent window lets only the layout's own background show.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    // Update

    private fun showUpdateDialog() {
        val prefs = ServiceProvider.prefs
        // The hard check comes first, so a version below both thresholds gets the prompt that
        // can't be dismissed. With hardUpdateVersion 42 and latestAppVersion 45, version 40 gets
        // the hard prompt, 43 the optional one and 45 none.
        if (BuildConfig.VERSION_CODE < prefs.hardUpdateVersion) {
            // Only the update leads on: the prompt can't be put away.
            val dialog = Dialog(this)
            dialog.setContentView(R.layout.dialog_single_button)
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.setCancelable(false)
            dialog.findViewById<TextView>(R.id.agreement_text).text = AppContextHolder.getString(R.string.hard_update_text)
            val button = dialog.findViewById<TextView>(R.id.agree_button)
            button.text = AppContextHolder.getString(R.string.update_button)
            button.setOnClickListener(UpdateClickListener(this, false, dialog))
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        } else if (BuildConfig.VERSION_CODE < prefs.latestAppVersion) {
            val dialog = Dialog(this)
            dialog.setContentView(R.layout.dialog_with_title_cancel)
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.setCancelable(true)
            dialog.findViewById<TextView>(R.id.title_text).text = AppContextHolder.getString(R.string.update_title)
            dialog.findViewById<TextView>(R.id.body_text).text = AppContextHolder.getString(R.string.update_text)
            val ok = dialog.findViewById<TextView>(R.id.ok_button)
            ok.text = AppContextHolder.getString(R.string.update_button)
            ok.setOnClickListener(UpdateClickListener(this, true, dialog))
            val cancel = dialog.findViewById<TextView>(R.id.cancel_button)
            cancel.text = AppContextHolder.getString(R.string.cancel_text)
            cancel.setOnClickListener { dialog.dismiss() }
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    }

    /**
     * Downloads the update (HomeTask 0, on its own thread) once the app may write the file and
     * install packages.
     */
    fun downloadUpdate() {
        // Storage permission is checked only below Android 10; from Q on this step is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val write = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            val read = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            // Neither permission granted asks for both under RW_REQUEST_CODE, and write missing
            // alone asks for write under W_REQUEST_CODE. With write granted it carries on whatever
            // read is. Each answer returns through onRequestPermissionsResult, which calls this
            // method again.
            if (!write && !read) {
                requestPermissions(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    RW_REQUEST_CODE
                )
                return
            }
            if (!write) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), W_REQUEST_CODE)
                return
            }
        }
        // From Android 8 on, the user is sent to the install-sources setting; INSTALL_REQUEST_CODE
        // brings the result back to onActivityResult, which checks again and calls this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !packageManager.canRequestPackageInstalls()) {
            startActivityForResult(
                Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                    .setData(android.net.Uri.parse("package:$packageName")),
                INSTALL_REQUEST_CODE
            )
            return
        }
        // The bar starts again from 0 on every download.
        progressBar.progress = 0
        progressDialog.show()
        Thread(HomeTask(this, 0)).start()
    }

    // Onboarding

    /**
     * Step 0 and 1 of onboarding. With welcome, the overlay first lifts the wallet with the
     * welcome bonus (HomeOverlayHideAction takes it away and comes back here); then step 0 offers
     * the tutorial and step 1 points at the first game.
     */
    fun showOnboarding(welcome: Boolean) {
        val step = ServiceProvider.prefs.onboardStep
        // From step 2 on there is nothing to show, so any highlight left over is removed.
        if (step >= 2) {
            hideTutorialHighlight()
            return
        }
        if (welcome) {
            homeOverlay.visibility = View.VISIBLE
            overlayText.text = AppContextHolder.getString(R.string.home_welcome_text)
                ?.format(ServiceProvider.prefs.welcomeBonus)
            // Raising the wallet one level above the overlay draws it over the dimmed screen.
            wallet.elevation = homeOverlay.elevation + 1
            homeOverlay.setOnClickListener { HomeOverlayHideAction(this).invoke() }
            return
        }
        if (step == 0) {
            TutorialStartDialogAction(this).invoke()
        } else {
            tutorialHighlight.visibility = View.VISIBLE
            // Cancelling first keeps repeated calls from leaving a second endless animator
            // running.
            highlightAnimator?.cancel()
            // The value runs 0 to 16 in 600 ms and back again, one full bounce every 1200 ms,
            // until hideTutorialHighlight cancels it.
            highlightAnimator = ValueAnimator.ofInt(0, 16).apply {
                duration = 600
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener(AnimationUpdateHandler(this@HomeActivity, 4))
                start()
            }
        }
    }

    fun applyAnimatedValue(value: Int) {
        // translationY is in pixels, so a value of 16 moves the highlight 16 px down from its
        // layout position.
        tutorialHighlight.translationY = value.toFloat()
    }

    fun hideTutorialHighlight() {
        // Safe to call again or when no highlight runs: cancelling a null animator is skipped, and
        // the view is simply set to GONE.
        highlightAnimator?.cancel()
        highlightAnimator = null
        tutorialHighlight.visibility = View.GONE
    }
}
