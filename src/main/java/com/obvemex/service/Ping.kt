/*
 * Keeps one WebSocket open to a ping server, measures round-trip latency from ping/pong frames,
 * and reports a connection status to a single registered observer. start() creates the socket and
 * attaches a listener; onConnected starts a ping loop and a 10-second watchdog that
 * checkConnectivity resets on each incoming frame. A dropped or failed connection fills latencies
 * with the maximum and retries with a growing delay. Binary messages are unpacked into a bit
 * string, decoded as an error or a notification, and then either shown, queued for getNotif, or
 * used to trigger the dual-connection restart.
 */
package com.obvemex.service

import android.content.Context
import android.util.Log
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.obvemex.Application
import com.obvemex.BuildConfig
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.utils.convertToDecimal
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFrame
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask
import kotlin.math.min
import kotlin.math.roundToLong

/*
  Message bits format:
  first 4 bits represent the type of the message:
  0: Error message
  1: Notification message

  // Error message format continuing from 0th bit
  next 4 bits represent the code of the error
  0: Dual connection
  1: Unable to find an available table. Entry Fee will be refunded
  2: Already removed from game
  3: Invalid tournamentId
  4: Tournament registration closed
  5: Tournament not accepting new connection
  6: Tournament game not started yet

  //Notification format
  Next 8 bits define the type of notification. The rest are 8-bit characters, each string ended with a null byte.
  0: NONE
  1: Generic message notification
  2: Notification for all refers of a user
  3: Generic message notification for everyone subscribed to our telegram channel
  4: Notification message for league winners
*/

const val TAG = "Ping-Service"

/**
 * Number of recent latency samples kept; the average of these decides the PingStatus.
 */
const val MAX_QUEUE_SIZE = 5

/**
 * Upper bound in milliseconds for one latency sample, and the value every slot is filled with
 * while offline.
 */
const val MAX_LATENCY: Long = 10000

object Ping {
    /**
     * Non-null while a socket exists or is connecting; start() returns early while it is set, so
     * every path that wants a new socket clears it first.
     */
    internal var ws: WebSocket? = null
    internal var isWSConnected = false
    internal var reconnectionTimer: Timer? = null
    private var pingTimer: Timer? = null
    private var connectivityTimer: Timer? = null
    private var dualConnectionTimer: Timer? = null
    private var dualConnection = false
    /**
     * Counts failed or dropped connections since the last success; reconnection timers give up
     * once it passes 500.
     */
    internal var reconnectTries: Int = 0
    /**
     * Reconnect delay in milliseconds, multiplied by 1.2 on each failure and reset to 50 on
     * connect: 50 becomes 60, then 72, then 86.
     */
    internal var lastTimerTime: Long = 50
    /**
     * Send times of pings still waiting for a pong, oldest first, so each pong is matched to the
     * earliest outstanding ping.
     */
    internal val startTimes: LinkedList<Long> = LinkedList()
    internal val latencies: LinkedList<Long> = LinkedList()
    private var latencyObserver: (PingStatus) -> Unit = {}
    private val notifications: MutableList<Notification> = mutableListOf()

    fun start(context: Context) {
        if (Application.d) Log.d(TAG, "Start called")
        // if connecting from more than 1 place, just return here!
        if (ws != null) return
        // Websocket url is not known, so just skip all the processings
        if (context.resources.getString(R.string.ws_ping_url) == "") {
            if (Application.d) Log.d(TAG, "Trying to connect when no ping url is present")
            return
        }
        // The server URL gets the user id and the app version code as query parameters.
        val connStr = "${context.resources.getString(R.string.ws_ping_url)}?u=${ServiceProvider.prefs.userId}&v=${BuildConfig.VERSION_CODE}"

        // 5000 is passed as the timeout argument to the socket factory.
        ws = ServiceProvider.websocketFactory.createSocket(connStr, 5000)
        ws?.setMaxPayloadSize(1)
        ws?.connectAsynchronously()

        ws?.addListener(object : WebSocketAdapter() {
            override fun onConnected(websocket: WebSocket?, headers: MutableMap<String, MutableList<String>>?) {
                if (Application.d) Log.d(TAG, "onConnected")
                super.onConnected(websocket, headers)
                // A successful connection clears the backoff, the retry count and any old samples,
                // then arms the watchdog and starts pinging.
                isWSConnected = true
                dualConnection = false
                reconnectTries = 0
                lastTimerTime = 50
                startTimes.clear()
                latencies.clear()
                checkConnectivity()
                initiateRecurringPings()
            }

            override fun onConnectError(websocket: WebSocket?, cause: WebSocketException) {
                if (Application.d) Log.d(TAG, "onConnectedError $cause")
                super.onConnectError(websocket, cause)
                isWSConnected = false
                // Clearing ws lets the scheduled start() create a fresh socket.
                ws = null
                fillUpLatenciesWhenNotConnected()
                publish()
                reconnectTries++
                lastTimerTime = (lastTimerTime * 1.2f).roundToLong()
                // The delay is capped at 3000 ms here, while a disconnect caps it at 5000 ms.
                val timeGap = if (lastTimerTime < 3000) lastTimerTime else 3000L

                reconnectionTimer?.cancel()
                reconnectionTimer = Timer(false)
                reconnectionTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        if (Application.d == true) Log.d(TAG, "on connection error reconnection timer: run")
                        // A connection made by another path in the meantime makes this retry
                        // unnecessary.
                        if (isWSConnected) return
                        if (reconnectTries > 500) return
                        start(context)
                    }
                }, timeGap)
            }

            override fun onDisconnected(websocket: WebSocket?, serverCloseFrame: WebSocketFrame?, clientCloseFrame: WebSocketFrame?, closedByServer: Boolean) {
                if (Application.d == true) Log.d(TAG, "onDisconnected: $closedByServer")
                super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer)
                isWSConnected = false
                if (Application.d) Log.d(TAG, "onDisconnected: 1")
                // A server close after a dual connection error is left to the dual connection
                // timer, which clears ws and starts again; any other close reconnects below.
                if (closedByServer && dualConnection) {
                    return
                }
                // Reached when the server or the watchdog closes the socket; it is then cleared
                // and a reconnect is scheduled.
                ws?.disconnect()
                if (Application.d) Log.d(TAG, "onDisconnected: 2")
                ws = null
                fillUpLatenciesWhenNotConnected()
                publish()
                reconnectTries++
                lastTimerTime = (lastTimerTime * 1.2f).roundToLong()
                val timeGap = if (lastTimerTime < 5000) lastTimerTime else 5000L
                reconnectionTimer?.cancel()
                reconnectionTimer = Timer(false)
                reconnectionTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        if (Application.d == true) Log.d(TAG, "on disconnect reconnection timer: run")
                        if (isWSConnected) return
                        if (reconnectTries > 500) return
                        start(context)
                    }
                }, timeGap)
                if (Application.d) Log.d(TAG, "onDisconnected: 3")
            }

            override fun onPingFrame(websocket: WebSocket?, frame: WebSocketFrame) {
                checkConnectivity()
            }

            override fun onPongFrame(websocket: WebSocket?, frame: WebSocketFrame) {
                checkConnectivity()
                // A pong with no recorded send time is ignored.
                val st = startTimes.poll() ?: return
                latencies.add(min(System.currentTimeMillis() - st, MAX_LATENCY))
                // Only the newest MAX_QUEUE_SIZE samples are kept; the oldest is dropped.
                if (latencies.size > MAX_QUEUE_SIZE) latencies.poll()
                publish()
            }

            override fun onBinaryMessage(websocket: WebSocket?, binary: ByteArray?) {
                super.onBinaryMessage(websocket, binary)
                binary?.let { bytes ->
                    handleMessage(bytes.joinToString(separator = "") { (it.toInt() and 0xff).toString(2).padStart(8, '0') }, context)
                }
                checkConnectivity()
            }
        })
    }

    /**
     * Reads the bit string front to back: 4 bits for the message type, then 4 bits of error code,
     * or 8 bits of notification type followed by 8-bit characters. Errors yield one text entry.
     * Notifications yield the type number followed by each null-terminated string. Any other type
     * yields NONE with no values. For example, "00000000" decodes to ERROR with "Dual connection".
     */
    fun decodeMessage(bitString: String): Pair<MessageType, List<String>> {
        var currentIndex = 0

        // Reads len bits at currentIndex through convertToDecimal and advances the index, so
        // fields must be read in message order.
        fun nextBits(len: Int): Long {
            val v = convertToDecimal(bitString, currentIndex, len)
            currentIndex = currentIndex + len
            return v
        }

        val values = mutableListOf<String>()

        return when (nextBits(4)) {
            0L -> {
                values.add(
                    when (nextBits(4)) {
                        0L -> "Dual connection"
                        1L -> "Unable to find a table. Entry Fee will be refunded"
                        2L -> "Already removed from game"
                        3L -> "Invalid tournamentId"
                        4L -> "Tournament registration closed"
                        5L -> "Not accepting new connections"
                        6L -> "Game not started yet"
                        else -> ""
                    }
                )
                Pair(MessageType.ERROR, values)
            }
            1L -> {
                var str = ""
                values.add(nextBits(8).toString()) // notification type
                while (true) {
                    if (currentIndex + 8 >= bitString.length) break
                    val v = nextBits(8)
                    // A zero byte ends the current string; characters after the last zero byte are
                    // not added to values.
                    if (v == 0L) {
                        values.add(str)
                        str = ""
                    } else {
                        str += v.toChar()
                    }
                }
                return Pair(MessageType.NOTIFICATION, values)
            }
            else -> {
                return Pair(MessageType.NONE, values)
            }
        }
    }

    private fun handleMessage(bitString: String, context: Context) {
        val (msgType, values) = decodeMessage(bitString)

        when (msgType) {
            MessageType.ERROR -> {
                handlerError(context, values[0])
            }
            MessageType.NOTIFICATION -> {
                // values[0] holds the notification type number, values[1] the title and the rest
                // the body lines.
                val type = when (values[0].toInt()) {
                    1 -> NotificationType.GENERIC
                    2 -> NotificationType.REFER
                    3 -> NotificationType.TELEGRAM
                    4 -> NotificationType.LEAGUE_WINNER
                    else -> NotificationType.NONE
                }
                // Notifications are queued only when enableRMG is set; otherwise they are dropped.
                if (ServiceProvider.prefs.enableRMG) {
                    handleNotification(values[1], values.subList(2, values.size), type)
                }
            }
            MessageType.NONE -> {}
        }
    }

    private fun handlerError(context: Context, msg: String) {
        // A dual-connection error marks the state so the following server close does not schedule
        // a normal reconnect, and restarts the socket after one second unless a connection already
        // exists.
        if (msg == "Dual connection") {
            if (Application.d) Log.d(TAG, "inside dual connection")
            dualConnection = true
            dualConnectionTimer?.cancel()
            dualConnectionTimer = Timer(false)
            dualConnectionTimer?.schedule(object : TimerTask() {
                override fun run() {
                    if (Application.d == true) Log.d(TAG, "on dual connection timer: run $isWSConnected")
                    if (isWSConnected) return
                    ws = null
                    start(context)
                }
            }, 1000)
        } else {
            ServiceProvider.toast(msg)
        }
    }

    /**
     * Queues a notification until getNotif drains it.
     */
    private fun handleNotification(title: String, body: List<String>, type: NotificationType) {
        notifications.add(
            Notification(title, body, type)
        )
    }

    /**
     * Only one observer is kept; a new registration replaces the previous one and receives the
     * current status at once.
     */
    fun register(showLatency: (PingStatus) -> Unit) {
        latencyObserver = showLatency
        publish()
    }

    /**
     * Sends the current status to the observer and logs the average latency to Firebase Analytics.
     */
    fun publish() {
        latencyObserver(getPingStatus())
        Firebase.analytics.logEvent("pingValue") {
            param("userId", ServiceProvider.prefs.userId)
            param("ping", latencies.average())
        }
    }

    /**
     * An empty latencies list averages to NaN, every comparison then fails, and the result is
     * OFFLINE until the first pong arrives. With all five slots at MAX_LATENCY the average is
     * 10000, which is compared against the weak threshold.
     */
    fun getPingStatus(): PingStatus {
        return when {
            !isWSConnected -> PingStatus.OFFLINE
            latencies.average() <= ServiceProvider.prefs.networkStrength.strong -> PingStatus.STRONG
            latencies.average() <= ServiceProvider.prefs.networkStrength.ok -> PingStatus.OK
            latencies.average() <= ServiceProvider.prefs.networkStrength.weak -> PingStatus.WEAK
            else -> PingStatus.OFFLINE
        }
    }

    /**
     * Returns a copy of the queued notifications and empties the queue, so each notification is
     * handed out once.
     */
    fun getNotif(): List<Notification> {
        val l = mutableListOf<Notification>()
        l.addAll(notifications)
        notifications.clear()
        return l
    }

    // disconnects the socket when no frame arrives within 10 seconds
    internal fun checkConnectivity() {
        connectivityTimer?.cancel()
        connectivityTimer =
            Timer().apply {
                schedule(
                    object : TimerTask() {
                        override fun run() {
                            if (com.obvemex.Application.d) Log.d(TAG, "checkConnectivity")
                            ws?.disconnect()
                        }
                    },
                    10000
                )
            }
    }

    /**
     * Reschedules itself every networkPingIntervalInSecs even while disconnected, but sends a ping
     * only when connected. The send time is recorded before the ping goes out so that onPongFrame
     * can pair it.
     */
    internal fun initiateRecurringPings() {
        if (isWSConnected) {
            startTimes.add(
                System.currentTimeMillis()
            )
            ws?.sendPing()
        }
        pingTimer?.cancel()
        pingTimer =
            Timer().apply {
                schedule(
                    object : TimerTask() {
                        override fun run() {
                            initiateRecurringPings()
                        }
                    },
                    ServiceProvider.prefs.networkPingIntervalInSecs * 1000L
                )
            }
    }

    /**
     * Fills all MAX_QUEUE_SIZE slots with MAX_LATENCY so the average reflects the offline state
     * instead of stale samples.
     */
    internal fun fillUpLatenciesWhenNotConnected() {
        latencies.clear()
        var i = 0
        while (i++ < MAX_QUEUE_SIZE) {
            latencies.push(MAX_LATENCY)
        }
    }
}
