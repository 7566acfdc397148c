/*
 * Mutable piece data: drawn position and scale, board cell and score.
 */
package com.obvemex.ui.game.board

data class Piece(
    var pos: Point<Float>,
    var scale: Float,
    var cellX: Int,
    var cellY: Int,
    var score: Int
)
