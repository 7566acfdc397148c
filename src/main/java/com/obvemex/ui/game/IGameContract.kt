package com.obvemex.ui.game

import com.obvemex.remote.models.Player
import com.obvemex.remote.models.RankItem
import com.obvemex.remote.models.ScreenState
import com.obvemex.ui.game.board.PlayerColor

/**
 * Contract between the game screen and its presenters.
 */
interface IGameContract {
    interface View {
        fun exit(
            exitCode: ExitCode,
            msg: String
        )

        fun showCoinsAnim(color: PlayerColor)
        fun showPlayer(color: PlayerColor)
        fun hidePlayer(color: PlayerColor)
        fun setPlayerData(
            color: PlayerColor,
            data: Player
        )
/**
 * Takes the pot size for display.
 */
public fun setText(potSize: Float)
        fun setTokenAnimVisibility(isShow: Boolean)
        fun updateGameTimer(timeLeft: String)
        /**
         * cb runs when the countdown that starts at startTime ends.
         */
        fun startCounterTimer(
            startTime: Long,
            cb: () -> Unit
        )

        fun showConnectedDialog(isShow: Boolean)
        fun showPlayerTimer(
            color: PlayerColor,
            timeLeft: Int
        )

        fun enableRollDice(
            enable: Boolean,
            i: Int
        )

        fun startGameOverAnim()
        fun showResult(
            items: List<RankItem>,
            amount: Float
        )

        fun startDiceRollAnim(color: Int)

        fun startKillAnim(
            x: Int,
            y: Int,
            size: Int
        )

        fun updateScreen(screen: ScreenState)

        fun showCurrTurnDice()

        /**
         * Runs fn on the UI thread, for presenter code called from timers or sockets.
         */
        fun runOnUI(fn: () -> Unit)

        fun showDiceValue(
            value: Int,
            color: Int
        )

        fun hideCurrTurnDice()
        fun setSkippedTurns(
            color: PlayerColor,
            num: Int
        )
    }

    /**
     * Game logic driven by server events and timers; focusPlayer is given TURN_TIMEOUT on each
     * turn switch.
     */
    interface Presenter {
        fun onGameStart(timeLeft: Long)
        fun onGameCountDown(timeLeft: Long)
        fun isConnectedHandler(isConnected: Boolean)
        fun exitGameActivity(
            exitCode: ExitCode,
            msg: String
        )

        fun leaveGame()
        fun cancelTimers()
        fun init()
        fun onGameLoading()
        fun onPlayerLeave(playerIndex: Int)
        fun initGamePlayers()
        fun disablePiecesClick()
        fun focusPlayerPieces(diceValue: Int)
        fun showDiceValue(diceValue: Int)
        fun movePieceByN(
            playerIndex: Int,
            pieceIndex: Int,
            diceValue: Int
        )

        /**
         * piecesPos holds piece positions as sent by the server, to be set against local state
         * after a timeout.
         */
        fun checkTimeoutNMovePieceRace(piecesPos: List<Int>)
        fun showCalculateScreen()
        fun setSkippedTurns(
            player: Int,
            turnsSkipped: Int
        )

        fun onGameResult(
            items: List<RankItemState>,
            players: List<Player>
        )

        val isConfirmOnBack: Boolean
        fun rollDice()
        fun drawBoard()
        /**
         * prevPos is the piece's position before the move, used for the kill.
         */
        fun setKillerFn(
            playerIndex: Int,
            pieceIndex: Int,
            prevPos: Int
        )

        fun focusPlayer(timeLeft: Long)
        fun endPlayerTimer()

    }

    /**
     * Handles taps on the board and its pieces.
     */
    interface BoardPresenter {
        fun whichPieceClicked(pieceIndex: Int)
        fun onBoardClick()
        fun onPieceClick()
    }
}
