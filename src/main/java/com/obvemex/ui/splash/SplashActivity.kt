/*
 * Decides at launch whether the app may continue, and then prepares the session. It checks the
 * files path, the user serial and the SDK level; if the check fails it shows a warning dialog and
 * goes no further. A user with no saved id is sent to AuthActivity. For a logged-in user it sets
 * up the logo, identity, referrer and locale, then enqueues a batch of requests and a one-second
 * timer, raising pendingRequests by one for each. navigateHome stays blocked while that counter is
 * above zero, so homeIntent and callback must be assigned before it can proceed.
 */
package com.obvemex.ui.splash

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.os.UserManager
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.posthog.PostHog

import com.obvemex.ui.BaseActivity as BaseGameActivity

import com.google.firebase.analytics.ktx.ParametersBuilder

import app.splash.ConfigCallback
import app.splash.FirstGameCallback
import app.splash.FirstWithdrawCallback
import app.splash.InstallReferrerHandler
import app.splash.LeagueListCallback
import app.splash.LeagueResultCallback
import app.splash.OffersCallback
import app.splash.SplashContinuation
import app.splash.TournamentListCallback
import app.splash.UserSettingsCallback
import app.splash.WalletCallback

import com.android.installreferrer.api.InstallReferrerClient
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.obvemex.R
import com.obvemex.remote.models.LeagueGame
import com.obvemex.remote.models.LeagueResultReq
import com.obvemex.remote.models.MoveType
import com.obvemex.remote.models.PlayerMove
import com.obvemex.remote.models.RecordDownloadRequest
import com.obvemex.ui.auth.AuthActivity
import com.obvemex.ui.home.HomeActivity

import com.obvemex.ServiceProvider as AppState

import android.graphics.drawable.ColorDrawable

import com.google.firebase.analytics.ktx.analytics

import com.obvemex.ui.league.isLeagueGameRunning

import com.obvemex.service.Ping

import com.google.firebase.ktx.Firebase

import com.obvemex.ui.game.GameState

import app.ludo.core.AppContextHolder as AppResources
import app.ludo.core.AppUtils
import com.obvemex.utils.TimerService

import java.util.Locale

class SplashActivity : BaseGameActivity() {
    /**
     * Counts outstanding startup work. The unconditional items are config, tournaments, wallet,
     * the timer, settings, offers and the league list, which gives 7. The first-withdraw,
     * league-result and first-game items can each add one more, for a maximum of 10.
     */
    @JvmField var pendingRequests = 0
    /**
     * Assigned from TimerService.schedule inside the session block. If navigateHome reaches
     * callback() before that assignment, the lateinit access throws.
     */
    lateinit var callback: () -> Unit
    /**
     * Set only on the logged-in path. navigateHome needs it, so it must be assigned before the
     * counter can reach zero.
     */
    lateinit var homeIntent: Intent

    companion object {
        @JvmStatic
        fun addGameMove(game: LeagueGame, type: MoveType) {
            // Appends the move in place, stamped with the current time. The same list object is
            // later sent in LeagueResultReq, so moves added here go out with that request.
            game.playerMoves.add(PlayerMove(type.name, System.currentTimeMillis(), null))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Mark screen open
        PostHog.screen("splash")

        // The extra defaults to false, so the crash event is logged only when a launcher
        // explicitly sets "crash".
        if (intent.getBooleanExtra("crash", false)) {
            val bundle = ParametersBuilder().bundle
            Firebase.analytics.logEvent("OpenedFromCrash", bundle)
            PostHog.capture("OpenedFromCrash")
        }
        // Load main background
        val requestBuilder: RequestBuilder<Drawable> = Glide.with(applicationContext).load(R.drawable.main_bg)
        // Int.MIN_VALUE for both sizes is Glide's original-size value, so the background is not
        // downscaled to a view's bounds.
        requestBuilder.into(object : CustomTarget<Drawable>(Int.MIN_VALUE, Int.MIN_VALUE) {
            override fun onLoadCleared(placeholder: Drawable?) {
                // Nothing to do for now
            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // The loaded resource is not used. The background is fetched again through
                // ContextCompat once the load completes.
                findViewById<View>(R.id.splashConstraintLayout).background =
                    ContextCompat.getDrawable(this@SplashActivity, R.drawable.main_bg)
            }
        })

        AppState.isAppRunning = true
        // A regular install keeps its files in a path with a single dot, inside the app's own folder
        val path: CharSequence = filesDir.absolutePath
        // Counts dots across the whole path, not in a single folder. For example,
        // /data/user/0/com.obvemex/files gives 1 and contains the segment "com.obvemex", so it
        // passes. Any extra dotted folder pushes the count to 2 and leads to the clone dialog.
        val dotCount = path.count { it == '.' }
        if (dotCount == 1 && path.split('/').contains("com.obvemex")) {
            // "user" is the value of Context.USER_SERVICE.
            val userManager = getSystemService("user") as UserManager
            val userSerial = userManager.getSerialNumberForUser(Process.myUserHandle())
            // Only serial 0 passes. Any other profile serial falls through to the clone dialog at
            // the end of onCreate.
            if (userSerial == 0L) {
                val sdkInt = Build.VERSION.SDK_INT
                // SDK 21 and 22 skip this block and reach the unsupported-phone dialog below.
                if (sdkInt != 21 && sdkInt != 22) {
                    val logoId = R.drawable.logo_english
                    val logoImage = findViewById<ImageView>(R.id.logo_image)
                    Glide.with(AppState.appContext).load(logoId)
                        .format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true).into(logoImage)

                    // An empty id means no logged-in user. The request is fired without waiting,
                    // and finish plus return stop all the session setup below from running.
                    if (AppState.prefs.userId.isEmpty()) {
                        if (AppState.prefs.shouldCallRecordDownload) {
                            // RecordDownloadCallback clears shouldCallRecordDownload on success.
                            // Until then, every launch without a user id sends this request again.
                            AppState.retrofit.recordDownload(
                                62,
                                RecordDownloadRequest(AppUtils.getDeviceId(this))
                            ).enqueue(RecordDownloadCallback())
                        }
                        startActivity(Intent(this, AuthActivity::class.java))
                        finish()
                        return
                    }
                    // Runs only after the empty-id check, so the identity is never an empty user
                    // id.
                    PostHog.identify(
                        AppState.prefs.userId,
                        mapOf("name" to AppState.prefs.name, "email" to AppState.prefs.loginId)
                    )
                    Ping.start(this)

                    // Referrer lookup runs until isReferrerSet is true. The handler receives the
                    // client so it can use the connection it was built with.
                    if (!AppState.prefs.isReferrerSet) {
                        val referrerClient = InstallReferrerClient.newBuilder(this).build()
                        referrerClient.startConnection(InstallReferrerHandler(referrerClient))
                    }

                    // Only an exact match with the escaped stored value gives "hi". Any other
                    // value, including an empty one, falls back to "en".
                    val lang = when (AppState.prefs.language) {
                        "\u0939\u093f\u0902\u0926\u0940" -> "hi"
                        else -> "en"
                    }
                    // From N onward, a new configuration context is built and stored for later
                    // use. Below N, the activity's own resources are updated in place and the
                    // activity itself is used. Both branches also change the process-wide default
                    // locale.
                    val context = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val locale = Locale(lang)
                        Locale.setDefault(locale)
                        val config = resources.configuration
                        config.setLocale(locale)
                        config.setLayoutDirection(locale)
                        createConfigurationContext(config)
                    } else {
                        val locale = Locale(lang)
                        Locale.setDefault(locale)
                        val resources = resources
                        val config = resources.configuration
                        @Suppress("DEPRECATION")
                        config.locale = locale
                        config.setLayoutDirection(locale)
                        @Suppress("DEPRECATION")
                        resources.updateConfiguration(config, resources.displayMetrics)
                        this
                    }
                    AppResources.appContext = context
                    // Checked after the locale is applied but before any requests are made, so a
                    // pending finish leaves nothing counted or enqueued.
                    if (AppState.finishRequested) {
                        finish()
                        return
                    }
                    // Set title based on game type
                    val splashTitle = findViewById<TextView>(R.id.splash_title)
                    // enableRMG picks which title string is shown.
                    val titleResId = if (AppState.prefs.enableRMG) {
                        R.string.splash_title_real
                    } else {
                        R.string.splash_title
                    }
                    splashTitle.text = resources.getString(titleResId)

                    homeIntent = Intent(this, HomeActivity::class.java)
                    // Every counter increment happens before its matching enqueue or schedule.
                    // That way each item is already counted before its callback can report back.
                    GameState.currentGame {
                        // Check if first withdraw is completed
                        if (AppState.prefs.isFirstWithdraw && !AppState.prefs.userSettings.firstWithdrawalCompleted) {
                            pendingRequests++
                            AppState.retrofit.firstWithdrawCompleted(AppState.prefs.userId, 62)
                                .enqueue(FirstWithdrawCallback(this))
                        }
                        // Fetch config
                        pendingRequests++
                        AppState.retrofit.getConfig(
                            AppState.prefs.userId,
                            62
                        ).enqueue(ConfigCallback(this))
                        // list tournaments
                        pendingRequests++
                        AppState.retrofit.listTournamentsFunc(AppState.prefs.userId, 62)
                            .enqueue(TournamentListCallback(this))
                        // Get user's wallet status
                        pendingRequests++
                        AppState.retrofit.walletStatusFunc(AppState.prefs.userId, 62)
                            .enqueue(WalletCallback(this))
                        // update pending requests & start callback
                        pendingRequests++
                        callback = TimerService.schedule(1000L, SplashContinuation(this))
                        // Get user settings
                        pendingRequests++
                        AppState.retrofit.getUserSettings(AppState.prefs.userId, 62)
                            .enqueue(UserSettingsCallback(this))
                        // Get offers
                        pendingRequests++
                        AppState.retrofit.getOffers(AppState.prefs.userId, 62)
                            .enqueue(OffersCallback(this))
                        // if single player game is not completed
                        val leagueGame = AppState.prefs.currLeagueGame
                        // Runs only for a registered league game that is not currently running.
                        // The stored moves are closed off before the result is sent.
                        if (leagueGame.registrationId.isNotEmpty() && !isLeagueGameRunning(leagueGame)) {
                            pendingRequests++
                            if (leagueGame.playerMoves.isEmpty()) {
                                addGameMove(leagueGame, MoveType.GameStart)
                                addGameMove(leagueGame, MoveType.GameOver)
                            } else {
                                // valueOf throws IllegalArgumentException if the stored type name
                                // matches no MoveType constant. A last move of MoveToken gets
                                // TimedOut then GameOver. GameStart, LeftGame and TimedOut get
                                // only GameOver, and any other last move is sent unchanged.
                                when (MoveType.valueOf(leagueGame.playerMoves.last().type)) {
                                    MoveType.MoveToken -> {
                                        addGameMove(leagueGame, MoveType.TimedOut)
                                        addGameMove(leagueGame, MoveType.GameOver)
                                    }
                                    MoveType.GameStart, MoveType.LeftGame, MoveType.TimedOut -> {
                                        addGameMove(leagueGame, MoveType.GameOver)
                                    }
                                    else -> {}
                                }
                            }
                            AppState.retrofit.singlePlayerResult(
                                AppState.prefs.userId,
                                62,
                                LeagueResultReq(
                                    leagueGame.tournamentId,
                                    leagueGame.registrationId, leagueGame.playerMoves
                                )
                            ).enqueue(LeagueResultCallback(this))
                        }
                        // Get single player leagueGame list
                        pendingRequests++
                        AppState.retrofit.singlePlayerListTournament(
                            AppState.prefs.userId, 62
                        ).enqueue(LeagueListCallback(this))
                        // Check onboard status if the first game has been played
                        if (AppState.prefs.onboardStep < 2) {
                            pendingRequests++
                            AppState.retrofit.firstGameCompleted(AppState.prefs.userId, 62)
                                .enqueue(FirstGameCallback(this))
                        }
                    }
                    // Returning here keeps the logged-in path from falling through to the clone
                    // dialog at the end of onCreate.
                    return
                }
                // Android 5.x cannot run this build
                val lollipopBundle = ParametersBuilder().bundle
                Firebase.analytics.logEvent("LollipopSplashScreenOpen", lollipopBundle)
                // The dialog is cancelable and nothing else is started, so the activity stays on
                // this screen.
                val dialog = Dialog(this)
                dialog.setContentView(R.layout.dialog_text)
                val textView = dialog.findViewById<TextView>(R.id.dialog_text)
                dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                dialog.setCancelable(true)
                textView.text = AppUtils.toSpanned("<h2>This version can not run on your phone!</h2>Follow the steps below:<br>\u25cf Take a screenshot of this page for reference<br>\u25cf Uninstall Board Arena app<br>\u25cf Go to <a href = \"https://www.board-arena.example\"> www.board-arena.example </a><br>\u25cf Download the apk from website<br>\u25cf Install the apk <br>\u25cf Give installation permissions<br>\u25cf For any assistance, contact support team on whatsapp +91-5550100100")
                val dialogWindow = dialog.window
                if (dialogWindow != null) {
                    // ColorDrawable(0) is fully transparent, so only the layout's own background
                    // shows around the text.
                    dialogWindow.setBackgroundDrawable(ColorDrawable(0))
                }
                // Without LinkMovementMethod the anchor in the spanned text would render but not
                // respond to taps.
                textView.movementMethod = LinkMovementMethod.getInstance()
                dialog.show()
                return
            }
        }
        // Reached when the path check or the user serial check fails.
        val bundle = ParametersBuilder().bundle
        Firebase.analytics.logEvent("CloneAppOpen", bundle)
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_text)
        val textView = dialog.findViewById<TextView>(R.id.dialog_text)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(true)
        textView.text = AppUtils.toSpanned("<h2>Clone app detected!</h2><h3>Your account might be banned</h3>Follow these steps now:<br>\u25cf Take a screenshot of this page for reference<br>\u25cf Uninstall the cloned version<br>\u25cf Download and install the apk from: <a href = \"https://play.google.com/store/apps/details?id=com.obvemex\"> Play Store </a><br>\u25cf For any assistance, contact support team on whatsapp +234-5550100100")
        val dialogWindow = dialog.window
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(ColorDrawable(0))
        }
        textView.movementMethod = LinkMovementMethod.getInstance()
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops Glide's in-memory cache when the splash closes, releasing the background and logo
        // bitmaps it loaded.
        Glide.get(this).clearMemory()
    }

    /**
     * Can be called any number of times; a call does nothing while work is still counted. When the
     * count is zero, it runs the timer callback first, then opens home and closes the splash.
     */
    fun navigateHome() {
        if (pendingRequests > 0) {
            return
        }
        callback()
        startActivity(homeIntent)
        finish()
    }
}
