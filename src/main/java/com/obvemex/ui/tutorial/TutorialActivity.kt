/*
 * Runs a guided first game of the board game on a single screen. onCreate sets the UI locale,
 * loads the background and board images, binds the four per-color player panels, and only then
 * builds the presenter with this view and the board, because the presenter's callbacks read those
 * lateinit fields. The presenter drives the lesson through the contract methods below: it
 * spotlights screen areas with a circular overlay and rule text, enables and animates the dice,
 * and shows players, coin bursts and explosions. Dice taps go to presenter.rollDice. The first
 * presenter.proceed is scheduled 50 ms after setup, and rule strings are read from the context
 * that onCreate stores in AppResources.appContext.
 */
package com.obvemex.ui.tutorial

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.obvemex.ui.game.board.PlayerColor
import app.auth.ClickHandler
import app.firstgame.ActionRunnable
import app.firstgame.DiceEnableTask
import app.firstgame.DiceUpdater
import app.firstgame.ViewUpdater
import com.obvemex.ui.tutorial.Presenter as GamePresenter
import com.obvemex.ui.tutorial.Contract.View as GameView
import com.obvemex.ui.tutorial.DiceMsg as MoveType2
import com.obvemex.ui.tutorial.Player as Player2
import com.obvemex.ui.tutorial.HighlightLocation as TurnEvent
import app.game.TutorialClickListener
import com.obvemex.ui.tutorial.Contract.Presenter as TutorialPresenter
import app.ludo.core.AppContextHolder as AppResources
import com.obvemex.utils.TimerService as MainThreadScheduler
import com.obvemex.utils.SoundService as SoundManager

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.obvemex.R
import com.obvemex.ui.game.board.BoardView
import com.obvemex.ui.game.dice.DiceView

import com.posthog.PostHog as Analytics
import com.obvemex.ui.BaseActivity as BaseGameActivity
import com.obvemex.ServiceProvider as AppState

import java.util.Locale

import kotlin.math.roundToInt

/**
 * Screen side of the tutorial contract; every override here is invoked by the presenter created in
 * onCreate.
 */
class TutorialActivity : BaseGameActivity(), GameView {

    /**
     * Spotlight drawn over the screen; showOverlay moves its center and radius scale for each
     * tutorial step.
     */
    private lateinit var circleOverlayView: CircleOverlay
    private lateinit var timerText: TextView
    private lateinit var ruleText: TextView
    /**
     * Nullable, but startKillAnim asserts it is non-null, so the layout must provide
     * R.id.explosion.
     */
    private var explosion: LottieAnimationView? = null

    /**
     * Gets a new click listener each time showOverlay handles the Timer or Score step.
     */
    private lateinit var nextButton: TextView
    private lateinit var timerRuleLayout: ConstraintLayout

    private lateinit var boardView: BoardView
    /**
     * Panel views stay nullable: setPlayerData skips a color whose image, name or ring is missing,
     * while showPlayer and hidePlayer assert that the frame exists.
     */
    private var greenImage: ImageView? = null
    private var greenFrame: ConstraintLayout? = null
    private var greenProgress: CircularProgressIndicator? = null
    private var greenName: TextView? = null
    private var redImage: ImageView? = null
    private var redFrame: ConstraintLayout? = null
    private var redProgress: CircularProgressIndicator? = null
    private var redName: TextView? = null
    private var yellowImage: ImageView? = null
    private var yellowFrame: ConstraintLayout? = null
    private var yellowProgress: CircularProgressIndicator? = null
    private var yellowName: TextView? = null
    private var blueImage: ImageView? = null
    private var blueFrame: ConstraintLayout? = null
    private var blueProgress: CircularProgressIndicator? = null
    private var blueName: TextView? = null

    /**
     * Each animation hides itself when it finishes, because onCreate attaches
     * hideWhenAnimationDone; showCoinsAnim only needs to make it visible and play it.
     */
    private lateinit var greenCoins: LottieAnimationView
    private lateinit var redCoins: LottieAnimationView
    private lateinit var yellowCoins: LottieAnimationView
    private lateinit var blueCoins: LottieAnimationView

    /**
     * Assigned near the end of onCreate, after all views are bound; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: TutorialPresenter
    lateinit var dice: DiceView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        Analytics.screen("tutorial")

        // Only the exact Hindi label selects "hi"; any other stored value, including null, falls
        // back to English.
        val langCode = if (AppState.prefs.language == "हिंदी") "hi" else "en"
        resources.let {
            // On API 24 and later, a separate configuration context is created and published as
            // AppResources.appContext; this activity's own resources are not updated, so only
            // strings read through that context follow the chosen language.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val locale = Locale(langCode)
                Locale.setDefault(locale)
                val config = it.configuration
                config.setLocale(locale)
                config.setLayoutDirection(locale)
                val newContext = createConfigurationContext(config)
                AppResources.appContext = newContext
            } else {
                val locale = Locale(langCode)
                Locale.setDefault(locale)
                val config = it.configuration
                @Suppress("DEPRECATION")
                config.locale = locale
                config.setLayoutDirection(locale)
                val newContext = this
                @Suppress("DEPRECATION")
                newContext.resources.updateConfiguration(config, resources.displayMetrics)
                AppResources.appContext = newContext
            }
        }

        // Int.MIN_VALUE for both sizes is Glide's original-size value, so the drawable is not
        // scaled. The callback acts only as a trigger: the background is set from a fresh
        // ContextCompat drawable rather than the loaded resource.
        val image = applicationContext.let { Glide.with(it).load(R.drawable.main_bg) }
        image.into(object : CustomTarget<Drawable>(Int.MIN_VALUE, Int.MIN_VALUE) {
            override fun onResourceReady(
                resource: Drawable, transition: Transition<in Drawable>?
            ) {
                findViewById<View>(R.id.tutorial_bg).background =
                    ContextCompat.getDrawable(this@TutorialActivity, R.drawable.main_bg)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })

        // Background music stays off during the tutorial; onDestroy restarts it through
        // initMultipleMusic.
        SoundManager.stopMusic()

        boardView = findViewById(R.id.board)
        ruleText = findViewById(R.id.rule_text)
        dice = findViewById(R.id.dice)
        // Puts the dice in its initial state before the presenter can enable or animate it.
        dice.reset()
        val bord = applicationContext.let { Glide.with(it).load(R.drawable.board) }
        bord.into(object : CustomTarget<Drawable>(Int.MIN_VALUE, Int.MIN_VALUE) {
            override fun onResourceReady(
                resource: Drawable, transition: Transition<in Drawable>?
            ) {
                // Unlike the screen background, the board uses the drawable Glide delivered.
                boardView.background = resource
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })

        explosion = findViewById(R.id.explosion)

        greenProgress = findViewById(R.id.green_progress)
        greenImage = findViewById(R.id.green_image)
        greenFrame = findViewById(R.id.green_frame)
        val greenSkippedTurn = findViewById<LinearLayout>(R.id.green_skipped_turn)
        greenName = findViewById(R.id.green_name)

        redProgress = findViewById(R.id.red_progress)
        redImage = findViewById(R.id.red_image)
        redFrame = findViewById(R.id.red_frame)
        val redSkippedTurn = findViewById<LinearLayout>(R.id.red_skipped_turn)
        redName = findViewById(R.id.red_name)

        yellowProgress = findViewById(R.id.yellow_progress)
        yellowImage = findViewById(R.id.yellow_image)
        yellowFrame = findViewById(R.id.yellow_frame)
        val yellowSkippedTurn = findViewById<LinearLayout>(R.id.yellow_skipped_turn)
        yellowName = findViewById(R.id.yellow_name)

        blueProgress = findViewById(R.id.blue_progress)
        blueImage = findViewById(R.id.blue_image)
        blueFrame = findViewById(R.id.blue_frame)
        val blueSkippedTurn = findViewById<LinearLayout>(R.id.blue_skipped_turn)
        blueName = findViewById(R.id.blue_name)

        val greenCross1 = findViewById<ImageView>(R.id.green_cross_1)
        val greenCross2 = findViewById<ImageView>(R.id.green_cross_2)
        val greenCross3 = findViewById<ImageView>(R.id.green_cross_3)

        val redCross1 = findViewById<ImageView>(R.id.red_cross_1)
        val redCross2 = findViewById<ImageView>(R.id.red_cross_2)
        val redCross3 = findViewById<ImageView>(R.id.red_cross_3)

        val yellowCross1 = findViewById<ImageView>(R.id.yellow_cross_1)
        val yellowCross2 = findViewById<ImageView>(R.id.yellow_cross_2)
        val yellowCross3 = findViewById<ImageView>(R.id.yellow_cross_3)

        val blueCross1 = findViewById<ImageView>(R.id.blue_cross_1)
        val blueCross2 = findViewById<ImageView>(R.id.blue_cross_2)
        val blueCross3 = findViewById<ImageView>(R.id.blue_cross_3)

        greenCoins = findViewById(R.id.green_coins)
        // Registered once here; together with showCoinsAnim it gives a show, play, hide-on-end
        // cycle on every call.
        greenCoins.hideWhenAnimationDone()
        redCoins = findViewById(R.id.red_coins)
        redCoins.hideWhenAnimationDone()
        yellowCoins = findViewById(R.id.yellow_coins)
        yellowCoins.hideWhenAnimationDone()
        blueCoins = findViewById(R.id.blue_coins)
        blueCoins.hideWhenAnimationDone()

        val tokenArrow = findViewById<LottieAnimationView>(R.id.token_arrow)

        nextButton = findViewById(R.id.next_button)
        timerRuleLayout = findViewById(R.id.timer_rule_layout)

        circleOverlayView = findViewById(R.id.overlay_view)
        timerText = findViewById(R.id.timer_text)

        // Initialises the sound service with this activity before the presenter can trigger any
        // sound.
        SoundManager.init(this)

        // The list order green, red, yellow, blue must match the indices used below; index 2 gives
        // R.color.yellow for the yellow ring.
        val colors = listOf(R.color.green, R.color.red, R.color.yellow, R.color.blue)

        greenProgress!!.setIndicatorColor(getIndicatorColor(this, colors, 0))
        redProgress!!.setIndicatorColor(getIndicatorColor(this, colors, 1))
        yellowProgress!!.setIndicatorColor(getIndicatorColor(this, colors, 2))
        blueProgress!!.setIndicatorColor(getIndicatorColor(this, colors, 3))

        // Created after every view lookup, because presenter callbacks use the lateinit fields and
        // the dice.
        presenter = GamePresenter(this, boardView)

        dice.setOnClick {
            presenter.rollDice()
        }

        // A fixed display value; no method in this class updates it later.
        timerText.text = "6:59"

        // Deferred by 50 ms instead of being called inside onCreate, so the first tutorial step
        // starts after onCreate has returned.
        MainThreadScheduler.schedule(50L) {
            presenter.proceed()
        }
    }

    /**
     * Places the spotlight for the given step and shows its rule text. Positions are measured in
     * board cells, and cellSize assumes the board is 15 cells across the screen width: at 1080 px
     * wide, one cell is 72 px.
     */
    override fun showOverlay(turn: TurnEvent, type: MoveType2?) {
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics().also { wm.defaultDisplay.getMetrics(it) }
        val cellSize = displayMetrics.widthPixels / 15

        // Only the Timer and Score branches show this panel again, so every other step starts with
        // it hidden.
        timerRuleLayout.visibility = View.GONE

        // Each branch sets the radius scale and returns the center and rule string. Timer and
        // Score return null and put their text in timerRuleLayout instead.
        val (x, y, ruleId) = when (turn) {
            TurnEvent.Dice -> {
                circleOverlayView.setRadiusScale(2.0)
                // The dice's float position plus half its int width, rounded: x 100.4 and width 80
                // give 140.
                val x = (dice.x + dice.width / 2).toFloat().roundToInt()
                val y = (dice.y + dice.height / 2).toFloat().roundToInt()
                Triple(
                    x, y, when(type) {
                        MoveType2.Kill -> R.string.rule_dice_kill
                        MoveType2.Home -> R.string.rule_dice_home
                        else -> R.string.rule_dice_move
                    })

            }
            TurnEvent.Token -> {
                circleOverlayView.setRadiusScale(0.7)
                // With a 1080 px board and 72 px cells, the center is 540 - 72 = 468 on x and 1.5
                // cells (108 px) above the board's bottom edge on y.
                val x = boardView.width / 2 - cellSize
                val y = ((boardView.y + boardView.height) - 1.5 * cellSize).roundToInt()
                Triple(x, y, R.string.rule_token)
            }
            TurnEvent.Kill -> {
                circleOverlayView.setRadiusScale(0.5)
                val x = boardView.width / 2 + cellSize
                // cellSize * 7 / 2 uses integer division before the float add: 72 * 7 / 2 = 252,
                // so y = board top + 252 and x = 540 + 72 = 612.
                val y = (boardView.y + cellSize * 7 / 2).roundToInt()
                Triple(x, y, R.string.rule_kill)
            }
            TurnEvent.Home -> {
                circleOverlayView.setRadiusScale(0.5)
                val x = boardView.width / 2
                // Horizontally centered on the board and 2.5 cells up from its bottom; with 72 px
                // cells, 72 * 5 / 2 = 180 px.
                val y = (boardView.y + boardView.height - cellSize * 5 / 2).roundToInt()
                Triple(x, y, R.string.rule_home)
            }
            TurnEvent.Timer -> {
                circleOverlayView.setRadiusScale(1.3)
                val x = (timerText.x + timerText.width / 2).toFloat().roundToInt()
                val y = (timerText.y + timerText.height / 2).toFloat().roundToInt()
                timerRuleLayout.visibility = View.VISIBLE
                val textView = timerRuleLayout.findViewById<TextView>(R.id.timer_rule_text)
                // If AppResources.appContext is null, the text is set to null and the panel shows
                // empty text.
                textView.text = AppResources.appContext?.resources?.getString(R.string.rule_timer)
                nextButton.setOnClickListener(TutorialClickListener(this, 0))
                Triple(x, y, null)
            }
            TurnEvent.Score -> {
                circleOverlayView.setRadiusScale(1.3)
                // Three cells from the left edge (216 px at 72 px cells) and twelve cells below
                // the board's top.
                val x = cellSize * 3
                val y = (boardView.y + 12 * cellSize).toFloat().roundToInt()
                timerRuleLayout.visibility = View.VISIBLE
                val textView = timerRuleLayout.findViewById<TextView>(R.id.timer_rule_text)
                textView.text = AppResources.appContext?.resources?.getString(R.string.rule_score)
                nextButton.setOnClickListener(TutorialClickListener(this, 1))
                Triple(x, y, null)
            }
        }

        circleOverlayView.setCenterX(x)
        circleOverlayView.setCenterY(y)
        // For Timer and Score there is no rule id, so ruleText keeps whatever text and visibility
        // it already had. If hideOverlay did not run before this step, the previous rule stays on
        // screen.
        ruleId?.let {
            ruleText.text = AppResources.appContext?.resources?.getString(ruleId)
            ruleText.visibility = View.VISIBLE
        }
        // Forces a redraw so the new center and radius scale take effect even if the overlay was
        // already visible.
        circleOverlayView.invalidate()
        circleOverlayView.visibility = View.VISIBLE
    }

    /**
     * Hides the view only on a normal end; a cancelled animation stays visible.
     */
    private fun LottieAnimationView.hideWhenAnimationDone() {
        addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

    /**
     * ruleText becomes INVISIBLE, so it keeps its layout space, while the spotlight and the timer
     * panel are removed from layout with GONE.
     */
    override fun hideOverlay() {
        circleOverlayView.visibility = View.GONE
        ruleText.visibility = View.INVISIBLE
        timerRuleLayout.visibility = View.GONE
    }

    /**
     * Wraps the request in a runnable posted with runOnUiThread, so the presenter may call this
     * from any thread. The two dice methods below follow the same pattern.
     */
    override fun enableRollDice(enabled: Boolean, turnColor: Int) {
        runOnUiThread(DiceEnableTask(this, enabled, turnColor, 3))
    }

    override fun startDiceRollAnim(value: Int) {
        runOnUiThread(ViewUpdater(this, value, 3))
    }

    override fun showDiceValue(position: Int, turnColor: Int) {
        runOnUiThread(DiceUpdater(this, turnColor, position, 3))
    }

    /**
     * The when covers every PlayerColor, so each color maps to exactly one animation view.
     */
    override fun showCoinsAnim(color: PlayerColor) {
        val animationImage = when (color) {
            PlayerColor.GREEN -> greenCoins
            PlayerColor.RED -> redCoins
            PlayerColor.YELLOW -> yellowCoins
            PlayerColor.BLUE -> blueCoins
        }
        animationImage.visibility = View.VISIBLE
        animationImage.playAnimation()
    }

    /**
     * Replaces the explosion's layout params with LinearLayout params of size by size, placing the
     * explosion through its left and top margins at (x, y). It hides again whether the animation
     * ends or is cancelled.
     */
    override fun startKillAnim(x: Int, y: Int, size: Int) {
        val explosion = this.explosion!!
        explosion.visibility = View.VISIBLE
        explosion.layoutParams = LinearLayout.LayoutParams(size, size).also { layoutParams ->
            layoutParams.setMargins(x, y, 0, 0)
        }
        explosion.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                explosion.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                explosion.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        explosion.playAnimation()
    }

    /**
     * Fills one color's panel from player.image, a drawable resource id, and player.name. It does
     * nothing unless the image, name and ring views were all found in onCreate.
     */
    override fun setPlayerData(color: PlayerColor, player: Player2) {
        val imageView: ImageView?
        val progressView: CircularProgressIndicator?
        val name: TextView?
        when (color) {
            PlayerColor.GREEN -> {
                imageView = greenImage
                name = greenName
                progressView = greenProgress
            }
            PlayerColor.RED -> {
                imageView = redImage
                name = redName
                progressView = redProgress
            }
            PlayerColor.YELLOW -> {
                imageView = yellowImage
                name = yellowName
                progressView = yellowProgress
            }
            PlayerColor.BLUE -> {
                imageView = blueImage
                name = blueName
                progressView = blueProgress
            }
        }
        if (imageView != null && name != null && progressView != null) {
            imageView.setImageDrawable(resources.getDrawable(player.image))
            name.text = player.name
            // The ring can only be sized after the avatar is measured, so the pre-draw listener
            // defers that work until the first draw.
            imageView.viewTreeObserver.addOnPreDrawListener(
                IndicatorSizeListener(imageView, progressView)
            )
        }
    }

    /**
     * The non-null assertion throws if the layout has no frame for the color.
     */
    override fun showPlayer(color: PlayerColor) {
        when (color) {
            PlayerColor.GREEN -> greenFrame!!.visibility = View.VISIBLE
            PlayerColor.RED -> redFrame!!.visibility = View.VISIBLE
            PlayerColor.YELLOW -> yellowFrame!!.visibility = View.VISIBLE
            PlayerColor.BLUE -> blueFrame!!.visibility = View.VISIBLE
        }
    }

    override fun hidePlayer(color: PlayerColor) {
        when (color) {
            PlayerColor.GREEN -> greenFrame!!.visibility = View.GONE
            PlayerColor.RED -> redFrame!!.visibility = View.GONE
            PlayerColor.YELLOW -> yellowFrame!!.visibility = View.GONE
            PlayerColor.BLUE -> blueFrame!!.visibility = View.GONE
        }
    }

    /**
     * The override does not call super, so the back key cannot leave the tutorial; the only exit
     * is the finish dialog's button.
     */
    override fun onBackPressed() {
    }

    /**
     * Lets the presenter run arbitrary work on the main thread through the same runnable pattern
     * as the dice methods.
     */
    override fun runOnUI(action: () -> Unit) {
        runOnUiThread(ActionRunnable(action, 2))
    }

    /**
     * Shows the end-of-tutorial dialog. setCancelable(false) blocks both back and outside taps, so
     * the button listener is the only way to continue.
     */
    override fun showFinishDialog() {
        val dialog = Dialog(this)
                dialog.setContentView(R.layout.dialog_tutorial_single_button)
                val window = dialog.window
                if (window != null) {
                    window.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                dialog.setCancelable(false)
                // The stored tutorial bonus fills the format placeholder in the finish text; if
                // AppResources.appContext is null, the text is null.
                dialog.findViewById<TextView>(R.id.agreement_text).text = AppResources.appContext?.resources?.getString(
                    R.string.tutorial_finish
                )?.format(AppState.prefs.tutorialBonus)
                dialog.findViewById<TextView>(R.id.agree_button).apply {
                    text = AppResources.appContext?.resources?.getString(R.string.tutorial_finish_button)
                    setOnClickListener(ClickHandler(dialog, this@TutorialActivity, 9))
                }
                // A transparent window background lets the dialog layout's own shape show, instead
                // of the default dialog frame.
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.show()
    }

    /**
     * Restores the music that onCreate stopped.
     */
    override fun onDestroy() {
        super.onDestroy()
        SoundManager.initMultipleMusic(this)
    }

    // Grows the ring around a player avatar once the avatar has been measured.
    private class IndicatorSizeListener(
        private val imageView: ImageView,
        private val progressBar: CircularProgressIndicator
    ) : ViewTreeObserver.OnPreDrawListener {
        /**
         * Removing itself first makes the resize run only once. Returning true lets the current
         * frame draw as usual.
         */
        override fun onPreDraw(): Boolean {
            imageView.viewTreeObserver.removeOnPreDrawListener(this)
            // The ring grows only when the avatar is wider than the track thickness; a 120 px
            // avatar with an 8 px track sets indicatorSize to 120.
            if (imageView.measuredWidth > progressBar.trackThickness) {
                progressBar.indicatorSize = imageView.measuredWidth
            }
            return true;
        }
    }

    companion object {
        // Read by the shared Java runnables (ActionRunnable, DiceUpdater, ClickHandler...).
        const val defaultIndex = 0

        /**
         * A negative index is clamped to 0, so -1 gives the green color; an index past the list's
         * end still throws IndexOutOfBoundsException.
         */
        fun getIndicatorColor(activity: TutorialActivity, colors: List<Int>, index: Int): Int {
            return activity.resources.getColor(colors.get(index.coerceAtLeast(0)))
        }
    }
}
