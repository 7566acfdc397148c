/*
 * Runs a two-seat dice race in one shared object, with seat 0 as the user and seat 1 as a local
 * bot, each moving four tokens along a path from 0 to 56. register gets the seats from the server,
 * sets the start time and table id in prefs, then initPlayerState builds the players and downloads
 * their avatars. During play, nextTurn either arms the user's timeout or schedules playBot and
 * then botMovePiece; moves from both seats go through processMove, which checks isKill and
 * schedules the following turn. Each roll, move, timeout and leave is appended to a timestamped
 * event history in prefs along with the token state, so after a restart isSavedGameOver and
 * extrapolateSavedGame can replay the turns that timed out meanwhile. onGameEnd posts the seats
 * and the history to the server and runs its callback on failure and on any response.
 */
package com.obvemex.ui.bot

import com.google.firebase.storage.FirebaseStorage
import com.obvemex.BuildConfig
import com.obvemex.ServiceProvider
import com.obvemex.remote.models.FirstGamePlayer
import com.obvemex.remote.models.FirstGameRegisterResponse
import com.obvemex.remote.models.FirstGameResultRequest
import com.obvemex.remote.models.FirstGameResultResponse
import com.obvemex.remote.models.GameHistoryItem
import com.obvemex.remote.models.Player
import com.obvemex.remote.models.Tournament
import com.obvemex.ui.game.ExitCode
import com.obvemex.ui.game.IGameContract
import com.obvemex.ui.game.IsKillClass
import com.obvemex.ui.game.RankItemState
import com.obvemex.utils.TimerService
import java.util.Timer
import java.util.TimerTask
import kotlin.random.Random
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Request code used when starting a bot game
 */
const val BOT_GAME_REQUEST_CODE = 1101
/**
 * Animation delays
 */
const val ANIM_DURATION_MOVE = 900L
/**
 * The literal 500 ms and 900 ms waits in sendRollDice and processMove equal these two values, but
 * those calls use the literals, not these constants.
 */
const val ANIM_DURATION_DICE = 500L

/**
 * Countdown time
 */
const val ANIM_DURATION_COUNTDOWN = 10000L

/**
 * Game Over animation
 */
const val ANIM_DURATION_GAMEOVER = 1000L

/**
 * Sending the piece back from where it came
 */
const val ANIM_DURATION_KILL = 100L

object GameState {
    /**
     * Code below also indexes seats 0 and 1 directly, so seat 0 is the user whatever this value
     * holds.
     */
    val mySeatIndex = 0
    /**
     * From this value isKill picks a gap of 26 cells between the two seats' start cells, and the
     * turn and replay loops wrap with it.
     */
    val numberOfPlayersInGame = 2

    var potSize = 30.0f
    /**
     * 420000 ms, that is 7 minutes, counted from firstGameStartEpoch in prefs; isGameOver,
     * isSavedGameOver and extrapolateSavedGame compare the clock against it.
     */
    var gameDuration = 420000L
    var registrationWindow = 15000L
    /**
     * The user's turn timer and the replay loops both step by this 12000 ms.
     */
    var turnTimeout = 12000L
    var registrationFee = 15.0f

    /**
     * register reads registrationTimeLeft from this with a non-null assertion unless
     * timerDipBelowZero is set, so it must be assigned before register runs in that case.
     */
    var firstGame: Tournament? = null
    var firstGameJoined = false

    // game state
    var currentTurn: Int = 0
    /**
     * Two empty placeholders until initPlayerState or testRegister replaces them; processMove
     * changes their token positions in place.
     */
    var players: List<Player> = listOf(Player(), Player())
    /**
     * Per-seat counters (sixCounter, turnsSkipped, left) and positions that onGameEnd sends to the
     * server; most methods use it with !!, so register, restoreState or testRegister must set it
     * before play.
     */
    var playerState: List<FirstGamePlayer>? = null

    var gamePresenter: IGameContract.Presenter? = null

    // timers
    private var switchTimer: Timer? = null
    /**
     * True only while the register request is outstanding; both callbacks reset it.
     */
    var inRegisterRequest = false
    /**
     * When true, register adds no remaining registration time, so the start epoch becomes now plus
     * 10 s.
     */
    var timerDipBelowZero = false

    /**
     * Set by sendRollDice, playBot or, after a restart, parsed from the history; processMove,
     * isKill and selectBotPiece all read it, so it must hold the roll of the seat that is moving.
     */
    var diceValueForCurrentTurn = 0
    /**
     * Copies potSize once when the object is created; later changes to potSize do not reach
     * gamePrize.
     */
    var gamePrize = potSize
    /**
     * Set by onGameEnd and cleared by register; callbacks already queued on TimerService check it
     * in nextTurn, playBot and botMovePiece and return early.
     */
    var gameOver = false

    /**
     * Reads the whole list from prefs, appends the event with the current time and writes it back,
     * then saves token state, so every logged event also persists positions. Events read
     * "Kind-seat" or "Kind-seat-value", which the replay methods match by prefix.
     */
    fun addEventHistory(event: String) {
        val eventHistory = ServiceProvider.prefs.firstGameEventHistory.toMutableList()
        eventHistory.add(GameHistoryItem(event, System.currentTimeMillis()))
        ServiceProvider.prefs.firstGameEventHistory = eventHistory
        saveState()
    }

    /** Clears the event history in shared prefs */
    internal fun clearEventHistory() {
        ServiceProvider.prefs.firstGameEventHistory = emptyList()
    }

    /** Saves game state to disk */
    internal fun saveState() {
        // Returns early for null or empty; past this point indexes 0 and 1 are read, so two
        // entries are needed.
        if (playerState.isNullOrEmpty()) {
            return
        }
        // Syncs positions from players into playerState before writing it to prefs.
        playerState!![0].tokenPositions = players[0].tokenPositions
        playerState!![1].tokenPositions = players[1].tokenPositions
        ServiceProvider.prefs.firstGamePlayerState = playerState!!
    }

    /** Retrieves game state from disk */
    fun restoreState() {
        // Resumes only while a result is pending, a flag set by register and cleared by onGameEnd;
        // otherwise nothing is restored.
        if (!ServiceProvider.prefs.firstGameResultPending) {
            return
        }
        playerState = ServiceProvider.prefs.firstGamePlayerState
        players[0].tokenPositions = playerState!![0].tokenPositions
        players[1].tokenPositions = playerState!![1].tokenPositions
    }


    /**
     * The user's roll, from 1 to 6 because the upper bound of nextInt is exclusive; after 500 ms
     * the presenter highlights the movable pieces, so the dice value shows first.
     */
    fun sendRollDice() {
        diceValueForCurrentTurn = Random.nextInt(1, 7)

        if (diceValueForCurrentTurn == 6) {
            // Counts consecutive sixes; processMove grants an extra turn on a six only while this
            // is below 3, so on the third six in a row the extra turn is not given.
            playerState!![mySeatIndex].sixCounter += 1
        }

        addEventHistory("RollDice-0-$diceValueForCurrentTurn")

        gamePresenter?.showDiceValue(diceValueForCurrentTurn)
        TimerService.schedule(500) {
            gamePresenter?.focusPlayerPieces(diceValueForCurrentTurn)
        }
    }

    /**
     * Cancels the user's timeout first so it cannot count a skip for a turn already played;
     * processMove only schedules the follow-up, so the move is logged before the turn changes.
     */
    fun sendMoveToken(tokenNumber: Int) {
        switchTimer?.cancel()

        processMove(tokenNumber)
        addEventHistory("MoveToken-0-$tokenNumber")
    }

    /**
     * Stops only the presenter's timers and the user's switchTimer; callbacks queued on
     * TimerService still fire, which is why the gameOver checks exist.
     */
    private fun cancelTimers() {
        gamePresenter?.cancelTimers()
        switchTimer?.cancel()
        switchTimer = null
    }

    private fun selectBotPiece(): Int {
        // -1 when every token would pass 56: the bot then has nothing to move.
        if (players[currentTurn].tokenPositions.all { it + diceValueForCurrentTurn > 56 }) {
            return -1
        }
        // Draws at random until a token fits; the check above guarantees one exists. Example:
        // positions [55, 50, 56, 10] and a roll of 3 give 58, 53, 59, 13, so only tokens 1 and 3
        // can be picked.
        var tokenNumber = Random.nextInt(4)
        while (players[currentTurn].tokenPositions[tokenNumber] + diceValueForCurrentTurn > 56) {
            tokenNumber = Random.nextInt(4)
        }
        return tokenNumber
    }

    /**
     * timeout reaches only the presenter's focusPlayer; startPlayerTimer always arms the full
     * turnTimeout.
     */
    fun nextTurn(switchTurn: Boolean, timeout: Long = turnTimeout) {
        if (gameOver) {
            return
        }
        if (switchTurn) {
            // With two seats the turn alternates 0, 1, 0.
            currentTurn = (currentTurn + 1) % numberOfPlayersInGame
        }

        gamePresenter?.focusPlayer(timeout)

        if (currentTurn == 0) {
            startPlayerTimer()
        } else {
            // The bot waits from 750 to 2499 ms before rolling.
            val delay = Random.nextLong(750, 2500)
            TimerService.schedule(delay) { playBot() }
        }
    }

    /**
     * Replaces any earlier timer. The task runs on the java.util.Timer thread, so its presenter
     * calls and nextTurn run off the thread that armed it.
     */
    fun startPlayerTimer() {
        switchTimer?.cancel()

        switchTimer = Timer()
        val context = this
        val switchTurnTask = object : TimerTask() {
            override fun run() {
                // Each expiry counts a skipped turn; with fewer than 3 the turn passes to the bot,
                // and at 3 the game ends and exits with TIMEOUT once the server replies, for
                // example when the count goes from 2 to 3.
                playerState!![0].turnsSkipped += 1

                gamePresenter?.setSkippedTurns(0, playerState!![0].turnsSkipped)
                gamePresenter?.disablePiecesClick()

                if (playerState!![0].turnsSkipped < 3) {
                    context.nextTurn(true)
                } else {
                    gamePresenter?.onGameLoading()
                    onGameEnd {
                        gamePresenter?.exitGameActivity(ExitCode.TIMEOUT, "")
                    }
                }
                // This "TurnTimeout-0" entry is what the replay methods look for to place the last
                // seat-0 timeout.
                addEventHistory("TurnTimeout-0")
            }
        }
        // schedule switch turn task after timer timeout completes
        switchTimer!!.schedule(switchTurnTask, turnTimeout)
    }

    /**
     * Same steps as the user's roll for seat 1, then the bot waits from 1250 to 2999 ms, the
     * random delay plus 500 ms, before moving.
     */
    private fun playBot() {
        if (gameOver) {
            return
        }
        diceValueForCurrentTurn = Random.nextInt(1, 7)

        if (diceValueForCurrentTurn == 6) {
            playerState!![1].sixCounter += 1
        }

        addEventHistory("RollDice-1-$diceValueForCurrentTurn")

        gamePresenter?.showDiceValue(diceValueForCurrentTurn)

        val moveInTolerance = 500
        val delay = Random.nextLong(750, 2500)
        TimerService.schedule(delay + moveInTolerance) { botMovePiece() }
    }

    /**
     * When no token fits, the turn passes with no MoveToken event; otherwise the presenter
     * animates the bot's piece before processMove updates the position.
     */
    private fun botMovePiece() {
        if (gameOver) {
            return
        }
        val tokenNumberToMove = selectBotPiece()
        if (tokenNumberToMove < 0) {
            nextTurn(true)
            return
        }
        gamePresenter?.movePieceByN(currentTurn, tokenNumberToMove, diceValueForCurrentTurn);
        processMove(tokenNumberToMove)
        addEventHistory("MoveToken-1-$tokenNumberToMove")
    }

    /**
     * Marks the user as having left and exits with OK once the result call finishes, on success or
     * failure.
     */
    fun sendLeaveTable() {
        playerState!![mySeatIndex].left = true
        addEventHistory("LeaveTable-0")

        gamePresenter?.onGameLoading()
        onGameEnd {
            gamePresenter?.exitGameActivity(ExitCode.OK, "")
        }
    }

    /**
     * Timers are cancelled and gameOver is set first so no queued turn acts after this point;
     * clearing the pending flag stops restoreState from resuming, and "GameOver" is logged before
     * the history is read into the request.
     */
    fun onGameEnd(cb: () -> Unit) {
        cancelTimers()
        gameOver = true
        ServiceProvider.prefs.firstGameResultPending = false
        addEventHistory("GameOver")

// get latest player state and store in variable to be sent to server

        playerState!![0].tokenPositions = players[0].tokenPositions
        playerState!![1].tokenPositions = players[1].tokenPositions

        ServiceProvider.retrofit.firstGameResult(
            ServiceProvider.prefs.userId,
            BuildConfig.VERSION_CODE,
            FirstGameResultRequest(ServiceProvider.prefs.firstGameTableId, playerState!!.toMutableList(), ServiceProvider.prefs.firstGameEventHistory)
        ).enqueue(
            object : Callback<FirstGameResultResponse> {
                override fun onFailure(call: Call<FirstGameResultResponse>, t: Throwable) {
                    ServiceProvider.toast(t.localizedMessage)
                    cb()
                }

                override fun onResponse(call: Call<FirstGameResultResponse>, response: Response<FirstGameResultResponse>) {
                    // A null body skips the prefs update, but the callback still runs below.
                    response.body()?.let {
                        if (!it.status) {
                            ServiceProvider.toast(it.reason)
                        } else {
                            ServiceProvider.prefs.winnings = it.winnings
                            ServiceProvider.prefs.money = it.money
                        }
                    }
                    cb()
                }
            }
        )
    }

    /**
     * Sums the positions, then adds a bonus of 56 for each token at 56. Example: [56, 10, 0, 56]
     * gives 122 plus 112, that is 234.
     */
    fun calculateScore(seatIndex: Int): Int {
        var score = players[seatIndex].tokenPositions.fold(0) { a, b -> a + b }
        for (i in players[seatIndex].tokenPositions.indices) {
            if (players[seatIndex].tokenPositions[i] == 56) {
                score += 56
            }
        }
        return score
    }

    /**
     * Counts avatar downloads still outstanding; initImage increments it and each success or
     * failure callback decrements it. Example: after two initImage calls it is 2, the first
     * callback leaves 1 and returns, and the second reaches 0 and calls initGamePlayers.
     */
    private var initImageMutex = 0
    private fun handleInitImageWhenGameStarted() {
        if (--initImageMutex > 0) {
            // there will be a callback later
            return
        }
        gamePresenter?.initGamePlayers()
    }

    private fun initImage(index: Int) {
        initImageMutex += 1
        val storageRef = FirebaseStorage.getInstance().getReferenceFromUrl(players[index].imageUrl)
        storageRef.downloadUrl.addOnSuccessListener { uri ->
            players[index].imageAuthUrl = uri.toString()
            handleInitImageWhenGameStarted()
        }.addOnFailureListener {
            handleInitImageWhenGameStarted()
        }
    }

    private fun processMove(tokenNumber: Int) {
        // Must run before the position changes, because isKill adds the dice value to the current
        // position itself.
        val isKillObj = isKill(tokenNumber)

        players[currentTurn].tokenPositions[tokenNumber] += diceValueForCurrentTurn
        // Resolves after 900 ms. On a kill the victim returns to 0 and the same seat plays again
        // after prevPos × 100 ms. A six with sixCounter below 3, or a token reaching 56, also
        // gives the same seat another turn. Otherwise the game ends if it is over; if not,
        // sixCounter is reset and the turn passes.
        TimerService.schedule(900) {
            if (isKillObj.status) {
                // score is same as position of token on path
                val prevPos = players[isKillObj.killedSeatIndex].tokenPositions[isKillObj.killedTokenNumber]
                players[isKillObj.killedSeatIndex].tokenPositions[isKillObj.killedTokenNumber] = 0
                gamePresenter?.setKillerFn(isKillObj.killedSeatIndex, isKillObj.killedTokenNumber, prevPos)
                TimerService.schedule(prevPos * 100L) {
                    nextTurn(false)
                }
            } else {
                if (diceValueForCurrentTurn == 6) {
                    if (playerState!![currentTurn].sixCounter < 3) {
                        nextTurn(false)
                        saveState()
                        return@schedule
                    }
                }
                if (players[currentTurn].tokenPositions[tokenNumber] == 56) {
                    nextTurn(false)
                } else if (isGameOver()) {
                    TimerService.schedule(1000) {
                        handleGameOver()
                    }
                } else {
                    playerState!![currentTurn].sixCounter = 0
                    nextTurn(true)
                }
            }
            saveState()
        }
    }

    internal fun isGameOver(): Boolean {
        // Ends only once gameDuration has passed since the start epoch, and only when currentTurn
        // is 1, that is after a bot move.
        if (System.currentTimeMillis() <= ServiceProvider.prefs.firstGameStartEpoch + gameDuration) {
            return false
        }

        return currentTurn % numberOfPlayersInGame != 0
    }

    internal fun handleGameOver() {
        // The callback is empty; the timed steps below drive the result screen, 1 s and then
        // another 1.5 s later.
        onGameEnd {
        }
        TimerService.schedule(1000) {
            gamePresenter?.showCalculateScreen()
            TimerService.schedule(1500) {
                val ranks = listOf(
                    RankItemState().apply { this.seatIndex = 0 },
                    RankItemState().apply { this.seatIndex = 1 }
                )

                ranks[0].score = calculateScore(ranks[0].seatIndex).toLong()
                ranks[1].score = calculateScore(ranks[1].seatIndex).toLong()

                // A tie splits the prize truncated to whole units: 30 gives 15 each, and 31 also
                // gives 15. A winner gets the truncated prize; the loser's amount is left unset.
                if (ranks[0].score == ranks[1].score) {
                    // tie
                    ranks[0].rank = 1
                    ranks[1].rank = 1
                    ranks[0].amount = (gamePrize.toLong() / 2).toFloat()
                    ranks[1].amount = (gamePrize.toLong() / 2).toFloat()
                } else if (ranks[0].score > ranks[1].score) {
                    ranks[0].rank = 1
                    ranks[1].rank = 2
                    ranks[0].amount = gamePrize.toLong().toFloat()
                } else {
                    ranks[0].rank = 2
                    ranks[1].rank = 1
                    ranks[1].amount = gamePrize.toLong().toFloat()
                }

                gamePresenter?.onGameResult(ranks, players)
            }
        }
    }

    private fun isKill(tokenNumber: Int): IsKillClass { // for if token is killed
        // The cell the mover would land on, in its own seat's numbering.
        val killedAt = players[currentTurn].tokenPositions[tokenNumber] + diceValueForCurrentTurn
        val isKillVal = IsKillClass()

        if (killedAt >= 51) { // if token enters home stretch it is never killed
            return isKillVal
        }
        if (listOf(0, 8, 13, 21, 26, 34, 39, 47).contains(killedAt)) { // safe positions
            return isKillVal
        }

        val gap = if (numberOfPlayersInGame == 2) {
            26
        } else {
            13
        } // two players - UP/DOWN(clockwise), four players - UP/RIGHT/DOWN/LEFT(clockwise)
        // Maps every token into the mover's numbering by adding ((seat − currentTurn) mod n) ×
        // gap, mod 52. Example: currentTurn 0 and a bot token at 10 map to 36, so a mover at 30
        // rolling 6 lands on it. Tokens at 51 or above become −1 and are not counted.
        val transformedTokenPos = mutableListOf<MutableList<Int>>()
        val countOfTokensOnEachPos = mutableMapOf<Int, Int>()

        for (userId in 0 until numberOfPlayersInGame) {
            val rx = mutableListOf<Int>()
            for (j in 0 until players[userId].tokenPositions.size) {
                if (players[userId].tokenPositions[j] >= 51) {
                    rx.add(-1)
                } else {
                    val tPos = (players[userId].tokenPositions[j] + ((userId + numberOfPlayersInGame - currentTurn) % numberOfPlayersInGame) * gap) % 52
                    rx.add(tPos)
                    countOfTokensOnEachPos[tPos] = 1 + (countOfTokensOnEachPos[tPos] ?: 0)
                }
            }
            transformedTokenPos.add(rx)
        }

        for (userId in 0 until numberOfPlayersInGame) {
            if (userId == currentTurn) {
                continue
            } // skip curTurnUserId

            for (j in 0 until transformedTokenPos[userId].size) {
                val rx = transformedTokenPos[userId][j]
                // A cell holding two or more tokens of any seat, the mover's included, cannot be
                // captured; entries of −1 have no count and never match.
                if (countOfTokensOnEachPos[rx] == 1) {
                    if (killedAt == rx) { // got killed
                        isKillVal.status = true
                        isKillVal.killedSeatIndex = userId
                        isKillVal.killedTokenNumber = j
                        return isKillVal
                    }
                }
            }
        }

        return isKillVal
    }

    /**
     * A null body hides the loader and clears the flag but calls neither onFailure nor onSuccess.
     */
    fun register(onFailure: () -> Unit, onSuccess: () -> Unit) {
        ServiceProvider.loader?.show()
        inRegisterRequest = true
        ServiceProvider.retrofit.firstGameRegister(ServiceProvider.prefs.userId, BuildConfig.VERSION_CODE).enqueue(object : Callback<FirstGameRegisterResponse> {
            override fun onFailure(call: Call<FirstGameRegisterResponse>, t: Throwable) {
                ServiceProvider.loader?.hide()
                ServiceProvider.toast(t.localizedMessage)
                inRegisterRequest = false
                onFailure()
            }

            override fun onResponse(call: Call<FirstGameRegisterResponse>, response: Response<FirstGameRegisterResponse>) {
                inRegisterRequest = false
                ServiceProvider.loader?.hide()
                response.body()?.let {
                    if (!it.status) {
                        ServiceProvider.toast(it.reason)
                        onFailure()
                    } else {
                        ServiceProvider.prefs.firstGameResultPending = true
                        ServiceProvider.prefs.firstGameTableId = it.firstGame.firstGameTableId
                        // set game start time
                        clearEventHistory()
                        // Start time = now + remaining registration time + 10 s; for example, 5000
                        // ms left gives now + 15000.
                        ServiceProvider.prefs.firstGameStartEpoch = System.currentTimeMillis() + (if (timerDipBelowZero) 0 else firstGame!!.registrationTimeLeft) + 10000
                        // playerState must be set before initPlayerState, which reads it with !!,
                        // and saveState comes after so the players' positions get synced.
                        playerState = it.firstGame.players
                        gameOver = false
                        currentTurn = 0

                        initPlayerState()
                        saveState()

                        ServiceProvider.prefs.money = it.firstGame.money
                        ServiceProvider.prefs.winnings = it.firstGame.winnings
                        onSuccess()
                    }
                }
            }
        })
    }

    /**
     * toMutableList copies each position list, so players and playerState hold separate lists
     * until saveState syncs them; both avatar downloads then start.
     */
    fun initPlayerState() {
        players = playerState!!.map { p ->
            val p2 = Player()
            p2.name = p.name
            p2.imageUrl = p.image
            p2.tokenPositions = p.tokenPositions.toMutableList()
            p2
        }
        initImage(0)
        initImage(1)
    }

    /**
     * Replays time without changing playerState: from the last MoveToken or TurnTimeout event, or
     * the start epoch if there is none, each full turnTimeout elapsed counts a skip for the seat
     * in lastCurrentTurn and flips the seat. Example: a "MoveToken-0" at t and now at t+30 s
     * charges seat 0 at t+12 and seat 1 at t+24, stops because t+36 ≥ now, and sets currentTurn to
     * 0.
     */
    fun isSavedGameOver(): Boolean {
        if (System.currentTimeMillis() >= ServiceProvider.prefs.firstGameStartEpoch + gameDuration) {
            return true
        }

        val eventHistory = ServiceProvider.prefs.firstGameEventHistory
        var lastMoveTimestamp = ServiceProvider.prefs.firstGameStartEpoch
        var lastCurrentTurn = 0
        for (i in eventHistory.indices.reversed()) {
            val ev = eventHistory[i]
            if (ev.event.startsWith("TurnTimeout")) {
                // Any timeout event other than "TurnTimeout-0" counts as seat 1.
                lastCurrentTurn = if (ev.event == "TurnTimeout-0") 0 else 1
                lastMoveTimestamp = ev.time
                break
            } else if (ev.event.startsWith("MoveToken")) {
                lastCurrentTurn = if (ev.event.startsWith("MoveToken-0")) 0 else 1
                lastMoveTimestamp = ev.time
                break
            }
        }

        val currTime = System.currentTimeMillis()
        val turnsSkipped = mutableListOf(playerState!![0].turnsSkipped, playerState!![1].turnsSkipped)

        while (true) {
            if (lastMoveTimestamp + turnTimeout >= currTime) {
                break
            } else {
                lastMoveTimestamp += turnTimeout
                turnsSkipped[lastCurrentTurn]++
                if (turnsSkipped[lastCurrentTurn] >= 3) {
                    return true
                }
                lastCurrentTurn = (lastCurrentTurn + 1) % numberOfPlayersInGame
            }
        }

        currentTurn = lastCurrentTurn
        return false
    }

    /**
     * Same replay as isSavedGameOver, but it writes the skips into playerState, also accepts a
     * RollDice event as the last one, and ends the game at 3 skips. It then resumes play: a bot
     * roll with no move yet goes straight to botMovePiece, a user roll is shown again, and
     * otherwise nextTurn(true) passes on from lastCurrentTurn.
     */
    fun extrapolateSavedGame() {
        if (System.currentTimeMillis() >= ServiceProvider.prefs.firstGameStartEpoch + gameDuration) {
            return
        }

        val eventHistory = ServiceProvider.prefs.firstGameEventHistory
        var lastMoveTimestamp = ServiceProvider.prefs.firstGameStartEpoch
        var lastCurrentTurn = 0
        var isRollDiceMove = false

        for (i in eventHistory.indices.reversed()) {
            val ev = eventHistory[i]
            if (ev.event.startsWith("TurnTimeout")) {
                lastCurrentTurn = if (ev.event == "TurnTimeout-0") 0 else 1
                lastMoveTimestamp = ev.time
                break
            } else if (ev.event.startsWith("MoveToken")) {
                lastCurrentTurn = if (ev.event.startsWith("MoveToken-0")) 0 else 1
                lastMoveTimestamp = ev.time
                break
            } else if (ev.event.startsWith("RollDice")) {
                lastCurrentTurn = if (ev.event.startsWith("RollDice-0")) 0 else 1
                lastMoveTimestamp = ev.time

                // The "RollDice-0-" prefix has the same length for seat 1, so "RollDice-1-4"
                // yields 4.
                val len = "RollDice-0-".length
                diceValueForCurrentTurn = ev.event.substring(len).toInt()
                isRollDiceMove = true

                break
            }
        }

        val currTime = System.currentTimeMillis()

        while (true) {
            if (lastMoveTimestamp + turnTimeout >= currTime) {
                break
            } else {
                lastMoveTimestamp += turnTimeout
                playerState!![lastCurrentTurn].turnsSkipped += 1
                if (playerState!![lastCurrentTurn].turnsSkipped >= 3) {
                    onGameEnd {
                    }
                    return
                }
                lastCurrentTurn = (lastCurrentTurn + 1) % numberOfPlayersInGame
            }
        }

        currentTurn = lastCurrentTurn
        if (isRollDiceMove) {
            if (lastCurrentTurn == 1) {
                // only bot turn needs automation
                botMovePiece()
            } else {
                gamePresenter?.rollDice()
                // The time elapsed since the last event is passed as focusPlayer's timeout.
                nextTurn(false, System.currentTimeMillis() - lastMoveTimestamp)
            }
        } else {
            nextTurn(true, System.currentTimeMillis() - lastMoveTimestamp)
        }
    }

    /**
     * Builds a local two-seat state with all tokens at 0 and a start 10 s ahead, without a server
     * call; it does not set the pending flag or table id, or reset gameOver and currentTurn.
     */
    fun testRegister() {
        ServiceProvider.prefs.firstGameStartEpoch = System.currentTimeMillis() + 10000

        playerState = listOf(
            FirstGamePlayer(ServiceProvider.prefs.name, ServiceProvider.prefs.image, "", mutableListOf(0, 0, 0, 0), 0, 0, false, false),
            FirstGamePlayer("bot", ServiceProvider.prefs.image, "", mutableListOf(0, 0, 0, 0), 0, 0, false, false)
        )

        players = playerState!!.map { p ->
            val p2 = Player()
            p2.name = p.name
            p2.imageUrl = p.image
            p2.tokenPositions = p.tokenPositions.toMutableList()
            p2
        }

        initImage(0)
        initImage(1)
    }
}
