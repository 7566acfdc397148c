/*
 * Builds a new player for a colour, with fresh pieces, a zero score and a fixed score cell chosen
 * per colour.
 */
package com.obvemex.ui.game.board

fun newPlayer(playerColor: PlayerColor) : Player {
    val scorePos = when (playerColor) {
        PlayerColor.GREEN -> Point(3, 12)
        PlayerColor.RED -> Point(3, 3)
        PlayerColor.YELLOW -> Point(12, 3)
        PlayerColor.BLUE -> Point(12, 12)
    }
    return Player(Pieces.getInitialConfig(), scorePos, 0, playerColor)
}
