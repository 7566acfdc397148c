/*
 * Runs a single-player league game on a board with four sides of four tokens, where only side 0
 * moves and the other twelve pieces sit at saved positions waiting to be captured. Every action is
 * appended to the saved game in ServiceProvider.prefs. init rebuilds the board by replaying those
 * moves against the saved dice map, and start resumes the clock from the saved timestamps. A turn
 * runs rollDice, then whichPieceClicked, then movePieceByN, which grants an extra turn, ends the
 * game or calls startTurn again. A 10-second turn timer hands over to a shared 60-second time
 * bank, and endGame stops both, appends GameOver and posts the move list to the server for rank
 * and score.
 */
package com.obvemex.ui.league

import android.animation.Animator
import android.animation.ValueAnimator
import android.util.Log
import android.view.animation.LinearInterpolator
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.obvemex.BuildConfig
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.remote.models.LeagueGame
import com.obvemex.remote.models.LeagueResultReq
import com.obvemex.remote.models.LeagueResultResp
import com.obvemex.remote.models.MoveType
import com.obvemex.remote.models.PlayerMove
import com.obvemex.ui.game.IGameContract
import com.obvemex.ui.game.board.BoardState
import com.obvemex.ui.game.board.BoardView
import com.obvemex.ui.game.board.IBoardState
import com.obvemex.ui.game.board.IntTimesPointWithFloat
import com.obvemex.ui.game.board.Point
import com.obvemex.utils.LocaleManager
import com.obvemex.utils.SoundCategory
import com.obvemex.utils.SoundService
import com.obvemex.utils.TimerService
import com.obvemex.utils.formatProgress
import com.obvemex.utils.indexToCoordinates
import kotlin.math.roundToInt
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Presenter(override val view: Contract.View,boardView: BoardView, val runningGame:Boolean) :
    Contract.Presenter, IGameContract.BoardPresenter {


    /**
     * True while the next roll should use an extra-turn die. getDiceValue reads it before rollDice
     * clears it, and init leaves it as the last replayed move set it, so a resumed game keeps a
     * pending extra turn.
     */
    var isExtraTurn = false
    /**
     * Tells whichPieceClicked which timer to stop: the time bank when true, the turn countdown
     * otherwise.
     */
    private var inTimeBank = false
    override fun isGameStarted(): Boolean {
        return isGameStarted
    }

    override fun setGameStarted(isGameStarted: Boolean) {
        this.isGameStarted = isGameStarted
    }

    private var isGameStarted = false
    private var isGameFinished = false
    /**
     * Draws and animates the board; positions live in this presenter and are pushed into it
     * through drawBoard.
     */
    private val boardState: IBoardState = BoardState(boardView, this, 0)
    private var  score  = 0
    /**
     * Reused buffer with one entry per token, filled by drawBoard with board coordinates, side and
     * token index.
     */
    private val array4D: Array<Triple<Point<Int>, Int, Int>> = Array(16) { Triple(Point(0, 0), 0, 0) }
    /**
     * Set only between a roll and the tap that picks a token, so taps before a roll or during a
     * move animation are ignored.
     */
    private var isTokenClickEnable: Boolean = false
    /**
     * Must run before start; the die stays disabled here and is enabled by start.
     */
    override fun init() {
        boardState.initPlayer(4)
        boardState.setLeague(true)
        val currLeagueGame = ServiceProvider.prefs.currLeagueGame

        Log.d("TOURNAMENT_Presenter", "init: playerMoves ${currLeagueGame.playerMoves}")
        Log.d("TOURNAMENT_Presenter", "init: timeBankLeft ${currLeagueGame.timeBankLeft}")
        Log.d("TOURNAMENT_Presenter", "init: diceMap ${currLeagueGame.diceMap}")
        Log.d("TOURNAMENT_Presenter", "init: initialPositions $initialPositions")
        Log.d("TOURNAMENT_Presenter", "init: currPositions $currPositions")
        // Sides 1 to 3 take rows 0 to 2 of the saved board map, while side 0 keeps zeros. Both
        // copies start equal, so calculateScore can spot captured pieces.
        for(playerIndex in 1..3){
            for(pieceIndex in 0..3){
                val pos = currLeagueGame.boardMap[playerIndex-1][pieceIndex]
                initialPositions[playerIndex][pieceIndex] = pos
                currPositions[playerIndex][pieceIndex] = pos
            }
        }
        // Replays the saved moves; extra turns take their dice from the end of the dice map
        var counter = 0
        // The first die is read before any move is checked, so the dice map needs at least one
        // value even for a fresh game.
        var tempDiceValue: Int = currLeagueGame.diceMap[counter]
        // Trace: a first move on diceMap[0] that captures sets totalMoves to 37 and the next die
        // to diceMap[36]. If that move is plain, counter becomes 1 and the next die is diceMap[1],
        // the same index getDiceValue computes live (2 moves made minus 1 extra).
        for(playerMove in currLeagueGame.playerMoves){
            if(playerMove.type == MoveType.MoveToken.name){
                // MoveToken entries carry the token index in data; one without it throws here.
                val newPos = currPositions[0][playerMove.data!!] + tempDiceValue
                val killedPiece = isKill(currPositions, newPos)
                when{

                    // This branch is tested before the capture branch, so a replayed move reaching
                    // 56 clears no opponent piece.
                    newPos>=56->{
                        isExtraTurn = true
                        totalMoves++
                        tempDiceValue = currLeagueGame.diceMap[totalMoves-1]
                    }

                    killedPiece!=null->{
                        isExtraTurn = true
                        totalMoves++
                        tempDiceValue = currLeagueGame.diceMap[totalMoves-1]
                        // Zeroing the captured piece lets calculateScore add that piece's starting
                        // position.
                        currPositions[killedPiece.playerIndex][killedPiece.pieceIndex] = 0
                    }
                    else->{
                        isExtraTurn = false
                        counter++
                        tempDiceValue = currLeagueGame.diceMap[counter]
                    }
                }
                // The player's position is written only after isKill has seen the board as it was
                // before this move.
                currPositions[0][playerMove.data] = newPos
            }

        }
        Log.d("TOURNAMENT_Presenter", "init: playerMoves ${currLeagueGame.playerMoves}")
        Log.d("TOURNAMENT_Presenter", "init: timeBankLeft ${currLeagueGame.timeBankLeft}")
        Log.d("TOURNAMENT_Presenter", "init: diceMap ${currLeagueGame.diceMap}")
        Log.d("TOURNAMENT_Presenter", "init: initialPositions $initialPositions")
        Log.d("TOURNAMENT_Presenter", "init: currPositions $currPositions")

        setPieceScore()

        view.enableRollDice(false, 0)
        view.init(Model.getPrizePool(Model.leagueItem!!.winningsDistribution.prize),!runningGame)
        drawBoard()
        // Animates the score from 0 up to the replayed total at 10 ms per point.
        updateScore(10)
        updateMovesLeft()
    }

    /**
     * Labels each position returned by getKillablePosition with that piece's current board index.
     */
    private fun setPieceScore() {
        getKillablePosition(currPositions).forEach {
            boardState.setPieceScore(it.first, it.second, currPositions[it.first][it.second])
        }
    }

    /**
     * Base allowance of 36 token moves, raised by one for each capture or token reaching 56. It
     * also drives dice indexing, since extra-turn dice are read from index 36 upward.
     */
    var totalMoves = 36
    /**
     * Counts only MoveToken entries, so GameStart and end markers use up no moves.
     */
    fun getMovesMade() = ServiceProvider.prefs.currLeagueGame.playerMoves.filter { it.type == MoveType.MoveToken.name }.size

    /**
     * Starting cells of each side's pieces, fixed once init has run; row 0 stays zero.
     */
    private val initialPositions: List<MutableList<Int>> = listOf(
        mutableListOf(0, 0, 0, 0),
        mutableListOf(0, 0, 0, 0),
        mutableListOf(0, 0, 0, 0),
        mutableListOf(0, 0, 0, 0),
    )
    /**
     * Live cells per side and token. Row 0 is the player, rows 1 to 3 are opponents, and a
     * captured opponent is set to 0.
     */
    private val currPositions: List<MutableList<Int>> = listOf(
        mutableListOf(0, 0, 0, 0),
        mutableListOf(0, 0, 0, 0),
        mutableListOf(0, 0, 0, 0),
        mutableListOf(0, 0, 0, 0),
    )

    /**
     * Stops the running turn countdown and its sounds. It is an empty lambda until startTurn first
     * runs, so endGame can call it at any time.
     */
    var turnTimer: ()->Unit = {}
    /**
     * Stops the time bank ticker and its sounds; empty until startTimeBank runs.
     */
    private var timeBankTimer: ()->Unit = {}
    override fun start() {
        isGameStarted = true
        val currLeagueGame = ServiceProvider.prefs.currLeagueGame
        val now = System.currentTimeMillis()
        // With no moves the game is fresh: the bank is filled to 60 s and GameStart is saved
        // before the first turn, so a later restart has a timestamp to measure from.
        if(currLeagueGame.playerMoves.isEmpty()){
            currLeagueGame.startTime = now
            currLeagueGame.timeBankLeft = 60000L
            ServiceProvider.prefs.currLeagueGame = currLeagueGame
            addMove(MoveType.GameStart)
            startTurn(10000L)
        }else{
            val lastPlayerMove = currLeagueGame.playerMoves.last()
            // Any other last move, such as GameOver, leaves the game idle with no timer started.
            if(lastPlayerMove.type == MoveType.GameStart.name ||lastPlayerMove.type == MoveType.MoveToken.name ){
                // A negative value is how far the last turn overran its 10-second window, less
                // what the running bank had already saved. That overrun is charged to the time
                // bank. For example, a last move 14 s ago gives -4000, and a 60000 ms bank drops
                // to 56000.
                val isTurnTimeLeft = maxOf(lastPlayerMove.timestamp +10000L, currLeagueGame.timeBankChargedAt) - now
                // Time is still left in the turn, so only the remainder is resumed; for example, a
                // move 3 s ago gives a 7000 ms turn.
                if(isTurnTimeLeft >0){
                    startTurn(isTurnTimeLeft)
                }else{
                    // The bank covers the overrun: it is deducted and saved, and the player rolls
                    // straight into the time bank instead of a fresh turn.
                    if(currLeagueGame.timeBankLeft + isTurnTimeLeft>0){
                        currLeagueGame.timeBankLeft = currLeagueGame.timeBankLeft+isTurnTimeLeft
                        ServiceProvider.prefs.currLeagueGame = currLeagueGame
                        diceValue = 6
                        showPlayerDiceValue()
                        view.enableRollDice(true, 0)
                        startTimeBank()
                    }else{
                        Firebase.analytics.logEvent("endLeagueGame"){
                            param("from","timeNotLeft")
                        }
                        endGame()
                    }
                }
            }
        }

    }


    /**
     * Charges the bank by the wall-clock time between ticks, not a fixed 100 ms. Each tick saves
     * timeBankLeft and timeBankChargedAt, so start can resume from the exact amount after a
     * restart.
     */
    fun startTimeBank(){
        if(isGameFinished){
            return
        }
        inTimeBank = true
        view.showTimeBank(true)
        // Keeps the timeout path from running twice, since the recurring ticker stops only when
        // endGame calls timeBankTimer.
        var done = false
        var startNow = System.currentTimeMillis()
        val currLeagueGame = ServiceProvider.prefs.currLeagueGame
        val timeLeft = currLeagueGame.timeBankLeft
        val animCancel =  TimerService.scheduleRecurring(100){
            val currLeagueGame = ServiceProvider.prefs.currLeagueGame
            if (currLeagueGame.timeBankLeft<=0 && !done) {
                done = true
                addMove(MoveType.TimedOut)
                Firebase.analytics.logEvent("endLeagueGame"){
                    param("from","timeBank")
                }
                endGame()
            } else {
                // Progress is drawn against the full 60000 ms bank.
                view.setTimeBank(formatProgress(currLeagueGame.timeBankLeft.toInt(), 60000))
                val now = System.currentTimeMillis()
                currLeagueGame.timeBankLeft -= now - startNow
                currLeagueGame.timeBankChargedAt = now
                startNow = now
                ServiceProvider.prefs.currLeagueGame = currLeagueGame
            }
        }
        val soundCancel = SoundService.playTimeoutSounds(timeLeft)
        timeBankTimer = {
            animCancel()
            soundCancel()
        }
    }

    /**
     * Counts ticks, not wall-clock time: each 100 ms tick subtracts 100 from turnTime, so a 7000
     * ms turn needs 70 ticks to reach the time bank.
     */
    fun startTurn(initTurnTime:Long){
        if(isGameFinished){
            return
        }
        // The shown die is reset to 6 before the roll button is enabled.
        diceValue = 6
        inTimeBank = false
        showPlayerDiceValue()
        view.vibrate()
        SoundService.playSound(SoundCategory.USER_TURN)
        view.enableRollDice(true, 0)



        var turnTime = initTurnTime
        var done = false
        val animCancel =   TimerService.scheduleRecurring(100){
            // At zero the time bank takes over, then turnTimer stops this countdown and its
            // sounds; done blocks a second hand-over.
            if (turnTime<=0 && !done) {
                done = true
                view.showTurnTimer(0)
                startTimeBank()
                turnTimer()
            } else {
                view.showTurnTimer(formatProgress(turnTime.toInt(), 10000))
                turnTime-=100
            }
        }
        val soundCancel = SoundService.playTimeoutSounds(turnTime)
        turnTimer = {
            animCancel()
            soundCancel()
        }

    }

    /**
     * Guarded by isGameFinished, so however many callers reach it (timeouts, leaving, no movable
     * token, moves used up), it runs once.
     */
    fun endGame(){
        if(isGameFinished){
            return
        }
        isGameFinished = true
        // Both timers are stopped; one that never started is still the empty lambda.
        timeBankTimer()
        turnTimer()
        // addMove drops this GameOver if one is already saved.
        addMove(MoveType.GameOver)
        view.enableRollDice(false, 0)
        view.hideGame()
        view.showLoader()
        val currLeagueGame = ServiceProvider.prefs.currLeagueGame
        // Sends the user id, app version code, tournament and registration ids and the full move
        // list; the response supplies rank and score.
        ServiceProvider.retrofit.singlePlayerResult(ServiceProvider.prefs.userId,BuildConfig.VERSION_CODE,LeagueResultReq(currLeagueGame.tournamentId,currLeagueGame.registrationId,currLeagueGame.playerMoves)).enqueue(object: Callback<LeagueResultResp>{
            override fun onResponse(call: Call<LeagueResultResp>, response: Response<LeagueResultResp>) {
                // Retrofit gives a null body for non-2xx responses, which take the error branch
                // below.
                response.body()?.let { leagueResultResp ->
                    if (!leagueResultResp.status) {
                        Firebase.analytics.logEvent("leagueGame") {
                            param("type", "resultFail")
                            param("reason", leagueResultResp.reason)
                            val history = Gson().toJson(currLeagueGame.playerMoves)
                            param("gameHistory", history)
                        }
                        ServiceProvider.toast(leagueResultResp.reason)
                    }
                    // The saved game is cleared once a body arrives, even when status is false. On
                    // failure or a null body it stays saved, ending with GameOver, and start then
                    // schedules nothing.
                    ServiceProvider.prefs.currLeagueGame = LeagueGame()
                    // Both callbacks show the same result, so the result screen appears whichever
                    // of them runs.
                    Model.userRegistration = Promise({
                        view.hideLoader()
                        view.showResult(leagueResultResp.rank,leagueResultResp.score)
                    },{
                        view.hideLoader()
                        view.showResult(leagueResultResp.rank,leagueResultResp.score)
                    })
                } ?: run {
                    ServiceProvider.toast(LocaleManager.getString(R.string.generic_error))
                    view.hideLoader()
                    view.exitGame()
                }
            }
            override fun onFailure(call: Call<LeagueResultResp>, t: Throwable) {
                ServiceProvider.toast(LocaleManager.getString(R.string.generic_error))
                view.hideLoader()
                view.exitGame()
            }
        })
    }

    /**
     * LeftGame is saved before endGame appends GameOver; addMove accepts GameOver after LeftGame.
     */
    override fun leaveGame() {
        addMove(MoveType.LeftGame)
        Firebase.analytics.logEvent("endLeagueGame"){
            param("from","leaveGame")
        }
        endGame()
    }
    /**
     * The duration is points gained times stepLength ms, so a 4-point move at 150 takes 600 ms;
     * onAnimationEnd writes the final value.
     */
    private fun updateScore(stepLength:Long) {
        val prevScore = score
        val currScore  = calculateScore()
        score = currScore
        val animator = ValueAnimator.ofInt(prevScore,currScore)
        animator.duration = (currScore-prevScore)*stepLength
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { animation ->
            view.showScore(animation.animatedValue as Int)
        }
        animator.addListener(object:Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }
            override fun onAnimationRepeat(animation: Animator) {
            }
            override fun onAnimationEnd(animation: Animator) {
                view.showScore(currScore)
            }
        })

        animator.start()

    }

    /**
     * For example, totalMoves 37 with 10 MoveToken entries shows 27.
     */
    fun updateMovesLeft() {
        view.showMovesLeft(totalMoves - getMovesMade())
    }

    /**
     * The roll button is disabled first, so a second tap cannot roll again. getDiceValue reads
     * isExtraTurn before it is reset, and pieces become tappable only after the 500 ms delay.
     */
    override fun rollDice() {
        view.enableRollDice(false, 0)
        view.startDiceRollAnim()
        diceValue = getDiceValue()
        isExtraTurn = false
        Log.d("TOURNAMENT_Presenter", "rollDice: $currPositions")
        Firebase.analytics.logEvent("leagueGame"){
            param("type","rollDice")
        }
        TimerService.schedule(500){
            showPlayerDiceValue()
            focusPlayerPieces()
        }

    }


    /**
     * A regular roll uses moves made minus extra turns granted (totalMoves - 36), so 5 moves with
     * one extra gives index 4. An extra roll uses totalMoves - 1, so the first extra reads 36 and
     * the second 37.
     */
    private fun getDiceValue():Int{
        val index = if(isExtraTurn)  totalMoves - 1
        else  getMovesMade() - (totalMoves-36)
        return ServiceProvider.prefs.currLeagueGame.diceMap[index].also {
            Log.d("TOURNAMENT_Presenter", "getDiceValue: $it")
        }
    }

    private fun showPlayerDiceValue(){
        view.showDiceValue(diceValue, 0)
    }

    /**
     * Ignores taps while pieces are not focused and any token that would pass 56. The move is
     * recorded with its die before the timer stops and the animation starts.
     */
    override fun whichPieceClicked(pieceIndex: Int) {
        if (!isTokenClickEnable) return
        if(currPositions[0][pieceIndex] + diceValue > 56) return
        Firebase.analytics.logEvent("leagueGame"){
            param("type","moveToken")
        }
        addMove(MoveType.MoveToken,pieceIndex,diceValue)
        if(inTimeBank){
            timeBankTimer()
            view.showTimeBank(false)
        }else{
            turnTimer()
        }
        unfocusPlayerPieces()
        movePieceByN(pieceIndex)
    }

    private var diceValue = 6
    /**
     * Reads the saved game, appends one timestamped move and writes it back, so every move is
     * saved as it happens. Only the terminal moves GameOver, TimedOut and LeftGame are checked.
     */
    private fun addMove(moveType: MoveType, pieceIndex: Int?=null, diceValue:Int?=null){
        Log.d("TOURNAMENT_Presenter", "addMove: move-${moveType.name} piece-$pieceIndex dice-$diceValue")
        val currLeagueGame = ServiceProvider.prefs.currLeagueGame
        if(MoveType.GameOver == moveType ||  MoveType.TimedOut == moveType || MoveType.LeftGame == moveType ){
            // A terminal move with no history gets a GameStart inserted first, so the sent list
            // still opens with it.
            if(currLeagueGame.playerMoves.isEmpty()){
                Firebase.analytics.logEvent("invalidLeagueGameState"){
                    param("details","empty player moves")
                    param("addMove",moveType.name)
                }
                currLeagueGame.playerMoves.add(PlayerMove(MoveType.GameStart.name,System.currentTimeMillis(),null))
            }else{
                val lastMoveType = MoveType.valueOf(currLeagueGame.playerMoves.last().type)
                when(lastMoveType){
                    // After GameOver nothing more is saved.
                    MoveType.GameOver->{
                        Firebase.analytics.logEvent("invalidLeagueGameState"){
                            param("details","multiple game over")
                        }
                        return
                    }
                    MoveType.LeftGame, MoveType.TimedOut ->{

                        // Only one of TimedOut and LeftGame is kept; a GameOver after either still
                        // falls through and is appended.
                        if(MoveType.TimedOut == moveType || MoveType.LeftGame == moveType){
                            Firebase.analytics.logEvent("raceConditionLeagueGameState"){
                                param("details","should be either left game or timedout")
                                param("addMove",moveType.name)
                                param("lastMove",lastMoveType.name)
                            }
                            return
                        }
                    }
                    else -> {

                    }
                }

            }
        }
        currLeagueGame.playerMoves.add(PlayerMove(moveType.name,System.currentTimeMillis(),pieceIndex,diceValue))
        ServiceProvider.prefs.currLeagueGame = currLeagueGame
    }

    override fun onBoardClick(){

    }

    override fun onPieceClick(){
        // Toggles the labels set by setPieceScore, then redraws so they show or hide.
        boardState.showPieceScore = !boardState.showPieceScore
        drawBoard()
    }

    /**
     * Fills array4D side by side, tokens 0 to 3 each, turning every track index into board
     * coordinates for that side.
     */
    override fun drawBoard() {
        var counter = 0
        for ((i, pieces) in currPositions.withIndex().take(4)) {
            val playerIndex = getPlayerIndexWRTBoard(i)
            for ((k, index) in pieces.withIndex().take(4)) {
                val ans = indexToCoordinates(index, playerIndex, 4)
                array4D[counter] = Triple(ans, playerIndex, k)
                counter++
            }
        }
        boardState.drawBoard(array4D, 16)
    }

    private fun focusPlayerPieces() {
        isTokenClickEnable = true
        Log.d("TOURNAMENT_Presenter", "focusPlayerPieces: $currPositions")
        // Only tokens whose move would land at 56 or less are offered. With none, no move is made
        // and the die is not offered again: the game is over.
        val movable = currPositions[0].mapIndexed{index,p->index to p}.filter { it.second + diceValue <= 56 }.map { it.first }
        boardState.focusPieces(movable)
        if (movable.isEmpty()) endGame()
    }


    private fun unfocusPlayerPieces() {
        isTokenClickEnable = false
        boardState.unFocusPieces()
    }



    /**
     * Runs after the capturing move's animation. It zeroes the piece, and the rescore adds its
     * starting position; the piece then walks back from its cell down to 0.
     */
    fun killAnim(playerIndex: Int, pieceIndex: Int){
        val curr = currPositions[playerIndex][pieceIndex]
        currPositions[playerIndex][pieceIndex] = 0
        boardState.setPieceScore(playerIndex,pieceIndex,0)
        updateScore(100)
        val playerIndexWRTBoard = getPlayerIndexWRTBoard(playerIndex)
        val path = (curr downTo 0).map { indexToCoordinates(it, playerIndexWRTBoard, 4) }
        // Grid coordinates times cellWidth give the pixel spot for the capture effect.
        val killPos = IntTimesPointWithFloat(indexToCoordinates(curr, playerIndexWRTBoard, 4), boardState.cellWidth).applyFn {it.roundToInt()}
        // No moves-left check follows a capture: totalMoves was just raised, so the next turn
        // starts directly.
        boardState.killPiece(playerIndexWRTBoard,pieceIndex,path){
            view.showExtraTurn()
            drawBoard()
            startTurn(10000L)
        }
        view.startKillAnim(killPos.x,killPos.y,boardState.cellWidth.roundToInt())
        SoundService.playSound(SoundCategory.KILL)
    }
    /**
     * The path holds diceValue + 1 cells starting at the current one, so a 4 from cell 10 walks 10
     * to 14.
     */
    private fun movePieceByN(pieceIndex: Int) {
        val playerIndexWRTBoard = getPlayerIndexWRTBoard(0)
        val currPiecePos = currPositions[0][pieceIndex]
        val newTokenPosition = diceValue + currPiecePos
        val killedPiece = isKill(currPositions, newTokenPosition)
        currPositions[0][pieceIndex] = newTokenPosition
        val path = (0..diceValue).map { indexToCoordinates(currPiecePos + it, playerIndexWRTBoard, 4) }
        updateScore(150)
        updateMovesLeft()
        boardState.movePiece(playerIndexWRTBoard, pieceIndex, path) {
            // A capture grants the extra turn and hands control to killAnim, which starts the next
            // turn.
            if(killedPiece!=null){
                isExtraTurn = true
                totalMoves++
                updateMovesLeft()
                killAnim(killedPiece.playerIndex,killedPiece.pieceIndex)
            }else{
                // 56 is the last cell, since whichPieceClicked rejects anything past it; reaching
                // it adds a move and an extra turn.
                if(newTokenPosition>=56){
                    totalMoves++
                    isExtraTurn = true
                    updateMovesLeft()
                    view.showExtraTurn()
                    view.showHomeAnim()
                    SoundService.playSound(SoundCategory.TOKEN_HOME)
                }
                // Because totalMoves was raised above, a token reaching 56 on the last allowed
                // move still leaves one more turn.
                if(getMovesMade()>=totalMoves){
                    Firebase.analytics.logEvent("endLeagueGame"){
                        param("from","movesLeft")
                    }
                    endGame()
                }else{
                    drawBoard()
                    startTurn(10000L)
                }

            }

        }
    }

    /**
     * For sides 0 to 3 this returns the side unchanged.
     */
    private fun getPlayerIndexWRTBoard(i:Int): Int {
        return (i + 4) % 4
    }

    /**
     * The score is the sum of the player's token positions plus the starting position of each
     * opponent piece no longer where it started. For example, tokens at 10, 0, 5, 0 and one
     * captured piece that started at 20 give 35.
     */
    private fun calculateScore():Int{
        var score = currPositions[0].sum()
        for(playerIndex in 1..3){
            for(pieceIndex in 0..3){
                if(initialPositions[playerIndex][pieceIndex]!=currPositions[playerIndex][pieceIndex]){
                    score+=initialPositions[playerIndex][pieceIndex]
                }
            }
        }
        Log.d("TOURNAMENT_Presenter", "calculateScore: $score")
        return score
    }


}
