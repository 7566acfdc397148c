/*
 * Runs a two-colour board game screen by turning the shared GameState and incoming game events
 * into view and board updates. The constructor registers this presenter in GameState, sets up the
 * board, and uses the stored start epoch to choose one of three paths: a countdown, a fresh start,
 * or resuming an extrapolated saved game. A turn flows from focusPlayer to rollDice, then
 * showDiceValue and focusPlayerPieces, then whichPieceClicked and movePieceByN. setKillerFn holds
 * a capture back in killerFn until the running move animation ends. Running timers and sounds are
 * kept as lambdas so that cancelTimers can stop them together.
 */
package com.obvemex.ui.bot

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.CountDownTimer
import android.view.animation.LinearInterpolator
import com.obvemex.ServiceProvider
import com.obvemex.remote.models.Player
import com.obvemex.remote.models.RankItem
import com.obvemex.remote.models.ScreenState
import com.obvemex.ui.game.ExitCode
import com.obvemex.ui.game.IGameContract
import com.obvemex.ui.game.RankItemState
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
import kotlin.math.roundToInt

class Presenter(private val view: IGameContract.View, boardView: IBoardView) : IGameContract.Presenter,
    IGameContract.BoardPresenter {
    /**
     * Set when the local player picks a token and cleared by that move's completion callback, so a
     * second pick is ignored until then.
     */
    var isPieceClicked: Boolean = false
    /**
     * Pending capture animation stored by setKillerFn; the move completion callback runs it once
     * and then clears it.
     */
    var killerFn: (() -> Unit)? = null
    /**
     * True from the start of a movePieceByN animation until its completion callback; setKillerFn
     * reads it to decide whether to run the capture now or defer it.
     */
    private var _isMoveAnimRunning = false
    /**
     * Read at the end of a move animation to trigger an extra redraw; drawBoard resets it.
     */
    private var _forceRedraw = false
    private var _isConfirmOnBack = false
    private val boardState: IBoardState = BoardState(boardView, this, 0)
    /**
     * Indexed by board position, not by seat; setScores fills only the first numberOfPlayersInGame
     * slots.
     */
    private val scores: Array<Int> = Array(4) { 0 }
    private var isPiecesClickable = false
    /**
     * Sixteen slots, four players times four tokens, each holding the token's board coordinate,
     * its board player index and its token index; drawBoard fills the first numberOfPlayersInGame
     * * 4.
     */
    private val boardPieces: Array<Triple<Point<Int>, Int, Int>> =
        Array(16) { Triple(Point(0, 0), 0, 0) }
    override val isConfirmOnBack: Boolean
        get() = _isConfirmOnBack
    /**
     * The local player's token positions as predicted after the local player's own move;
     * checkTimeoutNMovePieceRace compares them with positions reported later.
     */
    private var userPiecesPos = mutableListOf(0, 0, 0, 0)
    private var gameTimer: CountDownTimer? = null
    private var playerTimerAnim: ValueAnimator? = null
    private var tickTockTimer: (() -> Unit)? = null
    /**
     * Stopper returned by TimerService.schedule for the delayed dice face; cancelTimers invokes
     * it.
     */
    private var diceValueTimer: (() -> Unit)? = null
    private var timeoutSoundTimer: (() -> Unit)? = null

    init {
        GameState.gamePresenter = this
        boardState.initPlayer(GameState.numberOfPlayersInGame)
        drawBoard()

        // Picks the path from the start epoch: 5000 ms before it gives a 5000 ms countdown, within
        // 10 s after it starts play with the remaining game time, and later than that resumes the
        // saved game.
        if(System.currentTimeMillis() < ServiceProvider.prefs.firstGameStartEpoch) {
            onGameCountDown(ServiceProvider.prefs.firstGameStartEpoch - System.currentTimeMillis())
        } else if(System.currentTimeMillis() < ServiceProvider.prefs.firstGameStartEpoch + 10000) {
            onGameStart(ServiceProvider.prefs.firstGameStartEpoch + GameState.gameDuration - System.currentTimeMillis())
        } else {
            // The saved game is extrapolated before starting; the skipped-turn markers for seats 0
            // and 1 come from playerState, and the !! throws if it is null.
            GameState.extrapolateSavedGame()
            onGameStart(0)
            setSkippedTurns(0, GameState.playerState!![0].turnsSkipped)
            setSkippedTurns(1, GameState.playerState!![1].turnsSkipped)
        }

    }

    /**
     * Rebuilds the running screen: board, pot, game clock and skipped-turn markers. If a roll
     * already exists for the current turn, it also restores the state between rolling and moving.
     */
    override fun init() {
        view.runOnUI {
            drawBoard()
            view.setText(GameState.potSize)

            // Cancelling first keeps a repeated init from leaving two clocks or two turn
            // animations running.
            gameTimer?.cancel()
            playerTimerAnim?.cancel()

            // Remaining time is start epoch plus game duration minus now; for example, start 0,
            // duration 600000 and now 540000 give 60000 ms, which ticks once a second.
            var gameTimeLeft = (ServiceProvider.prefs.firstGameStartEpoch
                    + GameState.gameDuration - System.currentTimeMillis())
            gameTimer = object : CountDownTimer(gameTimeLeft, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    view.updateGameTimer(formatEpoch(millisUntilFinished))
                }

                override fun onFinish() {
                    // Collects the names of the seats from currentTurn up to the last seat for the
                    // final-turn toast.
                    val turnsOfNotJoinedPlayers = mutableListOf<String>().apply {
                        val start = GameState.currentTurn
                        val end = GameState.numberOfPlayersInGame
                        for (i in start until end) {
                            val p = GameState.players[i]
                            add(p.name)
                        }
                    };
                    ServiceProvider.toast("Last Turn for ${turnsOfNotJoinedPlayers.joinToString(", ")}")
                }
            }
            gameTimer?.start()

            for (i in 0 until GameState.numberOfPlayersInGame) {
                setSkippedTurns(i, GameState.players[i].turnsSkipped)
            }

            val currTurn = getPlayerIndexWRTBoard(GameState.currentTurn)
            // A nonzero dice value means the current turn has already rolled, so the dice is
            // shown, the movable pieces are focused and rolling is disabled; 0 leaves the idle
            // face 6.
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
     * Moves focus to the seat whose turn it is: stops the earlier timeout sounds, refreshes the
     * scores, enables the dice only for the local player, and starts a countdown ring for timeLeft
     * ms.
     */
    override fun focusPlayer(timeLeft: Long) {
        val i = getPlayerIndexWRTBoard(GameState.currentTurn)
        val playerColor = getPlayerColor(i)
        val isCurrUser = i == 0
        view.runOnUI {
            tickTockTimer?.invoke()
            timeoutSoundTimer?.invoke()
            setScores()
            view.enableRollDice(isCurrUser, i)
            if (isCurrUser) view.showCurrTurnDice() else view.hideCurrTurnDice()
            boardState.unFocusPieces()
            view.showDiceValue(6, i)
            // The ring starts at the percentage of the turn left; 15000 ms of a 30000 ms timeout
            // starts at 50 and runs linearly to 0. Multiplying before dividing keeps integer
            // precision.
            playerTimerAnim = ValueAnimator.ofInt(((timeLeft * 100) / (GameState.turnTimeout)).toInt(), 0)
            playerTimerAnim?.apply {
                duration = timeLeft
                interpolator = LinearInterpolator()
                addUpdateListener {
                    view.showPlayerTimer(playerColor, it.animatedValue as Int)
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        // endPlayerTimer and movePieceByN call end(), which fires this listener,
                        // so the ring drops to 0 when a turn stops early.
                        view.showPlayerTimer(playerColor, 0)
                    }

                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                })
                start()
            }
            timeoutSoundTimer = SoundService.playTimeoutSounds(timeLeft)
        }

        // Played right away, outside the UI-thread block.
        SoundService.playSound(if (i == 0) SoundCategory.USER_TURN else SoundCategory.OPPONENT_TURN)
    }

    /**
     * Board position 0 (the local player) is green; every other position is yellow.
     */
    fun getPlayerColor(index: Int) = if(index == 0) PlayerColor.GREEN else PlayerColor.YELLOW

    override fun showDiceValue(diceValue: Int) {
        val i = getPlayerIndexWRTBoard(GameState.currentTurn)
        // The local player's roll animation was already started in rollDice, so only opponents
        // start it here; the face appears after 500 ms.
        if(GameState.currentTurn != GameState.mySeatIndex) view.startDiceRollAnim(i)
        diceValueTimer = TimerService.schedule(500) {
            view.showDiceValue(diceValue, i)
        }
    }

    /**
     * Focuses tokens that would not pass 56; positions [0, 52, 55, 10] with a roll of 3 focus
     * indices 0, 1 and 3, because 55 + 3 = 58 is too far.
     */
    override fun focusPlayerPieces(diceValue: Int) {
        view.runOnUI {
            GameState.players[GameState.currentTurn].tokenPositions
                .mapIndexed { index, pos -> Pair(index, pos) }
                .filter{ it.second + diceValue <= 56 }
                .map { it.first }
                .apply {
                    boardState.focusPieces(this)
                }
        }
    }

    /**
     * Uses end() rather than cancel() so the end listener resets the ring.
     */
    override fun endPlayerTimer() {
        view.runOnUI {
            playerTimerAnim?.end()
        }
    }

    override fun movePieceByN(
        playerIndex: Int,
        pieceIndex: Int,
        diceValue: Int
    ) {
        val num = GameState.numberOfPlayersInGame
        val i = getPlayerIndexWRTBoard(playerIndex)
        val currPiecePos = GameState.players[playerIndex].tokenPositions[pieceIndex]
        // The path includes the starting cell: position 10 with a roll of 3 maps indices 10 to 13,
        // four cells, through indexToCoordinates for this board position and player count.
        val path = (0..diceValue).map { indexToCoordinates(currPiecePos + it, i, num) }
        view.runOnUI {
            playerTimerAnim?.end()

            _isMoveAnimRunning = true
            boardState.movePiece(i, pieceIndex, path) {
                isPieceClicked = false
                _isMoveAnimRunning = false
                // Order matters: a pending forced redraw first, then the deferred capture, then a
                // redraw of the final positions.
                if (_forceRedraw) {
                    _forceRedraw = false
                    drawBoard()
                }
                killerFn?.invoke()
                killerFn = null

                drawBoard()
                // Reaching 56 or more plays the home bonus, the coins animation and the home
                // sound.
                if (currPiecePos + diceValue >= 56) {
                    boardState.showBonusAnim(i)
                    view.showCoinsAnim(getPlayerColor(i))
                    SoundService.playSound(SoundCategory.TOKEN_HOME)
                }
            }
        }
    }

    override fun rollDice() {
        val currTurn = getPlayerIndexWRTBoard(GameState.currentTurn)
        view.enableRollDice(false, currTurn)
        // Clicks are enabled before the dice value arrives; whichPieceClicked still checks the
        // current dice value against 56.
        isPiecesClickable = true
        view.hideCurrTurnDice()
        view.startDiceRollAnim(currTurn)

        // The token hint is shown only on the local player's turn while all four of their tokens
        // are still at 0.
        val showTokenAnimVisibility = (
                currTurn == 0 && GameState.players[0].tokenPositions.all { it == 0 })
        view.setTokenAnimVisibility(showTokenAnimVisibility)

        GameState.sendRollDice()
    }

    override fun whichPieceClicked(pieceIndex: Int) {
        // A click is ignored when it is not the local player's turn, when the move would pass 56,
        // when clicks are disabled, or when a piece is already picked.
        if (GameState.currentTurn != GameState.mySeatIndex)
            return
        if(GameState.players[GameState.mySeatIndex].tokenPositions[pieceIndex] + GameState.diceValueForCurrentTurn > 56)
            return
        if (!isPiecesClickable)
            return
        if (isPieceClicked)
            return
        isPieceClicked = true
        isPiecesClickable = false
        boardState.unFocusPieces()

        // Stores the expected result before sending, for the later comparison in
        // checkTimeoutNMovePieceRace.
        userPiecesPos = GameState.players[GameState.mySeatIndex].tokenPositions.toMutableList()
        userPiecesPos[pieceIndex] += GameState.diceValueForCurrentTurn
        // Animates locally right away and sends the move at the same time.
        movePieceByN(GameState.mySeatIndex, pieceIndex, GameState.diceValueForCurrentTurn)
        GameState.sendMoveToken(pieceIndex)
        view.setTokenAnimVisibility(false)
    }

    override fun onBoardClick() {}

    override fun onPieceClick() {}

    /**
     * Builds the animation that sends a captured token back along its track, from prevPos down to
     * 0.
     */
    override fun setKillerFn(
        playerIndex: Int,
        pieceIndex: Int,
        prevPos: Int
    ) {
        val num = GameState.numberOfPlayersInGame

        // Walks every cell back to 0; for example, prevPos 5 gives the six cells 5, 4, 3, 2, 1, 0.
        val fn: () -> Unit = {
            val i = getPlayerIndexWRTBoard(playerIndex)
            val path = (prevPos downTo 0).map { indexToCoordinates(it, i, num) }
            val cellWidth = boardState.cellWidth
            val killPos = (
                    indexToCoordinates(prevPos, i, num) * cellWidth)
                    .applyFn { it.roundToInt() }

            view.runOnUI {
                boardState.killPiece(i, pieceIndex, path) {
                    drawBoard()
                }
                view.startKillAnim(killPos.x, killPos.y, boardState.cellWidth.roundToInt())
            }

            SoundService.playSound(SoundCategory.KILL)
        }

        killerFn = fn

        // While a move animation runs, the kill is run once the move finishes
        if(!_isMoveAnimRunning) {
            fn()
            killerFn = null
        }
    }

    override fun leaveGame() {
        GameState.sendLeaveTable()
        cancelTimers()
    }

    override fun onPlayerLeave(playerIndex: Int) {
        view.runOnUI {
            view.hidePlayer(getPlayerColor(getPlayerIndexWRTBoard(playerIndex)))
            setScores()
        }
    }

    /**
     * Every stop runs on the UI thread: the game clock, the turn ring, the stored timer and sound
     * stoppers, and the board animations.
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

    /**
     * Back needs confirmation only during the countdown and while running; loading and results
     * clear the flag.
     */
    override fun onGameLoading() {
        view.updateScreen(ScreenState.Loading)
        _isConfirmOnBack = false
    }

    override fun onGameCountDown(timeLeft: Long) {
        view.updateScreen(ScreenState.CountDown)
        _isConfirmOnBack = true

        view.runOnUI {
            // When the countdown ends, the game starts with the remaining game time, the turn
            // timer starts, and the current seat gets a full turnTimeout.
            view.startCounterTimer(timeLeft) {
                onGameStart(ServiceProvider.prefs.firstGameStartEpoch + GameState.gameDuration - System.currentTimeMillis())
                GameState.startPlayerTimer()
                focusPlayer(GameState.turnTimeout)
            }
        }
    }

    override fun onGameStart(timeLeft: Long) {
        view.runOnUI {
            view.updateScreen(ScreenState.Running)
            _isConfirmOnBack = true

            // Exactly two players are shown, matching the two colours from getPlayerColor.
            view.showPlayer(PlayerColor.GREEN)
            view.showPlayer(PlayerColor.YELLOW)

            // Player data is set before init redraws the board and restarts the timers.
            initGamePlayers()
            init()
        }
    }

    override fun initGamePlayers() {
        view.runOnUI {
            for (i in 0 until GameState.numberOfPlayersInGame) {
                view.setPlayerData(
                    getPlayerColor(getPlayerIndexWRTBoard(i)), GameState.players[i]
                )
            }
        }
    }
    override fun showCalculateScreen() {
        view.runOnUI {
            view.updateScreen(ScreenState.Calculating)
        }
    }

    /**
     * Ranks the results ascending by rank, takes each player from players by seatIndex, and shows
     * the local player's amount, or 0 when no item has the local seat.
     */
    override fun onGameResult(items: List<RankItemState>, players: List<Player>) {
        view.runOnUI {
            cancelTimers()
            ServiceProvider.prefs.setOnboardStep(2)
            view.updateScreen(ScreenState.Result)
            _isConfirmOnBack = false

            view.startGameOverAnim()

            val rankedItems = items.sortedBy { it.rank }.map {
                RankItem(
                    players[it.seatIndex],
                    it.score.toInt(),
                    it.amount,
                    it.refund
                )
            }
            val myRankItem = items.firstOrNull { it.seatIndex == GameState.mySeatIndex }
            view.showResult(rankedItems, myRankItem?.amount ?: 0.0f)
        }
        SoundService.playSound(SoundCategory.GAME_OVER)
    }

    /**
     * Rebuilds boardPieces seat by seat, with j running from 0 to numberOfPlayersInGame * 4 - 1,
     * and draws only that many entries.
     */
    override fun drawBoard() {
        _forceRedraw = false
        view.runOnUI {
            var j=0
            for(i in 0 until GameState.numberOfPlayersInGame) {
                val p = GameState.players[i]
                val li = getPlayerIndexWRTBoard(i)
                for(k in 0 until 4) {
                    boardPieces[j] = Triple(
                        indexToCoordinates(p.tokenPositions[k], li, GameState.numberOfPlayersInGame),
                        li,
                        k
                    )
                    j++
                }
            }
            boardState.drawBoard(boardPieces, GameState.numberOfPlayersInGame * 4)
        }
    }

    /**
     * Stores each seat's score at its board position, so the local player's score is always in
     * slot 0.
     */
    private fun setScores() {
        for (i in 0 until GameState.numberOfPlayersInGame) {
            scores[getPlayerIndexWRTBoard(i)] = GameState.calculateScore(i)
        }
        boardState.setScores(scores, GameState.numberOfPlayersInGame)
    }

    /**
     * Compares the predicted positions with the given list element by element; any difference
     * forces a full redraw from GameState.
     */
    override fun checkTimeoutNMovePieceRace(piecesPos: List<Int>) {
        if (userPiecesPos != piecesPos) {
            _forceRedraw = true
            drawBoard()
        }
    }

    /**
     * Blocks clicks at once; the unfocus and the hint removal run on the UI thread.
     */
    override fun disablePiecesClick() {
        isPiecesClickable = false
        view.runOnUI {
            boardState.unFocusPieces()
            view.setTokenAnimVisibility(false)
        }
    }

    override fun isConnectedHandler(isConnected: Boolean) {
        view.showConnectedDialog(!isConnected)
    }

    // Seat index shifted so that the local player is always at board position 0
    fun getPlayerIndexWRTBoard(index: Int) =
        (index - GameState.mySeatIndex + GameState.numberOfPlayersInGame) % GameState.numberOfPlayersInGame
}
