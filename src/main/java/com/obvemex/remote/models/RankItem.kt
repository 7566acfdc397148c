/*
 * Combines a Player with an integer score, a Float amount and a refund flag, and does not
 * implement Serializable.
 */
package com.obvemex.remote.models

data class RankItem(
    val player: Player,
    val score: Int,
    val amount: Float,
    val refund: Boolean
)
