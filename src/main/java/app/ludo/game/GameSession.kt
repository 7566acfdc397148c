/*
 * Keeps the client-side state of one online Ludo table in a single process-wide object. Tournament
 * registration or a current-game lookup supplies the server host, key and seat count. A WebSocket
 * then delivers bit-packed server messages that update token positions, seats out and turn timing.
 * Parsed results go to the optional botPresenter, and each turn-changing message is checked
 * against a position checksum before scheduleMove arms the next turn. Several java.util.Timer
 * instances and the main-thread scheduler drive start-up, polling, reconnection and refresh, so
 * fields are written from timer, socket and callback threads.
 */
package app.ludo.game

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import app.bankwithdraw.AddMoneyDialog
import app.home.actions.HomeUpdater
import app.ludo.core.AppResources
import app.ludo.core.MainThreadScheduler
import app.ludo.core.NotificationHelper
import bits.readBits
import callback.WalletStatusCallback
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import com.obvemex.R
import com.obvemex.remote.models.CurrentGame
import com.obvemex.remote.models.Player
import com.obvemex.remote.models.RegisterInTournament
import com.obvemex.remote.models.RegisterInTournamentBody
import com.obvemex.remote.models.Tournament
import com.obvemex.ui.home.HomeActivity
import com.obvemex.utils.AlarmNotificationReceiver
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFrame
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import state.AppState
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

object GameSession {

    /**
     * Always four slots, whatever playersPerTable is. Only seats 0 until playersPerTable are read
     * and written, and resetState leaves the slots' contents in place.
     */
    val players: List<Player> = List(4) { Player() }

    /**
     * Stays -1 until a seat whose userId matches the current user is found, either in
     * resumeGameFlow or in a full-state message.
     */
    var mySeat = -1
    /**
     * An empty serverHost makes connectSocket return at once. The host and the session key come
     * from the registration response or the current game, and both go into the socket URL.
     */
    var serverHost = ""
    var sessionKey = ""

    /**
     * Holds the sum of the tournament's winnings list, set in resumeGameFlow and freshGame.
     * resetState does not clear it.
     */
    var winnings = 0F
    /**
     * Bounds every loop over seats and sets the seat rotation used in capture detection.
     */
    var playersPerTable = 0

    /**
     * Holds the tournament id and is sent as the t parameter of the socket URL.
     */
    var userToken = ""

    /**
     * hasTableData is set once a tournament is known, and tableReady only when the current-game
     * response carries tableData. stateReceived is set after a full-state message, and
     * startScheduled once the start timer is armed. The state poll waits for the first three, and
     * binary messages are ignored until startScheduled is set.
     */
    var hasTableData = false
    var stateReceived = false
    var tableReady = false
    var startScheduled = false

    /**
     * These hold local wall-clock values derived from the full-state message. deadlineMillis ends
     * the countdown, and turnDuration is added to it for the turn timer. serverBaseTime and
     * elapsedOffset feed scheduleMove's delay arithmetic.
     */
    var deadlineMillis = 0L
    var turnDuration = 0
    var serverBaseTime = 0L
    var elapsedOffset = 0L

    /**
     * Set to System.currentTimeMillis() when a full-state message arrives, and every
     * server-relative time in that message is converted against it.
     */
    var localSyncTime = 0L                // reference time

    /**
     * The seat that the next move or skip message applies to. It changes only when a move timer
     * fires or a full-state message arrives.
     */
    var currentTurnSeat = 0
    var nextTurnTime = 0L
    /**
     * Added to the moved token's position when the following move message arrives.
     */
    var lastDiceRoll = 0                  // diceNum

    /**
     * Holds seats removed by three skips, by leaving, or by full-state flags. Their tokens count
     * as -1 in the checksum and are never captured.
     */
    var seatsOut = mutableListOf<Int>()

    /**
     * Incremented each time a move timer fires. Each timer records the value it was armed with and
     * does nothing if the counter has moved on since.
     */
    var turnCounter = 0
    var botPresenter: BotPresenterContract? = null

    var connected = false
    var socket: WebSocket? = null
    var reconnectAttempts = 0
    /**
     * Grows by BACKOFF_FACTOR after each failure and returns to FIRST_DELAY_MS on connect or
     * reset.
     */
    var reconnectDelayMs = 50L

    /**
     * Its update() is called after a successful registration.
     */
    var registrationDialog: HomeUpdater? = null

    /**
     * True from a token-move message until the next message of any other type.
     */
    var moveInProgress = false

    var connectTimeoutTimer: Timer? = null

    /**
     * Replaces any pending timeout with a new one, so Keyframe runs only after CONNECT_TIMEOUT_MS
     * (20 s) pass without a connect, binary message, ping or pong restarting it.
     */
    private fun startConnectTimeout() {
        connectTimeoutTimer?.cancel()
        connectTimeoutTimer = Timer()
        connectTimeoutTimer?.schedule(Keyframe(), CONNECT_TIMEOUT_MS)
    }

    /**
     * Each reschedule cancels the previous Timer first. resetState cancels all of these but not
     * connectTimeoutTimer.
     */
    var moveTimer: Timer? = null
    var startTimer: Timer? = null
    var pollTimer: Timer? = null
    var reconnectTimer: Timer? = null
    var dualConnectionTimer: Timer? = null

    var pendingTurns = 0

    /**
     * Filled by a type 6 message, one entry per seat, and cleared by resetState.
     */
    var seatEntries: List<PlayerRoll>? = null

    /**
     * Counts avatar URL lookups started in resumeGameFlow. Only a successful lookup decrements it.
     */
    var pendingAvatarLoads = 0

    /**
     * Returns while a socket is held or no host is known, so the registration, resume, state and
     * reconnect paths never open a second socket while one exists. It opens with a 5000 ms connect
     * timeout and a frame queue size of 1, and the listener is attached after the asynchronous
     * connect starts.
     */
    fun connectSocket() {
        if (socket != null || serverHost.isEmpty()) return
        val url = "wss://$serverHost/ws?u=${AppState.currentUser().userId}&t=$userToken&k=$sessionKey&v=62"
        // the session key stays out of the log
        Log.d("GAME_STATE","makeWSConnection: ${url.substringBefore("&k=")}")
        val ws = AppState.socketFactory.createSocket(url, 5000)
        socket = ws
        ws.setFrameQueueSize(1)
        ws.connectAsynchronously()
        socket?.addListener(object : WebSocketAdapter() {
            override fun onBinaryMessage(websocket: WebSocket?, _data: ByteArray?) {
                if (_data != null) {
                    // Each byte becomes eight '0'/'1' characters, most significant bit first; for
                    // example 0x05 becomes "00000101". The offsets and lengths passed to readBits
                    // are therefore bit positions in the frame, and the first 4 bits select the
                    // message type.
                    val data = _data.joinToString("") { b -> String.format("%8s", Integer.toBinaryString(b.toInt() and 0xFF)).replace(' ', '0') }
                    // Frames are ignored until scheduleTournamentStart has run. The connect
                    // timeout is still restarted for them at the end.
                    if (startScheduled) run message@{
                        val type = readBits(data, 0, 4).toInt()
                        // Any message other than a token move clears the in-progress flag; a move
                        // message sets it again below.
                        if (type != 2) {
                            moveInProgress = false
                        }
                        when (type) {
                            0 -> {
                                // Type 0 is an error with a 4-bit reason at bit 4. Reason 0 only
                                // arms DualConnectionTask one second later, replacing any pending
                                // one, and returns without showing anything or resetting. Unknown
                                // reasons map to empty text.
                                val reason = readBits(data, 4, 4).toInt()
                                val errorText = when (reason) {
                                    1 -> AppResources.appContext?.resources?.getString(R.string.unable_to_find_table) ?: ""
                                    2 -> "Already removed from game"
                                    3 -> "Invalid tournamentId"
                                    4 -> "Tournament registration closed"
                                    5 -> "Not accepting new connections"
                                    6 -> "Game not started yet"
                                    0 -> {
                                        // Dual connection
                                        dualConnectionTimer?.cancel()
                                        dualConnectionTimer = Timer(false)
                                        dualConnectionTimer?.schedule(
                                            DualConnectionTask(), 1000L
                                        )
                                        return@message
                                    }

                                    else -> ""
                                }
                                // Reason 1 also requests the wallet status, and
                                // WalletStatusCallback handles the response.
                                if (reason == 1) AppState.api().walletStatusFunc(
                                    AppState.currentUser().userId, 62
                                ).enqueue(WalletStatusCallback())
                                // showError must run before resetState, because resetState nulls
                                // botPresenter and closes the socket.
                                botPresenter?.showError(GameEndReason.ERROR, errorText)
                                resetState()
                            }

                            1 -> {
                                // In a roll message, the 3-bit dice value is at 4 and the 11-bit
                                // checksum at 7. The game-over bit is at 18 and the next-turn flag
                                // at 19. Only when the flag is set do a 2-bit seat at 20 and a
                                // 24-bit deadline at 22 follow. Game over forces both to -1.
                                val diceNum = readBits(data, 4, 3).toInt()
                                val moveLockCode = readBits(data, 7, 11)
                                val isGameOver = readBits(data, 18, 1).toInt() == 1
                                val nextTurnSeat: Int; val nextTurnDeadline: Long
                                if (readBits(data, 19, 1).toInt() == 1) {
                                    nextTurnSeat = readBits(data, 20, 2).toInt()
                                    nextTurnDeadline = readBits(data, 22, 24)
                                } else {
                                    nextTurnSeat = -1; nextTurnDeadline = -1L
                                }
                                val finalTurnSeat = if (isGameOver) -1 else nextTurnSeat
                                val finalTurnDeadline = if (isGameOver) -1L else nextTurnDeadline
                                // With no next turn, onDiceRolled is raised only when the current
                                // turn is this device's seat. When a next turn is given,
                                // onRollEnded is raised instead. Both cases then report the dice
                                // value.
                                if (finalTurnSeat == -1) {
                                    if (currentTurnSeat == mySeat) {
                                        botPresenter?.onDiceRolled(diceNum)
                                    }
                                } else {
                                    botPresenter?.onRollEnded()
                                }
                                botPresenter?.onDiceValue(diceNum)
                                lastDiceRoll = diceNum
                                // A checksum mismatch sends the single byte 48. scheduleMove then
                                // ignores seat -1, and game over queues the board refresh.
                                if (!verifyChecksum(moveLockCode, finalTurnSeat, "onRollDice")) sendByte(48)
                                scheduleMove(finalTurnSeat, finalTurnDeadline)
                                if (isGameOver) scheduleRefresh()
                            }

                            2 -> {
                                // In a move message, the 2-bit token is at 4 and the checksum at
                                // 6. The game-over bit is at 17, the 2-bit seat at 18 and the
                                // 24-bit deadline at 20. There is no next-turn flag, so seat and
                                // deadline are always read.
                                val tokenNum = readBits(data, 4, 2).toInt()
                                val moveLockCode = readBits(data, 6, 11)
                                val isGameOver = readBits(data, 17, 1).toInt() == 1
                                var nextTurnSeat = readBits(data, 18, 2).toInt()
                                var nextTurnDeadline = readBits(data, 20, 24)
                                val finalTurnSeat = if (isGameOver) -1 else nextTurnSeat
                                val finalTurnDeadline = if (isGameOver) -1L else nextTurnDeadline
                                moveInProgress = true
                                // onTokenMoved is raised only for other seats.
                                if (currentTurnSeat != mySeat) botPresenter?.onTokenMoved(currentTurnSeat, tokenNum, lastDiceRoll)

                                // A move that lands on any square in this list never captures.
                                val encodePositions = listOf(0, 8, 13, 21, 26, 34, 39, 47)

                                var collision = false
                                var collisionPlayer = -1
                                var collisionToken = -1
                                // The capture test works in the mover's frame: each seat's
                                // positions are shifted by its seat distance times diff, modulo
                                // 52. For example, with four seats, mover 0 and a seat-1 token at
                                // 10: (10 + ((4+1-0)%4)*13) % 52 = 23, so landing on 23 captures
                                // it. With two seats the shift is 26.
                                val diff = if (playersPerTable == 2) 26 else 13
                                val step = players[currentTurnSeat].tokenPositions[tokenNum] + lastDiceRoll
                                // Targets of 51 or above and the listed squares skip the test.
                                // Tokens at 51 or above and tokens of seats out are marked -1 and
                                // left out of the counts.
                                if (step < 51 && !encodePositions.contains(step)) {
                                    val grid = mutableMapOf<Int, List<Int>>()
                                    val counts = mutableMapOf<Int, Int>()
                                    for (p in 0 until playersPerTable) {
                                        val list = mutableListOf<Int>()
                                        for (t in 0 until players[p].tokenPositions.size) {
                                            if (!seatsOut.contains(p) && players[p].tokenPositions[t] < 51) {
                                                val pos =
                                                    (((players[p].tokenPositions[t] + (playersPerTable + p - currentTurnSeat) % playersPerTable * diff) % 52))
                                                list.add(pos)
                                                counts[pos] = (counts[pos] ?: 0) + 1
                                            } else list.add(-1)
                                        }
                                        grid[p] = list
                                    }
                                    // Seats are scanned in order, skipping the mover and seats
                                    // out. The first token that sits alone on the target square is
                                    // captured. The count includes the mover's own tokens, so a
                                    // square holding two tokens is never a capture.
                                    run {
                                        var p = 0;
                                        outer@ while (p < playersPerTable) {
                                            if (p == currentTurnSeat || seatsOut.contains(p)) {
                                                p++; continue
                                            }
                                            for (t in grid[p]!!.indices) {
                                                val pos = grid[p]!![t]
                                                if ((counts[pos] ?: 0) == 1 && step == pos) {
                                                    collision = true; collisionPlayer = p; collisionToken =
                                                        t; break@outer
                                                }
                                            }
                                            p++
                                        }
                                    }
                                }
                                // The mover advances only after the scan, so the counts reflect
                                // the board before the move.
                                players[currentTurnSeat].tokenPositions[tokenNum] += lastDiceRoll
                                var killedPos = -1
                                if (collision) {
                                    // The captured token goes back to 0, and onTokenCaptured
                                    // receives its previous position.
                                    killedPos = players[collisionPlayer].tokenPositions[collisionToken]
                                    players[collisionPlayer].tokenPositions[collisionToken] = 0
                                    botPresenter?.onTokenCaptured(collisionPlayer, collisionToken, killedPos)
                                }
                                // The checksum is computed after both position changes, so it
                                // covers the board after the move.
                                if (!verifyChecksum(moveLockCode, finalTurnSeat, "onMoveToken")) sendByte(48)
                                scheduleMove(finalTurnSeat, finalTurnDeadline)
                                if (isGameOver) scheduleRefresh()
                            }

                            3 -> {
                                // A skip message has a 2-bit skip count at 4 that replaces the
                                // current seat's turnsSkipped. The remaining fields sit where the
                                // move message has them.
                                val skipCount = readBits(data, 4, 2).toInt()
                                val moveLockCode = readBits(data, 6, 11)
                                val isGameOver = readBits(data, 17, 1).toInt() == 1
                                val rawNextSeat = readBits(data, 18, 2).toInt()
                                val rawNextDeadline = readBits(data, 20, 24)
                                val nextTurnSeat = if (isGameOver) -1 else rawNextSeat
                                val nextTurnDeadline = if (isGameOver) -1L else rawNextDeadline
                                val skippedPlayer = players[currentTurnSeat]
                                skippedPlayer.turnsSkipped = skipCount
                                botPresenter?.onTurnSkipped(currentTurnSeat, skipCount)
                                // At three skips the seat goes out. For this device's own seat,
                                // TIMEOUT is shown and the handler returns before the checksum
                                // check and next-turn scheduling.
                                if (skipCount == 3) {
                                    seatsOut.add(currentTurnSeat)
                                    if (currentTurnSeat == mySeat) {
                                        botPresenter?.showError(GameEndReason.TIMEOUT, "")
                                        return@message
                                    } else {
                                        botPresenter?.onSeatChanged(currentTurnSeat)
                                    }
                                }
                                if (currentTurnSeat == mySeat) {
                                    botPresenter?.onTokensUpdated(skippedPlayer.tokenPositions)
                                }
                                // On game over nextTurnSeat is -1, so verifyChecksum falls back to
                                // currentTurnSeat.
                                if (!verifyChecksum(moveLockCode, nextTurnSeat, "onTimeout")) sendByte(48)
                                scheduleMove(nextTurnSeat, nextTurnDeadline)
                                if (isGameOver) scheduleRefresh()
                            }

                            4 -> {
                                // A leave message has a 2-bit leaver seat at 4, the checksum at 6
                                // and the game-over bit at 17. The next-turn flag at 18 is
                                // followed, when set, by the seat at 19 and the deadline at 21.
                                val leaverSeat = readBits(data, 4, 2).toInt()
                                val moveLockCode = readBits(data, 6, 11)
                                val isGameOver = readBits(data, 17, 1).toInt() == 1
                                val nextTurnSeat: Int; val nextTurnDeadline: Long
                                if (readBits(data, 18, 1).toInt() == 1) {
                                    nextTurnSeat = readBits(data, 19, 2).toInt()
                                    nextTurnDeadline = readBits(data, 21, 24)
                                } else {
                                    nextTurnSeat = -1; nextTurnDeadline = -1L
                                }
                                val finalTurnSeat = if (isGameOver) -1 else nextTurnSeat
                                val finalTurnDeadline = if (isGameOver) -1L else nextTurnDeadline
                                // The leaver is added before the checksum check, so its tokens are
                                // hashed as -1. A seat already out is added again, which leaves
                                // contains checks unchanged.
                                seatsOut.add(leaverSeat)
                                if (!verifyChecksum(moveLockCode, finalTurnSeat, "onLeaveTable")) sendByte(48)
                                scheduleMove(finalTurnSeat, finalTurnDeadline)
                                if (isGameOver) scheduleRefresh()
                                // onSeatChanged is raised only when another seat left.
                                if (leaverSeat != mySeat) {
                                    botPresenter?.onSeatChanged(leaverSeat)
                                }
                            }

                            5 -> {
                                // A full-state message starts at bit 5. It holds a 2-bit turn
                                // seat, a 3-bit field, 2 skip bits per seat, 1 out flag per seat
                                // and 6 bits per token for four tokens per seat. Then come a
                                // 48-bit value and four 24-bit values. With four seats that is 262
                                // bits.
                                var idx = 5
                                val nextTurnSeat = readBits(data, idx, 2).toInt(); idx += 2
                                val nextTurnDeadline = readBits(data, idx, 3).toInt(); idx += 3

                                // parse skipped turns per player
                                val skips = Array(playersPerTable) { 0 }
                                for (i in 0 until playersPerTable) {
                                    skips[i] = readBits(data, idx, 2).toInt(); idx += 2
                                }
                                // parse seat-out flags
                                val seatOutFlags = Array(playersPerTable) { false }
                                for (i in 0 until playersPerTable) {
                                    seatOutFlags[i] = readBits(data, idx, 1) == 1L; idx++
                                }
                                // parse token steps
                                val tokenSteps = ArrayList<Int>(playersPerTable * 4)
                                // The list is pre-filled so the indexed writes below stay in
                                // range. Raw values 57 to 63 are stored as -1.
                                repeat(playersPerTable * 4) { tokenSteps.add(0) }
                                repeat(playersPerTable * 4) { i ->
                                    var value = readBits(data, idx, 6).toInt()
                                    if (value >= 57) value = -1
                                    tokenSteps[i] = value; idx += 6
                                }
                                // timestamps
                                val checksum1 = readBits(data, idx, 48)
                                idx += 48
                                val turnDuration = readBits(data, idx, 24).toInt(); idx += 24
                                val deadlineRemaining = readBits(data, idx, 24); idx += 24
                                val baseTime = readBits(data, idx, 24); idx += 24
                                val offset = readBits(data, idx, 24)

                                // One local timestamp anchors every server-relative time in this
                                // message.
                                localSyncTime = System.currentTimeMillis()

                                // apply state
                                for (i in 0 until playersPerTable) players[i].turnsSkipped =
                                    skips[i]

                                // seatsOut is rebuilt from the flags, discarding earlier entries.
                                seatsOut.clear()
                                for (i in 0 until playersPerTable) if (seatOutFlags[i]) seatsOut.add(
                                    i
                                )

                                // Tokens are seat-major with four per seat; for example, index 9
                                // is seat 2, token 1.
                                var tokenIdx = 0
                                for (step in tokenSteps) {
                                    players[tokenIdx / 4].tokenPositions[tokenIdx % 4] = step; tokenIdx++
                                }
                                // For example, deadlineRemaining 8000 and offset 1000 with sync at
                                // T give deadlineMillis T+7000. nextTurnTime follows the same rule
                                // with baseTime.
                                this@GameSession.deadlineMillis =
                                    deadlineRemaining - offset + localSyncTime
                                this@GameSession.turnDuration = turnDuration
                                // Because elapsedOffset is checksum1 + offset, the two cancel in
                                // scheduleMove, and its delay reduces to deadline - offset - time
                                // since sync.
                                this@GameSession.serverBaseTime = checksum1
                                this@GameSession.elapsedOffset = checksum1 + offset
                                this@GameSession.currentTurnSeat = nextTurnSeat
                                this@GameSession.nextTurnTime =
                                    baseTime - offset + localSyncTime
                                // The 3-bit field read as nextTurnDeadline is what lastDiceRoll
                                // receives.
                                this@GameSession.lastDiceRoll = nextTurnDeadline

                                // find self seat
                                for (i in 0 until playersPerTable) {
                                    if (players[i].userId == AppState.currentUser().userId) {
                                        this@GameSession.mySeat = i
                                        break
                                    }
                                }

                                // While tableReady is false, the current game is fetched. When
                                // that response carries tableData, resumeGameFlow sets tableReady.
                                // Otherwise the presenter is told the state is synced.
                                this@GameSession.stateReceived = true
                                if (!tableReady) {
                                    fetchCurrentGame {}
                                } else botPresenter?.onStateSynced()
                            }

                            6 -> {
                                // A results message holds 32 bits per seat from bit 4. Each seat
                                // has 2-bit rolls stored plus one (1 to 4), 9-bit steps, a 20-bit
                                // amount and an active flag.
                                var idx = 4
                                val entries = mutableListOf<PlayerRoll>()
                                for (i in 0 until playersPerTable) {
                                    val entry = PlayerRoll()
                                    entry.seat = i
                                    entry.rolls = readBits(data, idx, 2) + 1; idx += 2
                                    entry.steps = readBits(data, idx, 9); idx += 9
                                    entry.amount = readBits(data, idx, 20); idx += 20
                                    entry.active = readBits(data, idx, 1) == 1L; idx++
                                    entries.add(entry)
                                }
                                this@GameSession.seatEntries = entries
                                scheduleRefresh()
                            }
                        }
                    }
                }
                // Every binary frame restarts the timeout, including ignored ones.
                startConnectTimeout()
            }

            // A close with remote set clears the socket only if it is still the current one, and
            // does not reconnect. Every other disconnect backs off and retries.
            override fun onDisconnected(
                websocket: WebSocket?, _code: WebSocketFrame?, _reason: WebSocketFrame?, _remote: Boolean
            ) {
                connected = false
                if(_remote) {
                    if (socket === websocket) socket = null
                    botPresenter?.setConnected(connected)
                    return
                }
                socket?.disconnect()
                socket = null
                reconnectAttempts++
                reconnectDelayMs =
                    (reconnectDelayMs * BACKOFF_FACTOR).roundToLong()
                val delay: Long = min(
                    reconnectDelayMs,
                    MAX_DELAY_MS.toLong()
                )
                reconnectTimer?.cancel()
                reconnectTimer = Timer(false)
                // The task does nothing once connected or after more than 100 attempts. The
                // session then stays disconnected until something else calls connectSocket.
                reconnectTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        if (connected) return
                        if (reconnectAttempts > 100) return
                        connectSocket()
                    }
                }, delay)
                botPresenter?.setConnected(connected)
            }

            // Uses the same backoff as a local disconnect, but without calling disconnect first.
            override fun onConnectError(websocket: WebSocket?, t: WebSocketException) {
                connected = false
                socket = null
                reconnectAttempts++
                reconnectDelayMs = Math.round(reconnectDelayMs * BACKOFF_FACTOR).toLong()
                val delay = Math.min(reconnectDelayMs, MAX_DELAY_MS.toLong())
                reconnectTimer?.cancel()
                reconnectTimer = Timer(false)
                reconnectTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        if (connected) return
                        if (reconnectAttempts > 100) return
                        connectSocket()
                    }
                }, delay)
                botPresenter?.setConnected(connected)
            }


            // Resets the attempt count and restores the first delay, so later failures back off
            // from 50 ms again.
            override fun onConnected(websocket: WebSocket?, _headers: Map<String?, List<String?>?>?) {
                connected = true
                reconnectAttempts = 0
                reconnectDelayMs = FIRST_DELAY_MS.toLong()
                AppState.loadingDialog?.dismiss()
                botPresenter?.setConnected(connected)
                startConnectTimeout()
            }

            // Pings and pongs both keep the timeout from firing.
            override fun onPongFrame(websocket: WebSocket?, f: WebSocketFrame) {
                startConnectTimeout()
            }

            override fun onPingFrame(websocket: WebSocket?, f: WebSocketFrame) {
                startConnectTimeout()
            }
        })
    }

    /**
     * Seat -1 means no next turn, and the method returns before clearing the pending move. For
     * example, after a full state with deadline 3000, offset 1000 and 500 ms since sync, the delay
     * is 1500 ms. Overdue turns are clamped to 0 and fire at once.
     */
    fun scheduleMove(seat: Int, deadline: Long) {
        if (seat == -1) return
        botPresenter?.clearPendingMove()
        val delay = max(
            serverBaseTime + deadline - elapsedOffset - (System.currentTimeMillis() - localSyncTime), 0L
        )
        // Captures the counter now, so a timer fires only if no other timer has fired since it was
        // armed.
        val fired = turnCounter
        moveTimer?.cancel()
        moveTimer = Timer(false)
        moveTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (fired < turnCounter) return
                turnCounter++
                currentTurnSeat = seat
                // Stores the same instant on the local clock: deadline - offset + localSyncTime.
                nextTurnTime = serverBaseTime + deadline - elapsedOffset + localSyncTime
                botPresenter?.showMoveDelay(12000L)
            }
        }, delay)
    }

    /**
     * Launches the game screen through the AppState hook and then starts the state poll.
     */
    private fun startGameActivity() {
        AppState.startGameActivity.invoke()

        scheduleStateCheck()
    }

    /**
     * Builds one list of all seats' token positions in seat order, with -1 for every token of a
     * seat out. The hash is the sum of position × 58^i modulo 2039, with negative terms lifted by
     * adding 2039. After the loop, weight is 58^n mod 2039, and the turn seat is added at that
     * weight. For example, positions [1, 2] and seat 1 give hash 1 + 116 = 117, weight 3364 mod
     * 2039 = 1325, and expected 1442.
     */
    fun verifyChecksum(checksum: Long, seat: Int, _method: String): Boolean {
        val positions = ArrayList<Int>()
        for (s in 0 until playersPerTable) {
            if (seatsOut.contains(s)) {
                for (i in players[s].tokenPositions.indices) positions.add(-1)
            } else {
                for (i in players[s].tokenPositions.indices) positions.add(
                    players[s].tokenPositions[i]
                )
            }
        }
        var weight = 1L
        var hash = 0L
        for (pos in positions) {
            var value = pos.toLong() * weight
            while (value < 0L)
                value += 2039
            value %= 2039
            hash = (hash + value) % 2039
            weight = weight * 58 % 2039
        }
        // Seat -1 (no next turn or game over) falls back to currentTurnSeat.
        val turnSeat = if (seat == -1) currentTurnSeat else seat
        val expected = (turnSeat * weight % 2039 + hash) % 2039
        return expected == checksum
    }

    /**
     * Leaves the players' contents, winnings, registrationDialog and connectTimeoutTimer
     * untouched. Listeners are cleared before disconnecting, so onDisconnected does not schedule a
     * reconnect.
     */
    fun resetState() {
        seatEntries = null
        botPresenter = null
        userToken = ""
        deadlineMillis = 0L
        turnDuration = 0
        currentTurnSeat = 0
        nextTurnTime = 0L
        lastDiceRoll = 0
        seatsOut = mutableListOf<Int>()
        serverBaseTime = 0L
        playersPerTable = 0
        elapsedOffset = 0L
        localSyncTime = 0L
        mySeat = -1
        serverHost = ""
        sessionKey = ""
        hasTableData = false
        stateReceived = false
        tableReady = false
        startScheduled = false
        turnCounter = 0
        connected = false
        reconnectAttempts = 0
        reconnectDelayMs = FIRST_DELAY_MS.toLong()
        moveInProgress = false
        pendingAvatarLoads = 0
        moveTimer?.cancel()
        moveTimer = null
        startTimer?.cancel()
        startTimer = null
        pollTimer?.cancel()
        pollTimer = null
        reconnectTimer?.cancel()
        reconnectTimer = null
        dualConnectionTimer?.cancel()
        dualConnectionTimer = null
        socket?.clearListeners()
        socket?.disconnect()
        socket = null
    }

    /**
     * Sends a one-byte binary frame; nothing is sent when no socket is held.
     */
    fun sendByte(value: Int) {
        val payload = byteArrayOf(value.toByte())
        socket?.sendBinary(payload)
    }

    /**
     * On the main thread, the board resets after 1 s and the game screen starts 1.5 s later, 2.5 s
     * after the call in total.
     */
    fun scheduleRefresh() {
        MainThreadScheduler.postDelayed(1000) {
            botPresenter?.resetBoard()
            MainThreadScheduler.postDelayed(1500) {
                startGameActivity()
            }
        }
    }

    /**
     * Does nothing without table data. Otherwise it re-arms itself every 200 ms until all three
     * flags are true, then makes one display call and stops. A deadline 4000 ms ahead gives
     * showCountdown(4000). A deadline 1000 ms past with turnDuration 15000 gives
     * showTurnTimer(14000).
     */
    fun scheduleStateCheck() {
        if (!hasTableData) return
        try {
            pollTimer?.cancel()
        } catch (_: Exception) {
        }
        pollTimer = Timer(false)
        pollTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (hasTableData && stateReceived && tableReady) {
                    if (System.currentTimeMillis() < deadlineMillis) {
                        botPresenter?.showCountdown(deadlineMillis - System.currentTimeMillis())
                    } else {
                        botPresenter?.showTurnTimer(deadlineMillis + turnDuration - System.currentTimeMillis())
                    }
                } else {
                    scheduleStateCheck()
                }
            }
        }, 200)
    }

    /**
     * A missing body falls back to a default CurrentGame. Without gameData, state is reset and the
     * callback runs. With tableData the game resumes; otherwise it starts fresh. On failure only a
     * toast is shown and the callback is never invoked.
     */
    fun fetchCurrentGame(callback: () -> Unit) {
        AppState.api().currentGameFunc(
            AppState.currentUser().userId, 62
        ).enqueue(object : Callback<CurrentGame> {
            override fun onResponse(call: Call<CurrentGame>, response: Response<CurrentGame>) {
                val game = response.body() ?: CurrentGame()

                if (game.gameData == null) {
                    resetState()
                    callback.invoke()
                    return
                }

                val tableData = game.gameData!!.tableData
                if (tableData != null) {
                    resumeGameFlow(game, callback)
                } else {
                    freshGame(game, callback)
                }
            }

            override fun onFailure(call: Call<CurrentGame>, error: Throwable) {
                AppState.messages().showToast("Some Error Occurred")
            }
        })
    }

    /**
     * Sets tableReady and copies each seat's id, name and image. The own seat becomes mySeat, and
     * other seats' images are resolved to download URLs asynchronously, replacing imageUrl on
     * success. The callback runs only with more than 500 ms of registration left, and the socket
     * opens only if no full state has arrived yet.
     */
    private fun resumeGameFlow(game: CurrentGame, callback: () -> Unit) {
        hasTableData = true
        tableReady = true
        serverHost = game.gameData!!.registrationData.server
        sessionKey = game.gameData!!.registrationData.key
        winnings = game.gameData!!.tournamentData.winnings.sum()
        playersPerTable = game.gameData!!.tournamentData.playersPerTable
        userToken = game.gameData!!.tournamentData.tournamentId
        for (s in 0 until playersPerTable) {
            players[s].userId = game.gameData!!.tableData!!.players[s].userId
            players[s].name = game.gameData!!.tableData!!.players[s].name
            players[s].imageUrl = game.gameData!!.tableData!!.players[s].image
            if (players[s].userId == AppState.currentUser().userId) {
                mySeat = s
            } else {
                pendingAvatarLoads++
                FirebaseStorage.getInstance().getReferenceFromUrl(players[s].imageUrl).downloadUrl
                    .addOnSuccessListener { uri ->
                        players[s].imageUrl = uri.toString()
                        pendingAvatarLoads--
                    }
            }
        }
        val timeLeft = game.gameData!!.tournamentData.registrationTimeLeft
        if (timeLeft > 500) callback.invoke()
        scheduleTournamentStart(timeLeft)
        if (!stateReceived) connectSocket()
    }

    /**
     * Leaves tableReady false, so the first full-state message calls fetchCurrentGame again, which
     * reaches resumeGameFlow once the response carries tableData. The callback always runs.
     */
    private fun freshGame(game: CurrentGame, callback: () -> Unit) {
        hasTableData = true

        serverHost = game.gameData!!.registrationData.server
        sessionKey = game.gameData!!.registrationData.key
        winnings = game.gameData!!.tournamentData.winnings.sum()
        playersPerTable = game.gameData!!.tournamentData.playersPerTable
        userToken = game.gameData!!.tournamentData.tournamentId
        val timeLeft = game.gameData!!.tournamentData.registrationTimeLeft
        scheduleTournamentStart(timeLeft)
        connectSocket()
        callback.invoke()
    }

    /**
     * Records the start time on the current user on every call, but arms the start timer only once
     * until resetState clears startScheduled. For example, timeLeft 60000 opens the game screen in
     * 60 s.
     */
    fun scheduleTournamentStart(timeLeft: Long) {
        AppState.currentUser().currTournamentStartTime =
            System.currentTimeMillis() + timeLeft
        if (startScheduled) return
        startScheduled = true
        startTimer?.cancel()
        startTimer = Timer(false)
        startTimer?.schedule(object : TimerTask() {
            override fun run() {
                startGameActivity()
            }
        }, timeLeft)
    }

    /**
     * The loading dialog shown here is dismissed in both callbacks. A failed status toasts the
     * reason, falling back to English text when no app context exists. Success updates the wallet,
     * stores the session and connects.
     */
    fun registerInTournament(context: Context?, tournament: Tournament) {
        AppState.loadingDialog?.show()
        val body = RegisterInTournamentBody()
        body.tournamentId = tournament.tournamentId
        AppState.api().registerInTournamentFunc(
            AppState.currentUser().userId, 62, body
        ).enqueue(object : Callback<RegisterInTournament> {
            override fun onResponse(call: Call<RegisterInTournament>, response: Response<RegisterInTournament>) {
                AppState.loadingDialog?.dismiss()
                var reg = response.body() ?: RegisterInTournament()
                // The insufficient-balance reason, in any casing, opens the add-money dialog and is
                // replaced with localized text.
                if (!reg.status) {
                    if (reg.reason.equals("Insufficient balance", ignoreCase = true)) {
                        AddMoneyDialog(
                            context
                        ).show()
                    }
                    // Only this exact spelling is replaced; other reasons are shown as sent.
                    if (reg.reason == "Registration limit reached") {
                        reg.reason = AppResources.appContext?.resources?.getString(R.string.registration_limit) ?: "Registration limit reached"
                    }
                    if (reg.reason.equals("Insufficient balance", ignoreCase = true)) {
                        reg.reason = AppResources.appContext?.resources?.getString(R.string.insufficient_balance) ?: "Insufficient balance"
                    }
                    AppState.messages().showToast(reg.reason)
                } else {
                    AppState.currentUser().setWinnings(reg.winnings)
                    AppState.currentUser().setMoney(reg.money)
                    registrationDialog?.update()

                    // The seat count and token come from the tournament object, and the host and
                    // key from the response.
                    hasTableData = true
                    userToken = tournament.tournamentId
                    playersPerTable = tournament.playersPerTable

                    serverHost = reg.server
                    sessionKey = reg.key

                    // Both the start timer and the reminder use the tournament's
                    // registrationTimeLeft.
                    scheduleTournamentStart(tournament.registrationTimeLeft)
                    scheduleTournamentReminder(tournament.registrationTimeLeft)

                    Firebase.analytics.logEvent("registerInGame") {
                        param("entryFee", tournament.registrationFee)
                    }
                    // Requires the current activity to be a HomeActivity; the cast throws
                    // otherwise. The pending runnable is removed and posted again, so it runs
                    // once, now.
                    val homeActivity = AppState.currentActivity() as HomeActivity
                    val pending = homeActivity.pendingRunnable
                    if (pending != null) {
                        homeActivity.handler.removeCallbacks(pending)
                        homeActivity.handler.post(pending)
                    }
                    connectSocket()
                }
            }

            override fun onFailure(call: Call<RegisterInTournament>, error: Throwable) {
                AppState.messages().showToast("Some Error Occurred")
                AppState.loadingDialog?.dismiss()
            }
        })
    }

    // Alarm 30 seconds before the tournament starts
    private fun scheduleTournamentReminder(delay: Long) {
        // Delays of 30 s or less set no alarm. For example, 90000 ms triggers 60 s from now.
        // Request code 125 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so a newer
        // registration's alarm replaces the previous one.
        if (delay <= 30 * 1000) return
        val reminderDelay = delay - 30 * 1000
        val context = AppState.context()
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val broadcast = PendingIntent.getBroadcast(
            context, 125, Intent(context, AlarmNotificationReceiver::class.java),
            NotificationHelper.pendingIntentFlags or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val triggerAt = System.currentTimeMillis() + reminderDelay
        // From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze.
        if (Build.VERSION.SDK_INT >= 23) {
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, broadcast)
        } else {
            manager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, broadcast)
        }
    }

    /**
     * Silence allowed on the socket before the Keyframe task runs.
     */
    private const val CONNECT_TIMEOUT_MS = 20_000L

    /**
     * Starting reconnect delay, restored on connect and on reset.
     */
    private const val FIRST_DELAY_MS = 50

    /**
     * Upper bound on any single reconnect delay.
     */
    private const val MAX_DELAY_MS = 5_000

    /**
     * Multiplier applied to the reconnect delay after each failure.
     */
    private const val BACKOFF_FACTOR = 1.2f
}
