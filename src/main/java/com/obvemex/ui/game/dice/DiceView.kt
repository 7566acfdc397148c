/*
 * A FrameLayout die that shows one of four coloured bodies and one of six faces by switching
 * ImageView visibility. setup must run before the animation calls, because it builds the two
 * rotation animators that roll, toggleAnimation and reset drive; until then those calls leave the
 * rotation alone. A turn runs shake (toggleAnimation true), then roll, then rollDelayed with the
 * value.
 */
package com.obvemex.ui.game.dice

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.obvemex.utils.SoundCategory
import com.obvemex.utils.SoundService
import com.obvemex.R

/**
 * The die of the game screens (R.id.dice): a coloured body (green, red, yellow, blue) under one of
 * six faces. Taps reach the callback of setOnClick only while the die is enabled.
 */
class DiceView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private var faces: List<ImageView> = emptyList()
    private var colorDice: List<ImageView> = emptyList()
    /**
     * The click listener reads this flag on every tap, so setDiceEnabled takes effect without
     * registering the listener again.
     */
    private var isDiceEnabled = false
    private var rollAnimator: ObjectAnimator? = null
    private var shakeAnimator: ObjectAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_dice, this, true)
        faces = listOf(R.id.dice1, R.id.dice2, R.id.dice3, R.id.dice4, R.id.dice5, R.id.dice6)
            .mapNotNull { findViewById<ImageView>(it) }
        colorDice = listOf(R.id.dice_green, R.id.dice_red, R.id.dice_yellow, R.id.dice_blue)
            .mapNotNull { findViewById<ImageView>(it) }
    }

    fun setOnClick(fn: () -> Unit) {
        // This replaces any earlier listener, and taps made while the die is disabled are consumed
        // without calling fn.
        setOnClickListener {
            if (isDiceEnabled) fn()
        }
    }

    /**
     * Builds the roll (a turn every 480 ms, the faces cycling) and the shake that asks for a roll.
     */
    fun setup() {
        rollAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
            duration = 480L
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            // The fraction runs from 0 to 1 on every turn, so the faces cycle 1 to 6 at 80 ms
            // each: a fraction of 0.5 gives 3 % 6 + 1 = face 4, and 1.0 gives 6 % 6 + 1 = face 1.
            addUpdateListener { showFace((it.animatedFraction * 6).toInt() % 6 + 1) }
        }
        shakeAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, -15f, 15f, 0f).apply {
            duration = 480L
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
        }
        reset()
    }

    /**
     * Stops both animations and shows a green six.
     */
    fun reset() {
        rollAnimator?.cancel()
        shakeAnimator?.cancel()
        rotation = 0f
        setFaces(0)
        showFace(6)
    }

    fun setDiceEnabled(enabled: Boolean) {
        isDiceEnabled = enabled
    }

    fun toggleAnimation(enable: Boolean) {
        if (enable) {
            shakeAnimator?.start()
        } else {
            shakeAnimator?.end()
            rotation = 0f
        }
    }

    /**
     * Shows the body of colour colorIndex: 0 green, 1 red, 2 yellow, 3 blue.
     */
    fun setFaces(colorIndex: Int) {
        colorDice.forEachIndexed { i, view -> view.visibility = if (i == colorIndex) VISIBLE else INVISIBLE }
    }

    /**
     * Spins the die with the faces cycling until rollDelayed shows the value.
     */
    fun roll() {
        // Both animators drive the same rotation property, so the shake is ended before the spin
        // starts.
        shakeAnimator?.end()
        rollAnimator?.start()
        SoundService.playSound(SoundCategory.DICE_ROLL)
    }

    /**
     * Ends the roll on face value (1 to 6).
     */
    fun rollDelayed(value: Int) {
        rollAnimator?.end()
        rotation = 0f
        // showFace runs after end(), whose final frame also passes through the update listener, so
        // the given value is the face left showing.
        showFace(value)
    }

    private fun showFace(value: Int) {
        // A value outside 1 to 6 matches no index and hides every face; setFaces likewise hides
        // every body for an index outside 0 to 3.
        faces.forEachIndexed { i, view -> view.visibility = if (i == value - 1) VISIBLE else INVISIBLE }
    }
}
