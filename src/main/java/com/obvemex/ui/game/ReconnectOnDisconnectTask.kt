/*
 * Timer task that retries the game socket after a client-side disconnect. It stops if the socket
 * is already connected again or if reconnectTries is above 100; from 101 tries on it returns
 * without scheduling anything further.
 */
package com.obvemex.ui.game

import android.util.Log
import com.obvemex.Application
import java.util.TimerTask

internal class ReconnectOnDisconnectTask : TimerTask() {
    override fun run() {
        if (Application.d)
            Log.d("GAME_STATE", "on disconnect reconnection timer: run")
        if (GameState.isWSConnected) return
        if (GameState.reconnectTries > 100) {
            return
        }
        GameState.makeWSConnection()
    }
}
