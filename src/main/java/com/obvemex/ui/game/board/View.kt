/*
 * Constants for piece scale, jump distance, score circle radius and the log tag.
 */
package com.obvemex.ui.game.board

const val PIECE_SCALE = 0.88f
const val JUMP_DISTANCE = 10f
const val PIECE_SCORE_CIRCLE_RADIUS = 28f
private const val TAG = "BoardView"
