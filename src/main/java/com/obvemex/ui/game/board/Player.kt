/*
 * Holds a player's pieces, score cell, score, colour and optional bitmap.
 */
package com.obvemex.ui.game.board

import android.graphics.Bitmap

data class Player(var pieces: Pieces, val scorePos: Point<Int>, var score: Int, val color: PlayerColor) {
    var bitmap : Bitmap? = null
}
