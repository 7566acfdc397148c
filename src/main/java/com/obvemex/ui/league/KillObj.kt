/*
 * Pairs a player index with one of that player's piece indices.
 */
package com.obvemex.ui.league

data class KillObj(val playerIndex: Int, val pieceIndex: Int)
