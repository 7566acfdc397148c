package com.obvemex.ui.game

import android.content.Context
import android.util.Log
import com.google.firebase.storage.FirebaseStorage
import com.obvemex.Application
import com.obvemex.BuildConfig
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.remote.models.Player
import com.obvemex.remote.models.RegisterInTournamentBody
import com.obvemex.remote.models.Tournament
import com.obvemex.ui.home.IWalletHandler
import app.ludo.core.AppContextHolder as LocaleManager
import com.obvemex.utils.TimerService
import com.obvemex.utils.convertToDecimal
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketState
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max

const val RESULT_SCREEN_DELAY: Long = 1500L
const val TO_CALC_SCREEN_DELAY: Long = 1000L

/**
 * Time allowed for one player's turn, in milliseconds.
 */
const val TURN_TIMEOUT: Long = 12_000L //12 seconds

/**
 * Holds a single game session's state for the whole process; every field here must be cleared in
 * reset() so a new game never sees values from the last one.
 */
object GameState {
    var gamePresenter: IGameContract.Presenter? = null
    var walletHandler: IWalletHandler? = null
    var gameTimer: Timer? = null
    var switchTimer: Timer? = null
    var connectivityTimer : Timer? = null
    var dualConnectionTimer : Timer? = null
    var reconnectionTimer : Timer? = null
    private var tableId = ""
    var tournamentId = ""
    var gameStartTime: Long = 0L
    var gameDuration = 0
    var creationTime: Long = 0
    var leftPlayers = mutableListOf<Int>()
    var potSize: Float = 0f
    val players: MutableList<Player> = MutableList(4) { Player() }
    var numberOfPlayersInGame = 0
    var ws: WebSocket? = null
    var winningDistribution = arrayOf<Float>()
    var mySeatIndex: Int = -1

    //necessary details
    var gotFirstSyncUp = false
    var serverTime: Long = 0
    var localTimeInRelationToServerTime: Long = 0 // local time at which the last sync up was received
    var serverIP = ""
    var secretKey = ""
    var registrationDone = false
    var gotPlayerDataFromCurrentGame = false
    var isGameScreenTimerActive = false

    //current turn details
    var currTurnNum = 0 //just a local number to update with currTurn
    var currentTurn = 0
    var currentTurnStartTime: Long = 0
    var diceValueForCurrentTurn = 0
    var receivedMoveToken = false

    //reconnection
    var isWSConnected = false
    var reconnectTries = 0
    var lastTimerTime: Long = 50

    private var initImageMutex = 0
    var rotationBy = 0

    fun makeWSConnection() {
        if (Application.d) Log.d("GAME_STATE", "Make ws connection called")
        // Only one socket exists at a time; a new one is created only after reset() or other code
        // sets ws back to null.
        if (ws != null) return
        if(serverIP.isEmpty()){
            if (Application.d) Log.d("GAME_STATE", "Trying to connect when no server ip is present")
            return
        }
        val connectionString = "wss://" + serverIP + "/ws?u=" + ServiceProvider.prefs.userId +
                "&t=" + tournamentId + "&k=" + secretKey + "&v=" + BuildConfig.VERSION_CODE
        if (Application.d) Log.d("GAME_STATE", "makeWSConnection: $connectionString")
        ws = ServiceProvider.websocketFactory.createSocket(connectionString, 5000)
        ws?.setMaxPayloadSize(1)
        ws?.connectAsynchronously()
        ws?.addListener(GameWebSocketListener())
    }

    internal fun checkConnectivity(){
        connectivityTimer?.cancel()
        connectivityTimer = Timer()
        connectivityTimer?.schedule(object : TimerTask(){
            override fun run(){
                if (GameState.ws?.state == WebSocketState.OPEN) return
                if (Application.d) Log.d("GAME_STATE", "Timer fired inside connectivity")
                // Once more than two tries have passed, the presenter is told about reconnecting
                // only once, because isWSConnected is set here to stop repeat calls.
                if (reconnectTries > 2 && !isWSConnected) {
                    gamePresenter?.isConnectedHandler(false)
                    isWSConnected = true
                }
                makeWSConnection()
                // Reschedules itself, so the check runs every 20 seconds until the socket reports
                // OPEN.
                checkConnectivity()
            }

        }, 20 * 1000L)
    }

    private fun websocketSend(dataToSend: Int) {
        // Only the low 8 bits are sent, so every outgoing command must fit in one byte.
        val data = byteArrayOf(dataToSend.toByte())
        ws?.sendBinary(data)
    }

    internal fun processServerEvent(bitString: String) {
        if(!isGameScreenTimerActive) {
            if(Application.d) Log.d("GAME_STATE", "ignoring event as game has most probably ended in some way for this user")
            return
        }//ignore all events when game has already ended for this user
        var idx = 0
        var len = 4
        // The first 4 bits give the event type; each branch below reads its fields at fixed bit
        // widths in a fixed order, so the reads must match the server layout exactly.
        val event = convertToDecimal(bitString, idx, len).toInt();
        idx += len
        // The move-token flag lasts only until the next event of any other type arrives.
        if (event != 2)
            receivedMoveToken = false
        when (event) {
            0 -> {//error
                len = 4
                var msg = ""
                val state = convertToDecimal(bitString, idx, len).toInt();
                idx += len
                when (state) {
                    0 -> {
                        msg = "Dual connection"
                    }
                    1 -> {
                        msg = LocaleManager.getString(R.string.unable_to_find_table) ?: ""
                    }
                    2 -> {
                        msg = "Already removed from game"
                    }
                    3 -> {
                        msg = "Invalid tournamentId"
                    }
                    4 -> {
                        msg = "Tournament registration closed"
                    }
                    5 -> {
                        msg = "Not accepting new connections"
                    }
                    6 -> {
                        msg = "Game not started yet"
                    }

                }
                // A dual connection is retried after one second instead of ending the game, so
                // this returns before the exit and reset below.
                if (state == 0) {//dual connection
                    if (Application.d) Log.d("GAME_STATE", "inside dual connection")
                    dualConnectionTimer?.cancel()
                    dualConnectionTimer = Timer(false)
                    dualConnectionTimer?.schedule(ServerEventFallbackTask(), 1000L)
                    return
                }
                // An unknown table also refreshes the wallet status before the game exits.
                if (state == 1) {
                    ServiceProvider.retrofit.walletStatusFunc(ServiceProvider.prefs.userId, BuildConfig.VERSION_CODE)
                            .enqueue(WalletCallback())
                }
                gamePresenter?.exitGameActivity(ExitCode.ERROR, msg)
                reset()
            }
            1 -> {//roll dice result by me or others
                len = 3
                val diceValue = convertToDecimal(bitString, idx, len).toInt();idx += len
                len = 11
                val checkSumReceived= convertToDecimal(bitString, idx, len); idx += len
                len = 1
                val gameOver = convertToDecimal(bitString, idx, len).toInt() == 1;idx += len
                len = 1
                val turn = convertToDecimal(bitString, idx, len).toInt() == 1;idx += len
                var nextTurn = -1
                var nextTurnTime : Long = -1
                // The next-turn fields are present only when this flag bit is set; without it the
                // turn stays with the same player, marked by -1.
                if(turn){
                    len = 2
                    nextTurn = convertToDecimal(bitString, idx, len).toInt();idx += len
                    len = 24
                    nextTurnTime = convertToDecimal(bitString, idx, len); idx += len
                }
                // After game over the next turn is forced to -1, so switchTurn does nothing and
                // only the game-over handling runs.
                if(gameOver){nextTurn = -1;nextTurnTime = -1;}
               onRollDice(diceValue, nextTurn, nextTurnTime, checkSumReceived, gameOver)
            }
            2 -> {//move token by me or others
                len = 2
                val tokenNum = convertToDecimal(bitString, idx, len).toInt();idx += len
                len = 11
                val checkSumReceived = convertToDecimal(bitString, idx, len); idx+=len
                len = 1
                val gameOver: Boolean = convertToDecimal(bitString, idx, len).toInt() == 1;idx+=len
                len = 2
                // Unlike a dice roll, a move always carries the next-turn fields.
                var nextTurn = convertToDecimal(bitString, idx, len).toInt();idx+=len
                len = 24
                var nextTurnTime = convertToDecimal(bitString, idx, len); idx += len
                if(gameOver){nextTurn = -1;nextTurnTime = -1;}
                onMoveToken(tokenNum, nextTurn, nextTurnTime, checkSumReceived, gameOver)
            }
            3 -> {//player timer timed out
                len = 2
                val turnsSkipped = convertToDecimal(bitString, idx, len).toInt();idx += len
                len = 11
                val checkSumReceived= convertToDecimal(bitString, idx, len); idx += len
                len = 1
                val gameOver: Boolean = convertToDecimal(bitString, idx, len).toInt() == 1;idx += len
                len = 2
                var nextTurn = convertToDecimal(bitString, idx, len).toInt();idx += len
                len = 24
                var nextTurnTime = convertToDecimal(bitString, idx, len); idx += len
                if(gameOver){nextTurn = -1;nextTurnTime = -1;}
                onTimeout(turnsSkipped, nextTurn, nextTurnTime, checkSumReceived, gameOver)
            }
            4 -> {//player leave alert
                len = 2
                val seatIndex = convertToDecimal(bitString, idx, len).toInt();idx += len
                len = 11
                val checkSumReceived= convertToDecimal(bitString, idx, len); idx += len
                len = 1
                val gameOver: Boolean = convertToDecimal(bitString, idx, len).toInt() == 1;idx += len
                len = 1
                val turn = convertToDecimal(bitString, idx, len).toInt() == 1;idx += len
                var nextTurn = -1
                var nextTurnTime : Long = -1
                if(turn){
                    len = 2
                    nextTurn = convertToDecimal(bitString, idx, len).toInt();idx += len
                    len = 24
                    nextTurnTime = convertToDecimal(bitString, idx, len); idx += len
                }
                if(gameOver){nextTurn = -1;nextTurnTime = -1;}
                onLeaveTable(seatIndex, nextTurn, nextTurnTime, checkSumReceived, gameOver)
            }
            5 -> {//complete sync up
                // The first bit after the event type carries nothing used here and is skipped.
                len = 1 // skip one bit
                idx+=len

                len = 2
                val currentTurn = convertToDecimal(bitString, idx, len).toInt();idx += len
                len = 3
                val diceValueForCurrentTurn = convertToDecimal(bitString, idx, len).toInt();idx += len
                // The array sizes come from numberOfPlayersInGame, so it must be set before a sync
                // up is parsed, or every later field is read from the wrong offset.
                val turnsSkipped = Array(numberOfPlayersInGame){
                    len = 2
                    val p = convertToDecimal(bitString, idx, len).toInt()
                    idx += len
                    p
                }
                val leftPlayerIndexes = Array(numberOfPlayersInGame){
                    len = 1
                    val p = convertToDecimal(bitString, idx, len)
                    idx += len
                    if(p==1L) true else false
                }
                val allTokenPositions = MutableList(numberOfPlayersInGame*4){
                    len = 6
                    val p = convertToDecimal(bitString, idx, len).toInt()
                    idx += len
                    // A raw value of 57 or more is stored as -1.
                    if(p < 57) p else -1
                }
                len = 48 // creation time
                val creationTime = convertToDecimal(bitString, idx, len)
                idx += len
                len = 24 // game duration
                val gameDuration = convertToDecimal(bitString, idx, len).toInt();idx+=len
                len = 24 //game start time
                val gameStartTime = convertToDecimal(bitString, idx, len); idx += len
                len = 24 //current turn start time
                val currentTurnStartTime = convertToDecimal(bitString, idx, len); idx += len
                len = 24
                val serverTime = convertToDecimal(bitString, idx, len); idx += len
                onSyncUp(turnsSkipped, leftPlayerIndexes, allTokenPositions, gameStartTime, gameDuration, creationTime, currentTurnStartTime, serverTime, currentTurn, diceValueForCurrentTurn)
            }
            6 -> {
                val ranks= ArrayList<RankItemState>()
                for (i in 0 until numberOfPlayersInGame){
                    val item = RankItemState()
                    item.seatIndex = i
                    len = 2
                    // Ranks arrive zero-based, so 0 on the wire is shown as rank 1.
                    item.rank = convertToDecimal(bitString, idx, len) + 1
                    idx += len

                    len = 9
                    item.score = convertToDecimal(bitString, idx, len)
                    idx+=len

                    len = 20
                    item.amount = convertToDecimal(bitString, idx, len).toFloat()
                    idx += len

                    len = 1
                    item.refund = convertToDecimal(bitString, idx, len) == 1L
                    idx += len

                    ranks.add(item)
                }
                onGameResult(ranks)
            }
        }
    }
    private fun onRollDice(diceValue: Int, nextTurn: Int, nextTurnTime: Long, checkSumReceived: Long, gameOver: Boolean) {
        // A nextTurn of -1 means the same player keeps the turn, so the pieces are offered to move
        // if that player is this user; otherwise the running turn timer is stopped.
        if(nextTurn==-1) {
            if(currentTurn==mySeatIndex) {
                if (Application.d) Log.d("GAME_STATE", "onRollDice: current my turn ")
                gamePresenter?.focusPlayerPieces(diceValue)
            }
        }
        else gamePresenter?.endPlayerTimer()
        gamePresenter?.showDiceValue(diceValue)
        diceValueForCurrentTurn = diceValue

        // A checksum mismatch only asks the server for a full sync up; the local update still goes
        // ahead.
        if(!verifyChecksum(checkSumReceived, nextTurn, "onRollDice")) sendSyncUp()//resync is needed
        switchTurn(nextTurn, nextTurnTime)
        if(gameOver){
            handleGameOver()
        }
    }

    private fun onMoveToken(tokenNumber: Int, nextTurn: Int, nextTurnTime: Long, checkSumReceived: Long, gameOver: Boolean) {
        receivedMoveToken = true
        if(currentTurn!=mySeatIndex){
            gamePresenter?.movePieceByN(currentTurn, tokenNumber, diceValueForCurrentTurn)
        }
        // isKill adds the dice value itself, so it must run before the token position is advanced.
        val kd = isKill(tokenNumber)
        players[currentTurn].tokenPositions[tokenNumber] += diceValueForCurrentTurn
        if(kd.status){
            // The old position is read before being reset to 0 so the presenter can show the token
            // leaving from there.
            val prevPos = players[kd.killedSeatIndex].tokenPositions[kd.killedTokenNumber]
            players[kd.killedSeatIndex].tokenPositions[kd.killedTokenNumber] = 0
            gamePresenter?.setKillerFn(kd.killedSeatIndex, kd.killedTokenNumber, prevPos)
        }
        if(!verifyChecksum(checkSumReceived, nextTurn, "onMoveToken")) sendSyncUp()//resync is needed

        switchTurn(nextTurn, nextTurnTime)
        if(gameOver){
            handleGameOver()
        }
    }

    private fun onLeaveTable(seatIndex: Int, nextTurn: Int, nextTurnTime: Long, checkSumReceived: Long, gameOver: Boolean) {
        leftPlayers.add(seatIndex)
        if(!verifyChecksum(checkSumReceived, nextTurn, "onLeaveTable")) sendSyncUp()//resync is needed
        switchTurn(nextTurn, nextTurnTime)
        if(gameOver){
            handleGameOver()
        }
        if(seatIndex!=mySeatIndex) {
            gamePresenter?.onPlayerLeave(seatIndex)
        }
    }

    private fun onTimeout(turnsSkipped: Int, nextTurn: Int, nextTurnTime: Long, checkSumReceived: Long, gameOver: Boolean) {
        // currentTurn still names the player who timed out, because switchTurn runs only further
        // down.
        players[currentTurn].turnsSkipped = turnsSkipped;
        gamePresenter?.setSkippedTurns(currentTurn, turnsSkipped);
        // Three skipped turns remove the player from the game.
        if(turnsSkipped==3){
            //means that this player has left the game
            leftPlayers.add(currentTurn)
            // When this user times out the screen is closed and nothing else is processed for the
            // event.
            if(currentTurn==mySeatIndex){
               gamePresenter?.exitGameActivity(ExitCode.TIMEOUT, "")
               return
            }
            gamePresenter?.onPlayerLeave(currentTurn)
        }
        if(currentTurn==mySeatIndex){
            gamePresenter?.checkTimeoutNMovePieceRace(players[mySeatIndex].tokenPositions)
        }

        if(!verifyChecksum(checkSumReceived, nextTurn, "onTimeout")) sendSyncUp()//resync is needed
        switchTurn(nextTurn, nextTurnTime)
        if(gameOver){
            handleGameOver()
        }
    }

    private fun onSyncUp(turnsSkipped: Array<Int>, leftPlayerIndexes: Array<Boolean>, allTokenPositions: MutableList<Int>, gameStartTime: Long, gameDuration: Int, creationTime: Long, currentTurnStartTime: Long, serverTime: Long, currentTurn: Int, diceValueForCurrentTurn: Int) {
        //update things if needed
        localTimeInRelationToServerTime = System.currentTimeMillis()
        turnsSkipped.forEachIndexed { index, player ->
            players[index].turnsSkipped = player
        }
        // The left list is rebuilt from scratch, so a sync up replaces anything gathered from
        // earlier events.
        leftPlayers.clear()
        leftPlayerIndexes.forEachIndexed { index, b ->
            if(b) leftPlayers.add(index)
        }
        // Positions come four per seat in seat order; index 9, for example, is seat 2, token 1.
        allTokenPositions.forEachIndexed{ index, p ->
            players[index/4].tokenPositions[index%4] = p
        }

        // Server times become local clock times; with serverTime 5000, gameStartTime 2000 and a
        // local time of 100000, the stored start is 97000.
        this.gameStartTime = gameStartTime - serverTime + localTimeInRelationToServerTime
        this.gameDuration = gameDuration
        this.creationTime = creationTime.toLong()
        this.currentTurnStartTime = currentTurnStartTime - serverTime + localTimeInRelationToServerTime
        // Unlike the start times, serverTime is stored as an absolute value, relative to
        // creationTime.
        this.serverTime = creationTime + serverTime
        this.currentTurn = currentTurn
        this.diceValueForCurrentTurn = diceValueForCurrentTurn
        for (index in 0 until numberOfPlayersInGame) {
            if(players[index].userId==ServiceProvider.prefs.userId) {
                mySeatIndex = index
                break
            }
        }
        gotFirstSyncUp = true

        // The first sync up without player data fetches the current game first and returns, so
        // init() is not called here in that case.
        if(!gotPlayerDataFromCurrentGame){
            currentGame(SyncUpNoOpAction)
            return
        }else {
            if (Application.d) Log.d("GAME_STATE", "onSyncUp: init from game state")
            gamePresenter?.init()//for setting all parameters
        }
    }

    fun sendRollDice(){
        websocketSend(0)
    }

    fun sendMoveToken(tokenNumber: Int){
        // The upper four bits hold the command and the lower bits hold the token number, 0 to 3.
        websocketSend(0b00010000 + tokenNumber)
    }

    fun sendLeaveTable(){
        websocketSend(0b00100000 or 0)
    }

    private fun sendSyncUp(){
        websocketSend(0b00110000 or 0)
    }

    private fun switchTurn(nextTurn: Int, nextTurnTime: Long){
        // -1 means the same player keeps the turn, so no timer is started.
        if(nextTurn==-1) return // means same turn

        //disable pieces
        gamePresenter?.disablePiecesClick()

        if(Application.d) Log.d("GAME_STATE", "switchTurn: call")
        val currentTime = System.currentTimeMillis()
        // Delay until the server's next-turn time, using server time plus the local time passed
        // since the sync up; with creationTime+nextTurnTime 10000, serverTime 9000 and 300 ms
        // passed locally, the delay is 700 ms, and it never goes below 0.
        val timeGap = max(creationTime+nextTurnTime-serverTime-(currentTime- localTimeInRelationToServerTime), 0L)
        // The turn number is taken now, when the task is scheduled, and passed to it.
        val turnNum = currTurnNum
        switchTimer?.cancel()
        switchTimer = Timer(false)
        switchTimer?.schedule(SwitchTurnTask(turnNum, nextTurn, nextTurnTime), timeGap)
    }

    fun calculateScore(seatIndex: Int): Int{
        // A player who has left scores -1; a token at 56 counts twice, so it is worth 112.
        if(leftPlayers.contains(seatIndex)) return -1
        var currPlayerScore = 0
        repeat(players[seatIndex].tokenPositions.size){i->
            currPlayerScore += players[seatIndex].tokenPositions[i]
            //reward homing pieces more points
            if (players[seatIndex].tokenPositions[i] == 56) currPlayerScore += 56
        }
        return currPlayerScore
    }

    /**
     * Polynomial hash mod 2039, base 58, over all token positions in seat order, with left players
     * counted as -1, followed by the turn. For two tokens 3 and 5 the sum is 3*1 + 5*58 = 293.
     */
    private fun verifyChecksum(checkSumReceived: Long, nextTurn: Int, event: String): Boolean{
        val m = 2039// a prime number
        var checkSum: Long = 0
        var p = 1L
        val allTokens = mutableListOf<Int>()

        repeat(numberOfPlayersInGame){i->
            //create all tokens
            if(leftPlayers.contains(i)){
                repeat(players[i].tokenPositions.size){
                    allTokens.add(-1)
                }
                return@repeat
            }
            repeat(players[i].tokenPositions.size){j->
                allTokens.add(players[i].tokenPositions[j])
            }
        }

        allTokens.forEach {i->
            //first we hash the tokens
            var multipliedValue = i*p
            // Left players' tokens are -1, so the product can be negative; adding m brings it into
            // range before the modulo.
            while (multipliedValue < 0) multipliedValue+= m
            val addedValue = multipliedValue%m
            checkSum = (checkSum + addedValue)%m
            p = (p*58)%m//the next multiplier to be used
        }
        //then we hash currentTurn multiplied by p because the p is preloaded here
        val ct = (if(nextTurn==-1) currentTurn else nextTurn)*p//since another turn can be awarded inside same turn
        checkSum = (checkSum + ct%m)%m
        if(Application.d) Log.d("GAME_STATE", "verifyChecksum: $allTokens checkSum: $checkSum checkSumReceived: $checkSumReceived currTurn $currentTurn nextTurn: $nextTurn event: $event")
        if(checkSum!=checkSumReceived&& Application.d) Log.d("GAME_STATE", "verifyChecksum: $allTokens checkSum: $checkSum checkSumReceived: $checkSumReceived currTurn $currentTurn nextTurn: $nextTurn event: $event")
        return checkSum == checkSumReceived
    }

    fun isKill(tokenNumber: Int): IsKillClass {
        if(Application.d) Log.d("GAME_STATE", "isKill: players:$players currTurn:$currentTurn diceValue:$diceValueForCurrentTurn tokenNum: $tokenNumber")
        val isKillObj = IsKillClass()
        // These positions are counted from the moving player's own start, before any seat offset
        // is applied.
        val offTrackPositions = intArrayOf(0, 8, 13, 21, 26, 34, 39, 47)
        //possible safe positions for all players before transformation
        val myTokenPos = players[currentTurn].tokenPositions[tokenNumber]+diceValueForCurrentTurn
        //if on homing floor or safe position, no killing will happen
        if(myTokenPos >= 51) return isKillObj //homing floor
        if(myTokenPos in offTrackPositions) return isKillObj
        // Seat starts are 26 squares apart with two players and 13 apart otherwise.
        val posOffsetDiff = if(numberOfPlayersInGame==2) 26 else 13
        val enemyMap = mutableListOf<List<Int>>()//make sure this is 2 dimensional
        val allPlayersTokenOnTrack = mutableMapOf<Int, Int>()//['a':3,'b':2]

        repeat(numberOfPlayersInGame){i->
            val localPlayerTokens = mutableListOf<Int>()
            repeat(players[i].tokenPositions.size){j->
                if(leftPlayers.contains(i)) {
                    localPlayerTokens.add(-1) //cuz won't be of any use, would form a scenario where killing will happen since a left player may have killable token
                    return@repeat
                }
                if(players[i].tokenPositions[j]>=51) {//we don't care about tokens which have crossed the first half of journey, they cannot kill any token now and not be killed right now
                    localPlayerTokens.add(-1)//cuz won't be of any use, would form a scenario where killing will happen since a homing token may have killable token
                    return@repeat
                }
                // Converts each token to the mover's frame on the 52-square loop; with four
                // players, mover 0 and seat 1 at position 5, the result is 5 + 13 = 18.
                localPlayerTokens.add((players[i].tokenPositions[j]+ ((i+numberOfPlayersInGame-currentTurn)%numberOfPlayersInGame)*posOffsetDiff)%52)
                allPlayersTokenOnTrack[(players[i].tokenPositions[j]+ ((i+numberOfPlayersInGame-currentTurn)%numberOfPlayersInGame)*posOffsetDiff)%52] = allPlayersTokenOnTrack[(players[i].tokenPositions[j]+ ((i+numberOfPlayersInGame-currentTurn)%numberOfPlayersInGame)*posOffsetDiff)%52]?.plus(1) ?: 1
            }
            enemyMap.add(localPlayerTokens)
        }
        repeat(numberOfPlayersInGame){i->
            if(i == currentTurn || leftPlayers.contains(i)) return@repeat //don't consider dead body
            val enemyTokens = enemyMap[i]
            repeat(enemyTokens.size) { j ->
                val t = enemyTokens[j]
                // A capture happens only when exactly one token sits on the target square. A
                // square holding two or more tokens, even of one player, cannot be captured.
                if (t in allPlayersTokenOnTrack.keys && allPlayersTokenOnTrack[t]==1&&myTokenPos == t) {//Battle
                    isKillObj.status = true
                    isKillObj.killedSeatIndex = i
                    isKillObj.killedTokenNumber = j
                    return isKillObj//will always return only one token
                }
            }
        }
        return isKillObj
    }

    private fun handleGameOver(){//triggered only when server says the game is over
        // Game over handling always waits one second before it runs.
        TimerService.schedule(1000, GameOverShowAction)
    }

    private fun onGameResult(ranks: List<RankItemState>){
        GameState.ranks = ranks
        handleGameOver()
    }

    internal var ranks : List<RankItemState>? = null

    fun registerInTournament(context: Context,t: Tournament) {
        val loader = ServiceProvider.loader
        loader?.show()
        val rb = RegisterInTournamentBody()
        rb.tournamentId = t.tournamentId
        ServiceProvider.retrofit.registerInTournamentFunc(ServiceProvider.prefs.userId, BuildConfig.VERSION_CODE, rb)
                .enqueue(RegisterInTournamentCallback(context, t))
    }

    fun currentGame(cb: ()-> Unit) {
        ServiceProvider.retrofit.currentGameFunc(ServiceProvider.prefs.userId, BuildConfig.VERSION_CODE)
                .enqueue(CurrentGameCallback(cb))
    }

    fun timerToBeginGame(registrationTimeLeft: Long) {
        ServiceProvider.prefs.currTournamentStartTime = System.currentTimeMillis() + registrationTimeLeft
        // The start time is saved on every call, but only the first call while the screen timer is
        // active schedules the start.
        if(isGameScreenTimerActive) return
        isGameScreenTimerActive = true
        gameTimer?.cancel()
        gameTimer = Timer(false)
        gameTimer?.schedule(TimerToBeginGameTask(), registrationTimeLeft)
    }

    fun init() {
        handleGameStart()
    }

    var checkIfAllVariablesArePresentBeforeGameStartTimer : Timer? = null
    internal fun handleGameStart() {
        // Nothing starts before registration is done; the check waits 200 ms so the other values
        // can arrive.
        if (!registrationDone) return
        try {
            checkIfAllVariablesArePresentBeforeGameStartTimer?.cancel()
        } catch (e: Exception) {
        }
        checkIfAllVariablesArePresentBeforeGameStartTimer = Timer(false)
        checkIfAllVariablesArePresentBeforeGameStartTimer?.schedule(GameStartCheckTask(), 200)
    }

    private fun cancelTimers(){
        switchTimer?.cancel()
        switchTimer = null
        gameTimer?.cancel()
        gameTimer = null
        checkIfAllVariablesArePresentBeforeGameStartTimer?.cancel()
        checkIfAllVariablesArePresentBeforeGameStartTimer = null
        reconnectionTimer?.cancel()
        reconnectionTimer = null
        dualConnectionTimer?.cancel()
        dualConnectionTimer = null
    }

    /**
     * Clears every field to its starting value and stops all timers except the connectivity timer.
     */
    fun reset() {
        ranks = null
        gamePresenter = null
        tableId = ""
        tournamentId = ""
        gameStartTime = 0L
        gameDuration = 0
        currentTurn = 0
        currentTurnStartTime = 0L
        diceValueForCurrentTurn = 0
        leftPlayers = mutableListOf()
        creationTime = 0L
        numberOfPlayersInGame = 0
        winningDistribution = arrayOf()
        serverTime = 0
        localTimeInRelationToServerTime  = 0
        mySeatIndex = -1
        serverIP = ""
        secretKey = ""
        registrationDone = false
        gotFirstSyncUp = false
        gotPlayerDataFromCurrentGame = false
        isGameScreenTimerActive = false
        currTurnNum = 0
        isWSConnected = false
        reconnectTries = 0
        lastTimerTime = 50
        receivedMoveToken = false
        initImageMutex = 0
        cancelTimers()
        ws?.clearListeners()
        ws?.disconnect()
        ws = null
    }

    private fun handleInitImageWhenGameStarted() {
        // The counter goes up once for each image request; players are set up only after the last
        // image has been downloaded.
        if(--initImageMutex>0) return
        gamePresenter?.initGamePlayers()
    }

    internal fun initImage(i: Int) {
        initImageMutex++
        val imgUrl = FirebaseStorage.getInstance().getReferenceFromUrl(players[i].imageUrl)
        imgUrl.downloadUrl.addOnSuccessListener {
            players[i].imageAuthUrl = it.toString()
            handleInitImageWhenGameStarted()
        }.addOnFailureListener {
            handleInitImageWhenGameStarted()
        }
    }

}
