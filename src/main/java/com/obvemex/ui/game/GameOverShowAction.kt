package com.obvemex.ui.game

import com.obvemex.utils.TimerService

internal object GameOverShowAction : () -> Unit {
    override fun invoke() {
        GameState.gamePresenter?.showCalculateScreen()
        // Results follow the calculating screen after 1.5 s.
        TimerService.schedule(1500, GameOverResultAction)
    }
}
