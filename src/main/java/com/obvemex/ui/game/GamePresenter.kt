/*
 * Drives the game screen by turning callbacks from the shared GameState object (loading,
 * countdown, start, dice, moves, kills, leaves, result) into calls on the game view and the
 * BoardState it owns. Server seat indices are rotated by getPlayerIndexWRTBoard so that the local
 * player is board index 0, and colours are chosen from that board index. Most view work is wrapped
 * in view.runOnUI. A move animation and a kill animation are coordinated through killerFn,
 * _isMoveAnimRunning and _forceRedraw, so a kill reported during a move is played only after the
 * move finishes. Construction registers the presenter with GameState; onGameStart then fills
 * player data and calls init, which starts the game and turn timers.
 */
package com.obvemex.ui.game

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.CountDownTimer
import android.util.Log
import android.view.animation.LinearInterpolator
import com.obvemex.Application
import com.obvemex.ServiceProvider
import com.obvemex.remote.models.Player
import com.obvemex.remote.models.RankItem
import com.obvemex.remote.models.ScreenState
import com.obvemex.ui.game.board.BoardState
import com.obvemex.ui.game.board.IBoardState
import com.obvemex.ui.game.board.IBoardView
import com.obvemex.ui.game.board.times
import com.obvemex.ui.game.board.PlayerColor
import com.obvemex.ui.game.board.Point
import com.obvemex.utils.SoundCategory
import com.obvemex.utils.SoundService
import com.obvemex.utils.TimerService
import com.obvemex.utils.formatEpoch
import com.obvemex.utils.indexToCoordinates
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class GamePresenter(
    val view: IGameContract.View,
    boardView: IBoardView,
) : IGameContract.Presenter, IGameContract.BoardPresenter {
    /**
     * Pending kill animation built by setKillerFn. When a move animation is running it waits here,
     * and the end callback in movePieceByN invokes it and clears it.
     */
    var killerFn: (() -> Unit)? = null
    val boardState: IBoardState = BoardState(
        view = boardView,
        presenter = this,
        rotationBy = GameState.rotationBy
    )

    private var gameTimer: CountDownTimer? = null
    private var playerTimerAnim: ValueAnimator? = null
    /**
     * Holds what TimerService.schedule returned for the delayed dice display; cancelTimers invokes
     * it along with the other stored timers.
     */
    private var diceValueTimer: (() -> Unit)? = null
    private var tickTockTimer: (() -> Unit)? = null
    private var timeoutSoundTimer: (() -> Unit)? = null
    /**
     * Seat index of the player last focused by focusPlayer; -1 until the first focus. movePieceByN
     * reads this instead of its playerIndex argument.
     */
    private var currPlayer = -1
    /**
     * Local user's token positions as predicted after their own move; checkTimeoutNMovePieceRace
     * compares them with the server's positions.
     */
    private var userPiecesPos = mutableListOf(0, 0, 0, 0)
    /**
     * Reused score buffer indexed by board index; four slots cover the largest table size handled
     * by getPlayerColor.
     */
    private val arrayLen4 = Array<Int>(4) { 0 }
    /**
     * Reused draw buffer of (board coordinate, board player index, token index), sized for 4
     * players × 4 tokens; drawBoard fills only the first size entries.
     */
    private val array4D = Array<Triple<Point<Int>, Int, Int>>(16) { Triple(Point(0, 0), 0, 0) }

    override val isConfirmOnBack: Boolean
        get() = _isConfirmOnBack

    /**
     * True during the countdown and the running game, false while loading and on the result
     * screen.
     */
    private var _isConfirmOnBack = false
    /**
     * Set when the user picks a token and cleared at the end of its move animation, so a second
     * tap cannot send a second move.
     */
    var isPieceClicked = false
    var _isMoveAnimRunning = false
    var _forceRedraw = false
    /**
     * Becomes true once a dice value exists for the turn (after rollDice, or when init restores
     * one); disablePiecesClick sets it back to false.
     */
    private var isPiecesClickable = false

    /**
     * Registers as GameState's presenter and prepares the board before GameState.init runs, so
     * GameState has a presenter to call from the start.
     */
    init {
        GameState.gamePresenter = this
        boardState.initPlayer(GameState.numberOfPlayersInGame)
        drawBoard()
        GameState.init()
    }

    /**
     * Rebuilds the running screen from the current GameState snapshot, so it also works when
     * joining or resuming mid-game.
     */
    override fun init() {
        view.runOnUI {
            drawBoard()
            view.setText(GameState.potSize)

            gameTimer?.cancel()
            playerTimerAnim?.cancel()
            // Example: start 10 000, duration 600 000, now 310 000 gives 300 000 ms left on the
            // game clock.
            val gameTimeLeft =
                GameState.gameStartTime + GameState.gameDuration - System.currentTimeMillis()
            if (Application.d) Log.d("GAME_STATE", "init: gameTimeLeft: $gameTimeLeft")
            gameTimer = object : CountDownTimer(
                gameTimeLeft, 1000
            ) {
                override fun onTick(p0: Long) {
                    view.updateGameTimer(formatEpoch(p0))
                }

                // Only seats from the current turn to the last seat are listed. With 4 players and
                // currentTurn 2, that is seats 2 and 3, excluding any that left.
                override fun onFinish() {
                    // last turn: players names who have not left
                    val resultList = mutableListOf<String>()
                    for (i in GameState.currentTurn until GameState.numberOfPlayersInGame) {
                        if (!GameState.leftPlayers.contains(i)) {
                            resultList.add(GameState.players[i].name)
                        }
                    }
                    ServiceProvider.toast("Last Turn for ${resultList.joinToString(", ")}")
                }
            }.start()

            // A turn lasts 12 000 ms. If the turn started 3 000 ms ago, 9 000 ms remain; a late
            // value is clamped to 0 so the timer starts empty.
            var turnTimeLeft =
                GameState.currentTurnStartTime + 12000L - System.currentTimeMillis()
            if (turnTimeLeft < 0L) turnTimeLeft = 0L
            focusPlayer(turnTimeLeft)

            for (i in 0 until GameState.numberOfPlayersInGame) {
                setSkippedTurns(i, GameState.players[i].turnsSkipped)
            }

            val currTurn: Int = getPlayerIndexWRTBoard(GameState.currentTurn)
            // A nonzero dice value means this turn's roll already happened, so the value and the
            // movable tokens are restored instead of offering the roll again.
            if (GameState.diceValueForCurrentTurn != 0) {
                view.showDiceValue(GameState.diceValueForCurrentTurn, currTurn)
                focusPlayerPieces(GameState.diceValueForCurrentTurn)
                view.hideCurrTurnDice()
                view.enableRollDice(false, currTurn)
                isPiecesClickable = true
            } else {
                view.showDiceValue(6, currTurn)
            }
        }
    }

    override fun setSkippedTurns(player: Int, turnsSkipped: Int) {
        view.runOnUI {
            view.setSkippedTurns(getPlayerColor(getPlayerIndexWRTBoard(player)), turnsSkipped)
        }
    }

    /**
     * Moves focus to the current turn's seat. It recomputes scores, enables the dice only when the
     * board index is 0 (the local user) and starts the turn progress animation.
     */
    override fun focusPlayer(timeLeft: Long) {
        currPlayer = GameState.currentTurn
        val i: Int = getPlayerIndexWRTBoard(currPlayer)
        val playerColor: PlayerColor = getPlayerColor(i)
        val isCurrUser: Boolean = i == 0
        view.runOnUI {
            tickTockTimer?.invoke()
            timeoutSoundTimer?.invoke()
            setScores()
            view.enableRollDice(isCurrUser, i)
            if (isCurrUser) {
                view.showCurrTurnDice()
            } else {
                view.hideCurrTurnDice()
            }
            boardState.unFocusPieces()

            view.showDiceValue(6, i)

            // The start value is the percentage of the turn left. 9 000 ms gives 75, counting down
            // linearly to 0 over 9 000 ms; a full 12 000 ms gives 100.
            val anim = ValueAnimator.ofInt(
                ((timeLeft * 100) / 12000L).toInt(),
                0
            )
            anim.duration = timeLeft
            anim.interpolator = LinearInterpolator()
            anim.addUpdateListener { view.showPlayerTimer(playerColor, it.animatedValue as Int) }
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {}
                override fun onAnimationEnd(p0: Animator) {
                    view.showPlayerTimer(playerColor, 0)
                }

                override fun onAnimationCancel(p0: Animator) {}
                override fun onAnimationRepeat(p0: Animator) {}
            })
            playerTimerAnim = anim
            playerTimerAnim?.start()
            timeoutSoundTimer = SoundService.playTimeoutSounds(
                timeLeft
            )
        }
        // Runs outside runOnUI, so the turn sound starts on the calling thread without waiting for
        // the UI block.
        SoundService.playSound(if (i == 0) SoundCategory.USER_TURN else SoundCategory.OPPONENT_TURN)
    }

    /**
     * Takes a board index, not a seat index. With two players, 0 is green and the other is yellow;
     * otherwise 0 to 2 map to green, red and yellow, and anything else is blue.
     */
    fun getPlayerColor(p: Int): PlayerColor =
        if (GameState.numberOfPlayersInGame == 2)
            (if (p == 0) PlayerColor.GREEN else PlayerColor.YELLOW)
        else when (p) {
            0 -> PlayerColor.GREEN
            1 -> PlayerColor.RED
            2 -> PlayerColor.YELLOW
            else -> PlayerColor.BLUE
        }

    /**
     * Only an opponent's roll starts the rolling animation here, because rollDice already started
     * it for the local user. The value appears 500 ms later.
     */
    override fun showDiceValue(diceValue: Int) {
        val i: Int = getPlayerIndexWRTBoard(GameState.currentTurn)
        if (GameState.currentTurn != GameState.mySeatIndex) view.startDiceRollAnim(i)
        diceValueTimer = TimerService.schedule(500L) {
            view.showDiceValue(diceValue, i)
        }
    }

    /**
     * Focuses the local user's tokens that can move without passing position 56. At 52, a roll of
     * 4 (reaching 56) is allowed and a roll of 5 is not.
     */
    override fun focusPlayerPieces(diceValue: Int) {
        view.runOnUI {
            boardState.focusPieces(
                pieceIndices = GameState.players[GameState.mySeatIndex].tokenPositions
                    .withIndex()
                    .filter { it.value + diceValue <= 56 }
                    .map { it.index }
            )
        }
    }

    override fun endPlayerTimer() {
        view.runOnUI {
            playerTimerAnim?.end()
        }
    }

    /**
     * Builds diceValue+1 board coordinates from the current position to the target, both included.
     * Position 10 with a roll of 3 gives cells 10, 11, 12 and 13.
     */
    override fun movePieceByN(playerIndex: Int, pieceIndex: Int, diceValue: Int) {
        val num = GameState.numberOfPlayersInGame
        val boardPlayerIndex = getPlayerIndexWRTBoard(currPlayer)
        val currPiecePos = GameState.players[currPlayer].tokenPositions[pieceIndex]
        val path = (0..diceValue).map {
            indexToCoordinates(
                currPiecePos + it,
                boardPlayerIndex,
                num
            )
        }

        view.runOnUI {
            // Ending the turn animation fires onAnimationEnd, which sets the timer display to 0.
            playerTimerAnim?.end()
            _isMoveAnimRunning = true
            boardState.movePiece(
                playerIndex = boardPlayerIndex,
                pieceIndex = pieceIndex,
                path = path
            ) {
                isPieceClicked = false
                _isMoveAnimRunning = false
                // Pending redraws and the deferred kill run only after the move finishes, so the
                // moved token is drawn before the captured one is sent back.
                if (_forceRedraw) {
                    _forceRedraw = false
                    drawBoard()
                }
                killerFn?.invoke()
                killerFn = null
                if (GameState.receivedMoveToken) drawBoard()
                // Reaching 56 or beyond counts as arriving home and plays the bonus, coin and home
                // sound effects.
                if (currPiecePos + diceValue >= 56) {
                    boardState.showBonusAnim(boardPlayerIndex)
                    view.showCoinsAnim(getPlayerColor(boardPlayerIndex))
                    SoundService.playSound(SoundCategory.TOKEN_HOME)
                }
            }
        }
    }

    /**
     * Disables the dice, allows token selection and starts the rolling animation before sending
     * the roll, so the UI responds before the server does.
     */
    override fun rollDice() {
        val currTurn = getPlayerIndexWRTBoard(GameState.currentTurn)
        view.enableRollDice(enable = false, currTurn)
        isPiecesClickable = true
        view.hideCurrTurnDice()
        view.startDiceRollAnim(currTurn)
        if (currTurn == 0) {
            view.setTokenAnimVisibility(true)
        }
        GameState.sendRollDice()
    }

    /**
     * The guards require all of these: it is the local user's turn, the move stays within 56,
     * tokens are clickable, and no move is already in progress.
     */
    override fun whichPieceClicked(pieceIndex: Int) {
        if (GameState.currentTurn != GameState.mySeatIndex)
            return

        if (GameState.players[GameState.mySeatIndex].tokenPositions[pieceIndex] + GameState.diceValueForCurrentTurn > 56)
            return

        if (!isPiecesClickable)
            return

        if (isPieceClicked)
            return

        isPieceClicked = true

        boardState.unFocusPieces()
        GameState.sendMoveToken(pieceIndex)

        // toMutableList copies the positions, so the prediction stays fixed while GameState's list
        // changes with server updates.
        userPiecesPos = GameState.players[GameState.mySeatIndex].tokenPositions.toMutableList()
        userPiecesPos[pieceIndex] += GameState.diceValueForCurrentTurn

        movePieceByN(GameState.mySeatIndex, pieceIndex, GameState.diceValueForCurrentTurn)
        view.setTokenAnimVisibility(false)
    }

    override fun onBoardClick() {}
    override fun onPieceClick() {}

    /**
     * Prepares the capture of a token at prevPos: it walks back down to position 0, and the
     * capture effect is placed at the token's cell coordinate × cellWidth, in pixels. The closure
     * runs now unless a move animation is running.
     */
    override fun setKillerFn(playerIndex: Int, pieceIndex: Int, prevPos: Int) {
        val num = GameState.numberOfPlayersInGame
        killerFn = {
            val i = getPlayerIndexWRTBoard(playerIndex)
            val path = (prevPos downTo 0).map {
                indexToCoordinates(
                    it,
                    i,
                    num
                )
            }
            val state = boardState
            val killPos = state.run {
                (
                    indexToCoordinates(
                        prevPos, i,
                        num
                    ) * cellWidth
                )
            }.applyFn { it.roundToInt() }

            view.runOnUI {
                boardState.killPiece(
                    playerIndex = i,
                    pieceIndex = pieceIndex,
                    path = path
                ) {
                    drawBoard()
                }
                view.startKillAnim(
                    x = killPos.x.toInt(),
                    y = killPos.y.toInt(),
                    size = state.cellWidth.roundToInt()
                )
            }
            SoundService.playSound(SoundCategory.KILL)
        }
        if (!_isMoveAnimRunning) {
            killerFn?.invoke()
            killerFn = null
        }
    }

    /**
     * Sends the leave message before stopping timers and closing the screen.
     */
    override fun leaveGame() {
        GameState.sendLeaveTable()
        cancelTimers()
        view.exit(ExitCode.OK, "")
    }

    override fun onPlayerLeave(playerIndex: Int) {
        view.runOnUI {
            view.hidePlayer(
                getPlayerColor(getPlayerIndexWRTBoard(playerIndex))
            )
            setScores()
        }
    }

    /**
     * Stops the game clock and turn animation, invokes every stored timer function and cancels
     * board animations.
     */
    override fun cancelTimers() {
        view.runOnUI {
            gameTimer?.cancel()
            playerTimerAnim?.cancel()
            tickTockTimer?.invoke()
            diceValueTimer?.invoke()
            timeoutSoundTimer?.invoke()
            boardState.cancelAnim()
        }
    }

    override fun exitGameActivity(exitCode: ExitCode, msg: String) {
        cancelTimers()
        view.exit(exitCode, msg)
    }

    override fun onGameLoading() {
        view.updateScreen(ScreenState.Loading)
        _isConfirmOnBack = false
    }

    override fun onGameCountDown(timeLeft: Long) {
        view.updateScreen(ScreenState.CountDown)
        _isConfirmOnBack = true
        view.runOnUI {
            // The countdown runs for timeLeft, the time left to the game's start, so a late join
            // shows only the remainder.
            view.startCounterTimer(timeLeft) {
                // The game clock length is recomputed when the countdown ends, not taken from the
                // countdown's timeLeft.
                onGameStart(GameState.gameStartTime + GameState.gameDuration - System.currentTimeMillis())
            }
        }
    }

    /**
     * Green and yellow are shown for every table; red and blue only for four players. Player data
     * is filled before init redraws and starts the timers.
     */
    override fun onGameStart(timeLeft: Long) {
        view.runOnUI {
            view.updateScreen(ScreenState.Running)
            _isConfirmOnBack = true
            view.showPlayer(PlayerColor.GREEN)
            view.showPlayer(PlayerColor.YELLOW)
            if (GameState.numberOfPlayersInGame == 4) {
                view.showPlayer(PlayerColor.RED)
                view.showPlayer(PlayerColor.BLUE)
            }
            initGamePlayers()
            init()
        }
    }

    override fun initGamePlayers() {
        view.runOnUI {
            for (i in 0 until GameState.numberOfPlayersInGame)
                view.setPlayerData(
                    getPlayerColor(getPlayerIndexWRTBoard(i)),
                    GameState.players[i]
                )
        }
    }

    override fun showCalculateScreen() {
        view.runOnUI {
            view.updateScreen(ScreenState.Calculating)
        }
    }

    /**
     * Ranks are sorted ascending and each item's player is looked up by seat index. The amount
     * shown is the local user's, or 0 if they have no rank item.
     */
    override fun onGameResult(items: List<RankItemState>, players: List<Player>) {
        view.runOnUI {
            cancelTimers()
            view.updateScreen(ScreenState.Result)
            _isConfirmOnBack = false
            view.startGameOverAnim()
            val list = items.sortedBy { it.rank }.map {
                RankItem(
                    player = players[it.seatIndex],
                    score = it.score.toInt(),
                    amount = it.amount,
                    refund = it.refund
                )
            }
            val state = items.firstOrNull { it.seatIndex == GameState.mySeatIndex }
            view.showResult(
                items = list,
                amount = state?.amount ?: 0.0f
            )
        }
        SoundService.playSound(SoundCategory.GAME_OVER)
    }

    /**
     * Skips seats that left and packs the remaining tokens contiguously. With 4 players and one
     * gone, 12 entries are drawn.
     */
    override fun drawBoard() {
        _forceRedraw = false
        view.runOnUI {
            var j = 0
            for (i in 0 until GameState.numberOfPlayersInGame) {
                if (GameState.leftPlayers.contains(i)) continue
                val player = GameState.players[i]
                val k = getPlayerIndexWRTBoard(i)
                (0..3).forEach {
                    array4D[j] = Triple(
                        first = indexToCoordinates(
                            player.tokenPositions[it],
                            k,
                            GameState.numberOfPlayersInGame
                        ),
                        second = k,
                        third = it
                    )
                    ++j
                }
            }
            boardState.drawBoard(
                array = array4D,
                size = 4 * (GameState.numberOfPlayersInGame - GameState.leftPlayers.size)
            )
        }
    }

    /**
     * Scores are stored by board index, so slot 0 always holds the local user's score.
     */
    private fun setScores() {
        for (i in 0 until GameState.numberOfPlayersInGame)
            arrayLen4[getPlayerIndexWRTBoard(i)] = GameState.calculateScore(i)
        boardState.setScores(
            array = arrayLen4,
            size = GameState.numberOfPlayersInGame
        )
    }

    /**
     * Redraws when the server's positions differ from the local prediction, for example predicted
     * [5,0,0,0] against a reported [0,3,0,0].
     */
    override fun checkTimeoutNMovePieceRace(piecesPos: List<Int>) {
        if (userPiecesPos == piecesPos) return
        _forceRedraw = true
        drawBoard()
    }

    override fun disablePiecesClick() {
        isPiecesClickable = false
    }

    override fun isConnectedHandler(isConnected: Boolean) {
        view.showConnectedDialog(!isConnected)
    }

    // Rotates a seat index so that the local player sits at board index 0
    fun getPlayerIndexWRTBoard(i: Int): Int = if (GameState.numberOfPlayersInGame == 0) 0 else
        ((i - GameState.mySeatIndex + GameState.numberOfPlayersInGame)
                % GameState.numberOfPlayersInGame)
}
