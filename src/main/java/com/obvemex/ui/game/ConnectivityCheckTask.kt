/*
 * Timer task that, when it fires, disconnects the current game WebSocket if one is stored; a null
 * ws makes it a no-op apart from the debug log.
 */
package com.obvemex.ui.game

import android.util.Log
import com.obvemex.Application
import java.util.TimerTask

internal class ConnectivityCheckTask : TimerTask() {
    override fun run() {
        if (Application.d)
            Log.d("GAME_STATE", "checkConnectivity")
        GameState.ws?.disconnect()
    }
}
