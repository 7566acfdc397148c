/*
 * Each frame publishes the animated integer as the alpha of the fading cell at the fixed index,
 * then redraws the board.
 */
package app.animation

import android.animation.ValueAnimator
import ge.e_2

class ValueUpdateListener(
    private val owner: BoardAnimator,
    private val index: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val index = this.index
        val alpha = animator.animatedValue as Int
        owner.fadingCell = e_2(index, alpha)
        owner.boardView.redraw()
    }
}
