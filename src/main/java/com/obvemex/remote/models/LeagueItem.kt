/*
 * Describes one listed league; only serverCurrentTime is a var, so it alone can be reassigned
 * after construction.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class LeagueItem(val winningsDistribution: LeagueWinningsDistribution, val limit: Int, val registrationCloseTime: Long, val registrationCount: Int, var serverCurrentTime: Long, val tournamentId: String, val registrationFee: Int): Serializable
