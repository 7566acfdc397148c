/*
 * Reacts to game WebSocket events by updating the shared connection fields in GameState and
 * informing the presenter. A successful connect resets the retry count and back-off delay. A
 * connect error or a client-side drop clears ws, grows the delay by 20 percent and schedules a
 * reconnect task on a fresh timer, with the wait capped at 5000 ms. Pings, pongs and binary
 * messages each call checkConnectivity, and binary payloads are turned into one string of bits
 * before GameState.processServerEvent receives them.
 */
package com.obvemex.ui.game

import android.util.Log
import com.obvemex.Application
import com.obvemex.ServiceProvider
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFrame
import java.util.Timer
import kotlin.math.roundToLong

internal class GameWebSocketListener : WebSocketAdapter() {

    @Throws(Exception::class)
    override fun onConnected(websocket: WebSocket?, headers: Map<String, MutableList<String>>?) {
        if (Application.d)
            Log.d("GAME_STATE", "onConnected")
        super.onConnected(websocket, headers)
        GameState.isWSConnected = true
        GameState.reconnectTries = 0
        // Resets the back-off base to 50, so the first retry after a later failure waits round(50
        // × 1.2) = 60 ms.
        GameState.lastTimerTime = 50L
        ServiceProvider.loader?.dismiss()
        GameState.gamePresenter?.isConnectedHandler(GameState.isWSConnected)
        GameState.checkConnectivity()
    }

    override fun onConnectError(websocket: WebSocket?, cause: WebSocketException) {
        if (Application.d)
            Log.d("GAME_STATE", "onConnectedError $cause")
        super.onConnectError(websocket, cause)
        //handle error while connecting
        GameState.isWSConnected = false
        GameState.ws = null
        GameState.reconnectTries++
        GameState.lastTimerTime = Math.round(GameState.lastTimerTime * 1.2F).toLong()
        // The pending retry is cancelled and its timer replaced, so only the newest reconnect
        // timer stays scheduled.
        GameState.reconnectionTimer?.cancel()
        GameState.reconnectionTimer = Timer(false)
        GameState.reconnectionTimer?.schedule(ReconnectOnErrorTask(), Math.min(GameState.lastTimerTime, 5000))
        GameState.gamePresenter?.isConnectedHandler(GameState.isWSConnected)
    }

    override fun onDisconnected(
        websocket: WebSocket?,
        serverCloseFrame: WebSocketFrame?,
        clientCloseFrame: WebSocketFrame?,
        closedByServer: Boolean
    ) {
        if (Application.d)
            Log.d("GAME_STATE", "onDisconnected: $closedByServer")
        super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer)
        GameState.isWSConnected = false
        if (Application.d)
            Log.d("GAME_STATE", "onDisconnected: 1")
        // A server-side close is not retried; only client-side drops schedule a reconnect. ws is
        // still cleared, so a later makeWSConnection builds a new socket.
        if (closedByServer) {
            // ws is cleared only when it is the socket that closed, so a newer socket already
            // stored in ws is kept.
            if (GameState.ws === websocket) GameState.ws = null
            GameState.gamePresenter?.isConnectedHandler(GameState.isWSConnected)
            return
        } else {
            // Disconnects whatever socket is stored before the reference is dropped.
            GameState.ws?.disconnect()
            if (Application.d)
                Log.d("GAME_STATE", "onDisconnected: 2")
            //handle reconnection
            GameState.ws = null
            GameState.reconnectTries++
            GameState.lastTimerTime = (GameState.lastTimerTime * 1.2F).roundToLong()
            GameState.reconnectionTimer?.cancel()
            GameState.reconnectionTimer = Timer(false)
            // Uses ReconnectOnDisconnectTask here, which applies the same isWSConnected and
            // 100-try checks as the error path before reconnecting.
            GameState.reconnectionTimer?.schedule(ReconnectOnDisconnectTask(), Math.min(GameState.lastTimerTime, 5000))
            if (Application.d)
                Log.d("GAME_STATE", "onDisconnected: 3")
        }
        GameState.gamePresenter?.isConnectedHandler(GameState.isWSConnected)
    }

    override fun onPingFrame(websocket: WebSocket?, frame: WebSocketFrame) {
        if (Application.d)
            Log.d("GAME_STATE", "Recieved ping frame")
        GameState.checkConnectivity()
    }

    override fun onPongFrame(websocket: WebSocket?, frame: WebSocketFrame) {
        if (Application.d)
            Log.d("GAME_STATE", "Recieved pong frame")
        GameState.checkConnectivity()
    }

    override fun onBinaryMessage(websocket: WebSocket?, binary: ByteArray?) {
        super.onBinaryMessage(websocket, binary)
        if (binary != null) {
            if (Application.d)
                Log.d("GAME_STATE", "onBinaryMessage")
            // Each byte becomes eight digits through BinaryDigitsFormatter, so a 3-byte frame
            // yields a 24-character string of 0s and 1s.
            val bytes = binary.joinToString(
                separator = "",
                transform = BinaryDigitsFormatter
            )
            GameState.processServerEvent(bytes)
        }
        // Runs even when binary is null, so any binary frame counts for the connectivity check.
        GameState.checkConnectivity()
    }
}
