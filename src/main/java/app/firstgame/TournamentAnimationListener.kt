/*
 * Forwards each frame of a ValueAnimator to a UI target chosen by mode: a board view's player
 * timer, or a countdown label with a progress ring. Target and extra are untyped, so the caller
 * must pair them to match the mode, or the casts throw ClassCastException.
 */
package app.firstgame

import android.animation.ValueAnimator
import android.widget.TextView
import com.obvemex.ui.game.board.PlayerColor
import app.ludo.core.AppUtils
import com.obvemex.ui.game.IGameContract.View as BotView
import com.google.android.material.progressindicator.CircularProgressIndicator

// Modes 0 and 1 animate a player's color on the board; any other mode drives a countdown text and progress ring.
class TournamentAnimationListener(val target:Any,val extra:Any,val mode:Int): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode){
            0->{
                val botView = target as BotView
                val playerColor = extra as PlayerColor
                // The animator must produce Int values, such as one built with
                // ValueAnimator.ofInt, or this cast fails.
                botView.showPlayerTimer(playerColor, animation.animatedValue as Int)
            }
            1->{
                val botView = target as BotView
                val playerColor = extra as PlayerColor
                botView.showPlayerTimer(playerColor, animation.animatedValue as Int)
            }
            else->{
                val tv = target as TextView
                val pb = extra as CircularProgressIndicator
                val animatedValue = animation.animatedValue as Int
                // Integer division drops the fraction, so 4999 shows as 4.
                tv.text = (animatedValue/1000).toString()
                pb.progress = AppUtils.percentOf(animatedValue, 5000)
            }
        }
    }
}
