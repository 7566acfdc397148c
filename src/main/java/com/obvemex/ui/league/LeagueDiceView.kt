/*
 * Holds the die's images and the state that drives a roll; the league screen fills the lists and
 * animators, and LeagueDiceRollTask starts each roll. A roll is a chain of animateNextFace calls,
 * one per finished face animator. The chain stops the first time deferUpdate is false and
 * pendingUpdate holds an update; that update then runs once.
 */
package com.obvemex.ui.league

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * The league game's die. Its face and colour images are children in the layout; the game screen
 * hands them over and builds the roll and shake animators.
 */
class LeagueDiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /**
     * Index i shows i + 1 pips.
     */
    @JvmField var diceFaces: List<@JvmSuppressWildcards ImageView>? = null
    /**
     * Green, red, yellow and blue, at indices 0 to 3.
     */
    @JvmField var colorDice: List<@JvmSuppressWildcards ImageView>? = null
    /**
     * One turn of each face, in face order; each one's end hides its face and asks for the next.
     */
    @JvmField val rollAnimators: MutableList<ObjectAnimator> = mutableListOf()
    /**
     * Rocks the six while the die waits for a tap.
     */
    @JvmField var shakeAnimator: ObjectAnimator? = null
    /**
     * The face the roll turns now, 0 to 5.
     */
    @JvmField var currentFace = 0
    /**
     * The last face update handed in; it is run when a roll ends.
     */
    @JvmField var pendingUpdate: (() -> Unit)? = null
    /**
     * Set while a roll starts, so the face update that follows waits for the roll to end.
     */
    @JvmField var deferUpdate = false

    /**
     * Wraps the Kotlin lambda in a View.OnClickListener; a later call replaces the earlier
     * listener.
     */
    fun setOnClick(onClick: () -> Unit) {
        setOnClickListener { onClick() }
    }

    /**
     * A disabled die takes no taps.
     */
    fun setDiceEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    /**
     * Shows the colour image at colorIndex and hides the others.
     */
    fun setFaces(colorIndex: Int) {
        // A colorIndex outside 0..3 hides every colour image; a null colorDice changes nothing.
        colorDice?.forEachIndexed { index, image ->
            image.visibility = if (index == colorIndex) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Turns the current face, or ends the roll with the face update once one has come in.
     */
    fun animateNextFace() {
        val update = pendingUpdate
        // Both conditions must hold: while deferUpdate is true, a waiting update stays queued and
        // the faces keep turning.
        if (!deferUpdate && update != null) {
            // Cleared before it runs, so each handed-in update runs at most once.
            pendingUpdate = null
            update()
            return
        }
        // getOrNull turns a currentFace past the end, or an empty list, into a no-op, which stops
        // the chain without running the update.
        rollAnimators.getOrNull(currentFace)?.start()
    }
}
