package com.obvemex.ui.game

import com.obvemex.ServiceProvider
import java.util.TimerTask

class TimerToBeginGameTask(): TimerTask() {
    override fun run() {
        //create game
        ServiceProvider.startGameActivity()
        // The game activity is requested before the game-start handling runs.
        GameState.handleGameStart()
    }
}
