package com.obvemex.ui.game

import android.util.Log
import com.obvemex.Application
import java.util.TimerTask

class SwitchTurnTask(private val turnNum: Int, private val nextTurn: Int, private val nextTurnTime: Long) : TimerTask() {
    override fun run() {
        // Stale tasks whose turnNum is below the current turn count do nothing, so a late timer
        // cannot undo a newer switch.
        if(turnNum < GameState.currTurnNum) return //ignore any turn switch older than current turn
        GameState.currTurnNum++
        GameState.currentTurn = nextTurn
        // Server-relative turn time is turned into local clock time through the server and local
        // offset.
        GameState.currentTurnStartTime = GameState.creationTime + nextTurnTime - GameState.serverTime + GameState.localTimeInRelationToServerTime
        GameState.gamePresenter?.focusPlayer(TURN_TIMEOUT)
        if (Application.d) {
            Log.d("GAME_STATE", "switchTurn: run")
        }
    }
}
