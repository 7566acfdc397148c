package com.obvemex.ui.game

import java.util.TimerTask

class GameStartCheckTask : TimerTask() {
    override fun run() {
        // Until registration, first sync-up and player data are all in, this hands off to
        // handleGameStart instead of updating the clock.
        if (!GameState.registrationDone || !GameState.gotFirstSyncUp || !GameState.gotPlayerDataFromCurrentGame) {
            GameState.handleGameStart()
            return
        }
        if (System.currentTimeMillis() < GameState.gameStartTime) {
            GameState.gamePresenter?.onGameCountDown(GameState.gameStartTime - System.currentTimeMillis())
        } else {
            // Passes the time left in the game: start time plus duration minus now.
            GameState.gamePresenter?.onGameStart(GameState.gameStartTime + GameState.gameDuration - System.currentTimeMillis())
        }
    }
}
