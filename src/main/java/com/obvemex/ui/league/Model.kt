/*
 * Holds the state of one league tournament and drives its screens. It fetches the tournament
 * details, the user's registrations and the leaderboard over Retrofit, stores each result in a
 * field, and then accepts or rejects the given Promise. It registers the user after checking
 * space, time and balance. It also inflates leaderboard rows into a LinearLayoutCompat. Player
 * images in the all-players list are Firebase Storage URLs. They are resolved to download URLs,
 * kept in imageCache, and applied to queued ImageViews once a counter of pending lookups falls to
 * zero. tournamentId must be non-blank before any fetch, and setTournamentData must succeed before
 * anything reads leagueItem with !!.
 */
package com.obvemex.ui.league

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import com.obvemex.BuildConfig
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.remote.models.LeaderboardEntry
import com.obvemex.remote.models.LeagueDetail
import com.obvemex.remote.models.LeagueDetailResponse
import com.obvemex.remote.models.LeagueGame
import com.obvemex.remote.models.LeagueLeaderboardResp
import com.obvemex.remote.models.LeagueRegisterReq
import com.obvemex.remote.models.LeagueRegisterResp
import com.obvemex.remote.models.LeagueUserRegistration
import com.obvemex.remote.models.LeagueUserRegistrationsResp
import com.obvemex.remote.models.Prize
import com.obvemex.ui.Loader
import app.bankwithdraw.AddMoneyDialog
import com.obvemex.utils.GlideBaseUrlCacheKey
import com.obvemex.utils.GlideUtils
import app.ludo.core.AppContextHolder as LocaleManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object Model {
    /**
     * Declared lateinit but given "" in init, so reading it never throws; the three fetch methods
     * reject at once while it is blank.
     */
    lateinit var tournamentId: String
    /**
     * Set only by a successful setTournamentData; a failed fetch leaves the previous value in
     * place.
     */
    var leagueItem: LeagueDetail? = null
    var userRegistrations: List<LeagueUserRegistration>? = null
    var leaderboard: List<LeaderboardEntry>? = null
    var fromGame = false
    var showLeaderboard = false
    /**
     * Set by the league game screen; while it is set, coming back to the foreground starts no music.
     */
    @JvmField var loading = false

    // Number of pending image preloads; queued images are applied once it drops to zero.
    private var mutex = 0
    /**
     * Storage URLs whose download-URL lookup is in flight, so preloadImages never starts a second
     * lookup for the same URL.
     */
    private val inProcessingImages = mutableSetOf<String>()
    /**
     * Maps a Storage URL to its resolved download URL; entries are only added, never removed,
     * within this object.
     */
    private val imageCache = mutableMapOf<String, String>()
    /**
     * Storage URL and target view pairs waiting for the counter to reach zero; being a set, an
     * identical pair added twice is kept once.
     */
    private val unAppliedImages = mutableSetOf<Pair<String, ImageView>>()

    init {
        tournamentId = ""
    }

    /**
     * Money and winnings are pooled: with money 30, winnings 20 and a fee of 50, this returns
     * true.
     */
    private fun hasSufficientBalance(): Boolean {
        return ((ServiceProvider.prefs.money + ServiceProvider.prefs.winnings) >= leagueItem!!.registrationFee)
    }

    /**
     * Runs the same three checks that registerInLeague performs before calling the server, so
     * anything that reads this sees the same outcome.
     */
    val isLeagueEnabled: Boolean get() {
        val league = leagueItem!!
        return league.hasSpace() && league.hasTime() && hasSufficientBalance()
    }

    /**
     * Checks run in order (space, then time, then balance), and the first failure shows its toast
     * and returns; only the balance failure also logs the addMoney event and opens AddMoneyDialog.
     */
    fun registerInLeague(activity: Activity?, cb: () -> Unit = {}) {
        val league = leagueItem!!
        if (activity == null) return
        if (!league.hasSpace()) {
            ServiceProvider.toast("Registration full")
            return
        }
        if (!league.hasTime()) {
            ServiceProvider.toast("Registration closed")
            return
        }
        if (!hasSufficientBalance()) {
            Firebase.analytics.logEvent("addMoney") {
                param("from", "register")
            }
            AddMoneyDialog(activity).show()
            ServiceProvider.toast("Insufficient balance")
            return
        }
        // Shown before the request and dismissed in both callbacks, so it closes whatever the
        // outcome.
        val loader = Loader(activity)
        loader.show()
        ServiceProvider.retrofit.singlePlayerRegisterInTournament(
            ServiceProvider.prefs.userId,
            BuildConfig.VERSION_CODE, LeagueRegisterReq(league.tournamentId)
        ).enqueue(object : Callback<LeagueRegisterResp> {
            override fun onFailure(call: Call<LeagueRegisterResp>, t: Throwable) {
                // Joins the generic error text, the throwable's message and its localized message
                // with colons.
                ServiceProvider.toast(LocaleManager.getString(R.string.generic_error) + ":" + t.message + ":" + t.localizedMessage)
                loader.dismiss()
            }

            override fun onResponse(
                call: Call<LeagueRegisterResp>,
                response: Response<LeagueRegisterResp>
            ) {
                loader.dismiss()
                // A null body (an error status) only closes the loader, with no toast and no
                // callback.
                val res = response.body()
                if (res != null) {
                    if (!res.status) {
                        ServiceProvider.toast(res.reason)
                        return
                    }
                    // The balances returned by the server overwrite the locally stored ones rather
                    // than subtracting the fee here.
                    ServiceProvider.prefs.money = res.money
                    ServiceProvider.prefs.winnings = res.winnings
                    // The new game is saved in prefs with its registration id, board and dice maps
                    // before the activity is started.
                    ServiceProvider.prefs.currLeagueGame = LeagueGame().also {
                        it.registrationId = res.registrationId
                        it.boardMap = res.board
                        it.diceMap = res.dice
                        it.tournamentId = league.tournamentId
                    }
                    // cb runs before the activity starts; request code 111 lets the caller
                    // recognise the result in onActivityResult.
                    cb()
                    activity.startActivityForResult(Intent(activity, TournamentActivity::class.java), 111)
                }
            }
        })
    }

    fun setTournamentData(p: Promise) {
        // A blank id rejects without a network call or a toast.
        if (tournamentId.isBlank()) {
            p.reject()
            return
        }
        ServiceProvider.retrofit.singlePlayerTournamentData(
            ServiceProvider.prefs.userId,
            BuildConfig.VERSION_CODE,
            tournamentId
        ).enqueue(object : Callback<LeagueDetailResponse> {
            override fun onResponse(
                call: Call<LeagueDetailResponse>,
                response: Response<LeagueDetailResponse>
            ) {
                val res = response.body()
                // A null body (an error status) rejects the promise as a network failure does.
                if (res != null) {
                    if (!res.status) {
                        ServiceProvider.toast(res.reason)
                        p.reject()
                        return
                    }
                    leagueItem = res.tournamentData
                } else {
                    // Routing through onFailure gives the same toast and single reject; the return
                    // keeps accept from also running.
                    onFailure(call, Throwable())
                    return
                }
                // Reached only after leagueItem is stored, so accept callers can read it.
                p.accept()
            }

            override fun onFailure(call: Call<LeagueDetailResponse>, t: Throwable) {
                ServiceProvider.toast(LocaleManager.getString(R.string.generic_error))
                p.reject()
            }
        })
    }

    /**
     * Same flow as setTournamentData, but it stores userRegistrations; here onFailure rejects
     * before showing its toast.
     */
    fun setUserRegistration(p: Promise) {
        if (tournamentId.isBlank()) {
            p.reject()
            return
        }
        ServiceProvider.retrofit.singlePlayerUserRegistrations(
            ServiceProvider.prefs.userId,
            BuildConfig.VERSION_CODE,
            tournamentId
        ).enqueue(object : Callback<LeagueUserRegistrationsResp> {
            override fun onFailure(call: Call<LeagueUserRegistrationsResp>, t: Throwable) {
                p.reject()
                ServiceProvider.toast(LocaleManager.getString(R.string.generic_error))
            }

            override fun onResponse(
                call: Call<LeagueUserRegistrationsResp>,
                response: Response<LeagueUserRegistrationsResp>
            ) {
                val res = response.body()
                // A null body (an error status) rejects the promise as a network failure does.
                if (res != null) {
                    if (!res.status) {
                        ServiceProvider.toast(res.reason)
                        p.reject()
                        return
                    }
                    userRegistrations = res.userRegistrations
                } else {
                    onFailure(call, Throwable())
                    return
                }
                p.accept()
            }

        })
    }

    /**
     * Same flow again, storing the full leaderboard list.
     */
    fun setLeaderboard(p: Promise) {
        if (tournamentId.isBlank()) {
            p.reject()
            return
        }
        ServiceProvider.retrofit.singlePlayerLeaderboard(
            ServiceProvider.prefs.userId,
            BuildConfig.VERSION_CODE,
            tournamentId
        ).enqueue(object : Callback<LeagueLeaderboardResp> {
            override fun onFailure(call: Call<LeagueLeaderboardResp>, t: Throwable) {
                p.reject()
                ServiceProvider.toast(LocaleManager.getString(R.string.generic_error))
            }

            override fun onResponse(
                call: Call<LeagueLeaderboardResp>,
                response: Response<LeagueLeaderboardResp>
            ) {
                val res = response.body()
                // A null body (an error status) rejects the promise as a network failure does.
                if (res != null) {
                    if (!res.status) {
                        ServiceProvider.toast(res.reason)
                        p.reject()
                        return
                    }
                    leaderboard = res.leaderboard
                } else {
                    onFailure(call, Throwable())
                    return
                }
                p.accept()
            }
        })
    }

    // Each prize amount is paid to every rank up to the next prize's rank.
    fun getPrizePool(prizes: List<Prize>): Int {
        var sum = 0
        // With ranks 1, 2, 4 and amounts 100, 50, 0 the sum is (2-1)*100 + (4-2)*50 = 200. The
        // last prize only marks where the previous band ends, and its amount is never added. An
        // empty or single-item list gives 0. Ranks are expected in ascending order, since a
        // decreasing pair adds a negative term.
        for (i in 0 until prizes.size - 1) {
            sum += (prizes[i + 1].rank - prizes[i].rank) * prizes[i].amount
        }
        return sum
    }

    /**
     * With a limit of 5 and 2 registrations, the second string is formatted with 3 and 5. With no
     * registrations, only the limit is passed. A null string resource gives null.
     */
    fun getEntriesLeftText(): String? {
        val no = leagueItem!!.playerRegistrationLimit
        val entered = userRegistrations!!.size
        return if (entered == 0) {
            LocaleManager.getString(R.string.leaderboard_entries_no)?.format(no)
        } else {
            LocaleManager.getString(R.string.leaderboard_entries)?.format(no - entered, no)
        }
    }

    /**
     * Appends a header and one row per registration without clearing the list first, so a second
     * call adds the rows again.
     */
    fun loadSelfLeaderboard(
        context: Context,
        leaderboardList: LinearLayoutCompat,
        showReward: Boolean
    ) {
        val layoutInflater = LayoutInflater.from(context)

        layoutInflater.inflate(R.layout.layout_league_leaderboard_header_item, leaderboardList, false).let {
            it.findViewById<TextView>(R.id.heading).text =
                LocaleManager.getString(R.string.self_leaderboard_header)
            leaderboardList.addView(it)
        }

        userRegistrations!!.forEachIndexed { i, rankItem ->
            val entryView = layoutInflater.inflate(
                R.layout.layout_league_leaderboard_self_entries,
                leaderboardList, false
            )
            entryView.findViewById<TextView>(R.id.rank_text).text = rankItem.rank.toString()
            entryView.findViewById<TextView>(R.id.name_value).text =
                LocaleManager.getString(R.string.you)
            entryView.findViewById<TextView>(R.id.score).text = rankItem.score.toString()
            // Entry numbers count down: with 3 registrations the rows read 3, 2, 1.
            entryView.findViewById<TextView>(R.id.entry_value).text =
                LocaleManager.getString(R.string.entry)?.format(userRegistrations!!.size - i)
            // Every row shows the user's own stored image, because these are all the user's
            // entries.
            GlideUtils.glideImage(
                ServiceProvider.prefs.imageBase64,
                entryView.findViewById(R.id.user_image)
            )
            // The reward view is only ever made visible here; this code never hides it.
            if (showReward) {
                val textView = entryView.findViewById<TextView>(R.id.reward)
                textView.text = LocaleManager.getString(R.string.amount)?.format(rankItem.amountWon)
                textView.visibility = View.VISIBLE
            }
            leaderboardList.addView(entryView)
        }
    }

    fun loadAllLeaderboard(
        context: Context,
        leaderboardList: LinearLayoutCompat,
        showReward: Boolean
    ) {
        val layoutInflater = LayoutInflater.from(context)

        layoutInflater.inflate(R.layout.layout_league_leaderboard_header_item, leaderboardList, false).let {
            it.findViewById<TextView>(R.id.heading).text =
                LocaleManager.getString(R.string.all_leaderboard_header)
            leaderboardList.addView(it)
        }

        // Same row building as loadSelfLeaderboard, but images are queued rather than loaded
        // directly, because each one needs a Storage URL lookup first.
        leaderboard!!.forEach { rankItem ->
            val entryView = layoutInflater.inflate(
                R.layout.layout_league_leaderboard_single_item,
                leaderboardList, false
            )
            entryView.findViewById<TextView>(R.id.rank_text).text = rankItem.rank.toString()
            entryView.findViewById<TextView>(R.id.name_value).text = rankItem.name
            entryView.findViewById<TextView>(R.id.score).text = rankItem.score.toString()
            unAppliedImages.add(Pair(rankItem.image, entryView.findViewById(R.id.user_image)))
            if (showReward) {
                val textView = entryView.findViewById<TextView>(R.id.reward)
                textView.text = LocaleManager.getString(R.string.amount)?.format(rankItem.amountWon)
                textView.visibility = View.VISIBLE
            }
            leaderboardList.addView(entryView)
        }
        // Called after every row is added and queued, so the whole batch is applied together once
        // all lookups finish.
        preloadImages(leaderboard!!.map { it.image })
    }

    /**
     * One count is taken for the call itself and one for each lookup started, and the final
     * handlePreloadImages releases the call's own count. With 3 URLs, one of them already cached,
     * the counter reaches 3, drops to 2 at the end of the loop, and the two listeners bring it to
     * 0, which applies the queue. If every URL is cached, the final call applies it at once. The
     * extra count stops the queue from being applied before the loop has started every lookup.
     */
    private fun preloadImages(list: List<String>) {
        mutex += 1
        list.forEach { imageUrl ->
            if (inProcessingImages.contains(imageUrl) || imageCache.containsKey(imageUrl)) return@forEach
            // One extra count for each download started. Its success or failure listener releases it.
            mutex += 1
            inProcessingImages.add(imageUrl)
            FirebaseStorage.getInstance().getReferenceFromUrl(imageUrl).downloadUrl
                .addOnFailureListener {
                    inProcessingImages.remove(imageUrl)
                    handlePreloadImages()
                }.addOnSuccessListener {
                    imageCache[imageUrl] = it.toString()
                    inProcessingImages.remove(imageUrl)
                    val glide = Glide.with(ServiceProvider.appContext)
                    // Warms Glide's cache with the same key wrapper that setGlideImage later
                    // loads.
                    glide.load(GlideBaseUrlCacheKey(it.toString())).preload()
                    handlePreloadImages()
                }
        }
        handlePreloadImages()
    }

    @Synchronized
    private fun handlePreloadImages() {
        // Each call releases one count; the queue is applied only when no count remains.
        mutex -= 1
        if (mutex > 0) return
        unAppliedImages.forEach {
            // Queued images whose URL lookup failed have no entry in imageCache and are skipped.
            val url = imageCache[it.first] ?: return@forEach
            setGlideImage(url, it.second)
        }
        // Cleared after applying so rows are not applied again; pairs queued by a later
        // loadAllLeaderboard wait for their own batch.
        unAppliedImages.clear()
    }

    private fun setGlideImage(imageUrl: String, imageView: ImageView) {
        // Uses the application context, so the load is not tied to any activity's lifecycle.
        // RGB_565 uses half the memory of ARGB_8888 per pixel. avtar1 is shown while loading and
        // on error, with a 30-second timeout.
        Glide.with(ServiceProvider.appContext)
            .load(GlideBaseUrlCacheKey(imageUrl))
            .centerInside()
            .format(DecodeFormat.PREFER_RGB_565)
            .apply(
                RequestOptions().placeholder(R.drawable.avtar1).error(R.drawable.avtar1)
                    .timeout(30000)
            )
            .into(imageView)
    }

    /**
     * A cached URL loads at once. Otherwise the URL is looked up, cached and loaded. If the lookup
     * fails, the view is left untouched. This path does not check inProcessingImages, so it can
     * repeat a lookup already in flight.
     */
    fun setImage(imageUrl: String, imageView: ImageView) {
        val url = imageCache[imageUrl]
        if (url != null) {
            setGlideImage(url, imageView)
        } else {
            FirebaseStorage.getInstance().getReferenceFromUrl(imageUrl).downloadUrl
                .addOnSuccessListener {
                    imageCache[imageUrl] = it.toString()
                    setGlideImage(it.toString(), imageView)
                }
        }
    }
}
