package com.obvemex.ui.game

internal object GameOverResultAction : () -> Unit {
    override fun invoke() {
        // Does nothing if the ranks never arrived.
        val ranks = GameState.ranks ?: return
        GameState.gamePresenter?.onGameResult(ranks, GameState.players)
    }
}
