/*
 * Runs a scripted two-player board-game tutorial in which each step advances only when the learner
 * does the expected action. proceed moves step along stepsOrder. The Move, Kill and Home steps
 * call diceSetup; rollDice then fixes the dice value and, after timers, focuses the movable
 * tokens, and whichPieceClicked accepts only the scripted token. movePieceByN animates the move,
 * and the callback it passes runs kill, home or proceed, so each step chains to the next. step,
 * diceValue, isTokenClickEnable and the players' tokenPositions are the shared state, and
 * drawBoard rebuilds the board and scores from tokenPositions.
 */
package com.obvemex.ui.tutorial

import com.obvemex.R
import com.obvemex.ui.game.IGameContract
import com.obvemex.ui.game.board.BoardState
import com.obvemex.ui.game.board.BoardView
import com.obvemex.ui.game.board.IBoardState
import com.obvemex.ui.game.board.times
import com.obvemex.ui.game.board.PlayerColor
import com.obvemex.ui.game.board.Point
import com.obvemex.utils.SoundCategory
import com.obvemex.utils.SoundService
import com.obvemex.utils.TimerService
import com.obvemex.utils.indexToCoordinates
import kotlin.math.roundToInt

class Presenter(private val view: Contract.View, boardView: BoardView): Contract.Presenter, IGameContract.BoardPresenter {
    private val numberOfPlayersInGame = 2
    /**
     * Always empty here, so drawBoard skips no player.
     */
    private val leftPlayers = listOf<Int>()
    internal val players = listOf(
        Player("You", R.drawable.avtar1, mutableListOf(0,0,0,0)),
        Player("Guide", R.drawable.avtar1, mutableListOf(0,0,0,0)),
    )

    /**
     * One slot per token for up to four players, holding board point, board color index and token
     * number; drawBoard fills only the first 4 × players entries.
     */
    private val array4D = Array(16) {Triple(Point(0,0), 0, 0)}
    private val boardState: IBoardState

    private val scoresArr = arrayOf(0, 0)

    init {
        boardState = BoardState(boardView, this, 0)
        boardState.initPlayer(numberOfPlayersInGame)

        view.showPlayer(PlayerColor.GREEN)
        view.showPlayer(PlayerColor.YELLOW)

        drawBoard()

        view.runOnUI {
            for (player in 0 until numberOfPlayersInGame) {
                view.setPlayerData(getPlayerColor(getPlayerIndexWRTBoard(player)), this@Presenter.players[player])
            }
        }

    }

    override fun rollDice() {
        view.hideOverlay()
        view.enableRollDice(false, 0)
        view.startDiceRollAnim(0)

        // The tutorial uses fixed dice values for each step
        diceValue = when (step) {
            Step.Move -> 5
            Step.Kill -> 2
            Step.Home -> 4
            else -> 6
        }

        // The value is shown after DICE_ROLL_DURATION; pieces are focused and the step's highlight
        // appears DICE_VALUE_DELAY later, at 1000 + 500.
        TimerService.schedule(DICE_ROLL_DURATION) { showPlayerDiceValue() }

        TimerService.schedule(DICE_ROLL_DURATION + DICE_VALUE_DELAY) {
            focusPlayerPieces()

            when (step) {
                Step.Move -> view.showOverlay(HighlightLocation.Token, null)
                Step.Kill -> view.showOverlay(HighlightLocation.Kill, null)
                Step.Home -> view.showOverlay(HighlightLocation.Home, null)
                else -> {}
            }
        }
    }

    private var diceValue: Int = 6

    private fun showPlayerDiceValue() {
        view.showDiceValue(diceValue, 0)
    }

    internal var isTokenClickEnable = false
    private fun focusPlayerPieces() {
        isTokenClickEnable = true

        // A token is focused only if it stays within 56: at the Home step the token on 52 with a 4
        // reaches exactly 56 and stays movable, but with a 6 it would be left out.
        val movablePieces = players[0].tokenPositions.mapIndexed { index, value -> index to value }
            .filter { (_, value) -> value + diceValue <= 56 }
            .map { (index, _) -> index }

        boardState.focusPieces(movablePieces)
    }

    private fun unfocusPlayerPieces() {
        isTokenClickEnable = false
        boardState.unFocusPieces()
    }

    /**
     * Only index 0 maps to green; any other index yields yellow.
     */
    private fun getPlayerColor(p: Int): PlayerColor = if (p == PLAYER_GREEN) PlayerColor.GREEN else PlayerColor.YELLOW

    // A token that reached the end counts double
    private fun getPlayerScore(p: Int): Int =
        players[p].tokenPositions.fold(0) { acc, tokenPosition ->
            acc + tokenPosition + if (tokenPosition == 56) 56 else 0
        }

    /**
     * Scores come from getPlayerScore, e.g. positions 0, 30, 34, 56 after the Home step give
     * 0+30+34+56+56 = 176.
     */
    override fun drawBoard() {
        view.runOnUI {
            var cIndex = 0
            for (player in (0 until numberOfPlayersInGame)) {
                if (leftPlayers.contains(player)) continue

                val pl = players[player]
                val colorIndex = getPlayerIndexWRTBoard(player)

                for (i in 0..3) {
                    // cIndex runs 0–3 for player 0 and 4–7 for player 1, so each player's tokens
                    // form one contiguous block.
                    array4D[cIndex] = Triple(indexToCoordinates(pl.tokenPositions[i], colorIndex, numberOfPlayersInGame), colorIndex, i)
                    cIndex++
                }

                scoresArr[player] = getPlayerScore(player)
            }

            // With two players and none left, the count passed is (2 − 0) × 4 = 8.
            boardState.drawBoard(array4D, (numberOfPlayersInGame - leftPlayers.size) * 4)
            boardState.setScores(scoresArr, numberOfPlayersInGame)
        }
    }

    override fun whichPieceClicked(pieceIndex: Int) {
        val tokenOrder = 0

       // Each step accepts one fixed token: 0 for Move, 1 for Kill, 3 for Home; clicks during any
       // other step are ignored.
       when (step) {
           Step.Move -> if (pieceIndex != tokenOrder) return
           Step.Kill -> if (pieceIndex != tokenOrder + 1) return
           Step.Home -> if (pieceIndex != tokenOrder + 3) return
           else -> return
       }

        // pieces can only be moved after the dice has been rolled
        if (!isTokenClickEnable) return

        view.hideOverlay()
        // Also sets isTokenClickEnable to false, so a second click cannot start another move.
        unfocusPlayerPieces()
        movePieceByN(0, pieceIndex, diceValue)
        // The stored position advances only after movePieceByN has read the old one, so the path
        // starts where the token stood, and drawBoard in its callback sees the new position.
        players[0].tokenPositions[pieceIndex] = players[0].tokenPositions[pieceIndex] + diceValue
    }

    override fun onBoardClick() { }

    override fun onPieceClick()  { }

    private fun movePieceByN(playerIndex: Int, pieceIndex: Int, diceValue: Int) {
        val playerCount = numberOfPlayersInGame
        val colorIndex = getPlayerIndexWRTBoard(playerIndex)
        val currPiecePos = players[playerIndex].tokenPositions[pieceIndex]
        // The path includes the start cell: a roll of 5 from 0 gives six points, indices 0 to 5.
        val path = (0..diceValue).map { i -> indexToCoordinates(currPiecePos + i, colorIndex, playerCount) }

        view.runOnUI {
            boardState.movePiece(colorIndex, pieceIndex, path) {
                isTokenClickEnable = false
                drawBoard()

                // Kill and Home run their own animations and then call proceed; other steps
                // advance at once.
                when (step) {
                    Step.Kill -> kill()
                    Step.Home -> home(colorIndex)
                    else -> proceed()
                }
            }
        }
    }

    /**
     * Takes a board color index, not a player index.
     */
    internal fun home(i: Int) {
        boardState.showBonusAnim(i)

        view.showCoinsAnim(getPlayerColor(i))

        SoundService.playSound(SoundCategory.TOKEN_HOME)

        drawBoard()
        proceed()
    }

    internal fun kill() {
        // The guide's first token is the fixed capture target.
        val killed = 1
        val killedPos = 0
        val prevPos = players[killed].tokenPositions[killedPos]

        val colorIndex = getPlayerIndexWRTBoard(killed)
        // The captured token walks back to its start: from 4 after the Kill setup, the path is 4,
        // 3, 2, 1, 0.
        val path = (prevPos downTo 0).map { i -> indexToCoordinates(i, colorIndex, numberOfPlayersInGame) }

        val cellWidth = boardState.cellWidth

        // Cell coordinates are scaled by cellWidth and rounded to position the kill animation.
        val killPos = (indexToCoordinates(prevPos, colorIndex, numberOfPlayersInGame) * cellWidth).applyFn { it.roundToInt() }

        view.runOnUI {
            boardState.killPiece(colorIndex, killedPos, path) {
                // The model is reset only in the callback given to killPiece, and drawBoard then
                // redraws from it.
                players[killed].tokenPositions[killedPos] = 0
                drawBoard()

                proceed()
            }

            view.startKillAnim(killPos.x, killPos.y, cellWidth.roundToInt())
        }

        SoundService.playSound(SoundCategory.KILL)
    }

    private fun diceSetup() {
        // Shows a 6 before each roll; rollDice replaces it with the step's fixed value.
        diceValue = 6

        showPlayerDiceValue()

        view.enableRollDice(true, 0)

        val location = HighlightLocation.Dice
        var msg: DiceMsg? = when (step) {
            Step.Move -> DiceMsg.Move
            Step.Kill -> DiceMsg.Kill
            Step.Home -> DiceMsg.Home
            else -> DiceMsg.Move
        }

        view.showOverlay(location, msg)
    }

    internal var step: Step = Step.Init
    /**
     * Differs from the enum's declaration order: Score follows Move, and Timer sits between Kill
     * and Home.
     */
    private val stepsOrder = listOf(Step.Init, Step.Move, Step.Score, Step.Kill, Step.Timer, Step.Home, Step.Final)
    override fun proceed() {
        val index = stepsOrder.indexOf(step)
        val newIndex = index + 1

        // Past the end the step stays Final, so another call shows the finish dialog again.
        step = if (newIndex < stepsOrder.size) stepsOrder[newIndex] else Step.Final

        when (step) {
            Step.Move -> {
                diceSetup()
            }
            Step.Kill -> {
                // Sets a fixed layout for the Kill and Home steps; the token at 52 is the one that
                // later reaches 56.
                players[0].tokenPositions = mutableListOf(0, 28, 34, 52)
                players[1].tokenPositions = mutableListOf(4, 14, 23, 32)

                drawBoard()

                diceSetup()
            }
            Step.Home -> {
                diceSetup()
            }
            // Nothing in this class advances from Timer or Score; proceed must be called again to
            // leave them.
            Step.Timer -> view.showOverlay(HighlightLocation.Timer, null)
            Step.Score -> view.showOverlay(HighlightLocation.Score, null)
            Step.Final -> {
                view.hideOverlay()
                view.showFinishDialog()
            }
            else -> {}
        }
    }

    private var mySeatIndex = 0

    private fun getPlayerIndexWRTBoard(p: Int): Int {
        val pIndex = p - mySeatIndex
        // Adding the player count before % keeps the result non-negative; with mySeatIndex 0 the
        // mapping is identity, e.g. (1 − 0 + 2) % 2 = 1.
        return (pIndex + numberOfPlayersInGame) % numberOfPlayersInGame
    }
}
