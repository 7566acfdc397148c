/*
 * Forwards each frame of a ValueAnimator to one target, picked by the integer type fixed at
 * construction. ref must be the object that branch expects, because every branch casts it without
 * checking. Types 0 to 5 drive a progress indicator, two countdown timers, a point callback, a
 * home screen and a tournament presenter. Any other type treats ref as a TournamentActivity and
 * animates an alpha.
 */
package app.auth

import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.obvemex.ui.bot.BotActivity
import com.obvemex.ui.game.GameActivity
import com.obvemex.ui.home.HomeActivity
import com.obvemex.ui.league.TournamentActivity
import app.leaderboard.TournamentPresenter
import com.obvemex.ui.game.board.Point

class AnimationUpdateHandler(val ref: Any, val type: Int) : AnimatorUpdateListener {
    override fun onAnimationUpdate(anim: ValueAnimator) {
        when (type) {
            0 -> {
                val indicator: CircularProgressIndicator =
                    ref as CircularProgressIndicator;
                indicator.progress = anim.animatedValue as Int
            }

            1 -> {
                val activity = ref as BotActivity;
                val progress = anim.animatedValue as Int;
                // The value is read as milliseconds. For example, 45000 shows 45 seconds and sets
                // progress to 450, which is tenths of a second.
                val seconds = progress / 1000;
                activity.countdownText?.text = seconds.toString();
                activity.timerProgress?.progress = (progress / 100);
            }

            2 -> {
                val activity = ref as GameActivity;
                val progress = anim.animatedValue as Int;
                val seconds = progress / 1000;
                activity.timerView?.text = seconds.toString();
                activity.timerProgress?.progress = (progress / 100);
            }

            3 -> {
                // Type 3 needs a Float animator. Its value becomes the y of a point whose x is
                // always 0.
                @Suppress("UNCHECKED_CAST") val renderer = ref as (Point<Float>) -> Unit;
                renderer(Point(0f, anim.animatedValue as Float))
            }

            4 -> {
                val activity = ref as HomeActivity;
                val animatedValue = anim.animatedValue as Int;
                activity.applyAnimatedValue(animatedValue);
            }

            5 -> {
                val presenter = ref as TournamentPresenter;
                presenter.view.onFaceSelected(anim.animatedValue as Int)
            }

            else -> {
                val activity = ref as TournamentActivity;
                // This branch casts the value to Float, whereas types 0, 1, 2, 4 and 5 cast it to
                // Int.
                activity.extraMove.alpha = anim.animatedValue as Float
            }
        }
    }
}
