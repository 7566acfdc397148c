/*
 * Holds a player's four pieces and lets callers fetch one by an index from 0 to 3.
 */
package com.obvemex.ui.game.board

data class Pieces(val first: Piece, val second: Piece, val third: Piece, val fourth: Piece) {
    companion object {
        fun getInitialConfig() = Pieces(
            Piece(Point(0f, 0f), 1f, 0, 0, 0),
            Piece(Point(0f, 0f), 1f, 0, 0, 0),
            Piece(Point(0f, 0f), 1f, 0, 0, 0),
            Piece(Point(0f, 0f), 1f, 0, 0, 0)
        )
    }

    val listOfPieces = listOf(first, second, third, fourth)

    /**
     * Indices outside 0 to 3 throw IndexOutOfBoundsException.
     */
    fun getPieceByIndex(i: Int): Piece {
        return listOfPieces[i]
    }
}
