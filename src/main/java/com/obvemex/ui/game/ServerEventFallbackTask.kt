/*
 * When fired while the socket is not connected, drops the stored socket and opens a new one;
 * unlike the reconnect tasks, it does not check reconnectTries.
 */
package com.obvemex.ui.game

import android.util.Log
import com.obvemex.Application
import java.util.TimerTask

internal class ServerEventFallbackTask : TimerTask() {
    override fun run() {
        if (Application.d)
            Log.d("GAME_STATE", "on dual connection timer: run  ${GameState.isWSConnected} ")
        if (GameState.isWSConnected) return
        // ws is cleared before makeWSConnection, so the old socket reference is not carried into
        // the new connection.
        GameState.ws = null
        GameState.makeWSConnection()
    }
}
