/*
 * Describes one player's leaderboard row: identity, score, winnings, rank and status.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class LeaderboardEntry(
    val registrationId: String,
    val userId: String,
    val name: String,
    val image: String,
    val score: Int,
    val amountWon: Int,
    val rank: Int,
    val status: String
) : Serializable
