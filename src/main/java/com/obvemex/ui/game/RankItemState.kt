/*
 * Holds one seat's result as plain mutable properties with zero or false defaults, set one by one
 * after construction.
 */
package com.obvemex.ui.game

/**
 * One seat's line of the game results: rank (1 first), score, amount won and whether the fee was
 * refunded. rank and score are Long, as the result frame's bits are read; amount is Float, like
 * RankItem's.
 */
class RankItemState {
    var seatIndex: Int = 0
    var rank: Long = 0L
    var score: Long = 0L
    var amount: Float = 0f
    var refund: Boolean = false
}
