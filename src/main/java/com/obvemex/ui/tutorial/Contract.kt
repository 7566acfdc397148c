/*
 * Splits the tutorial into a presenter and a view: the presenter exposes board, dice and step
 * actions, and the view renders players, overlays, dice values and animations when asked.
 */
package com.obvemex.ui.tutorial

import com.obvemex.ui.game.board.PlayerColor

interface Contract {

    interface Presenter {
        fun drawBoard()
        fun rollDice()
        fun proceed()
    }

    interface View {
        fun runOnUI(fn:() -> Unit)
        fun showPlayer(playerColor: PlayerColor)
        fun hidePlayer(playerColor: PlayerColor)
        fun setPlayerData(playerColor: PlayerColor, player: Player)
        fun hideOverlay()
        /**
         * The diceMsg parameter is nullable, so an overlay can highlight a location without any
         * dice message.
         */
        fun showOverlay(location: HighlightLocation, diceMsg: DiceMsg?)
        fun showFinishDialog()
        fun enableRollDice(enable: Boolean, value : Int)
        fun showDiceValue(value: Int, color: Int)
        fun startDiceRollAnim(color: Int)
        fun startKillAnim(x: Int, y: Int, size: Int)
        fun showCoinsAnim(playerColor: PlayerColor)

    }
}
