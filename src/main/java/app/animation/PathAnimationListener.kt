/*
 * Moves one token along a path of cells while a ValueAnimator runs, treating the animated float as
 * a fractional step index. Between cells it interpolates pixel positions, with an optional hop and
 * step sound, and at the last step snaps to the final cell at normal scale; every frame redraws
 * the board.
 */
package app.animation

import android.animation.ValueAnimator
import app.ludo.core.SoundEffect
import app.ludo.core.SoundManager
import kotlin.math.abs
import kotlin.math.floor
import math.MathUtils
import qe.m_2

internal class PathAnimationListener(
    private val owner: BoardAnimator,
    private val fromIndex: Int,
    private val toIndex: Int,
    private val count: Int,
    private val path: List<Keyframe<Float>>,
    private val loop: Boolean,
    private val tracker: m_2
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val f = animator.animatedValue as Float
        // For f = 2.3, intStep is 2 and t is 0.3, so the token is 30% of the way from path[2] to
        // path[3], at scale 1.3.
        val intStep = floor(f.toDouble()).toInt()
        val pos = owner.pieces[fromIndex].tokenGroup.tokens[toIndex]
        if (intStep + 1 < count) {
            val t = f - intStep
            val current = owner.cellToPixel(path[intStep])
            val next = owner.cellToPixel(path[intStep + 1])
            pos.setPosition(MathUtils.add(current, MathUtils.multiply(MathUtils.subtract(next, current), t)))
            if (loop) {
                // Peaks halfway between two cells, giving a hop effect
                pos.scale = 1.5f - abs(t - 0.5f)
            }
        } else {
            pos.setPosition(owner.cellToPixel(path[intStep]))
            pos.scale = 1.0f
        }
        owner.boardView.redraw()
        // Play the move sound once for each newly reached step
        if (loop && intStep != tracker.r && intStep < count - 1) {
            SoundManager.playSound(SoundEffect.MOVE_TOKEN)
            tracker.r = intStep
        }
    }
}
