/*
 * Describes a league's limits, timing and status, with checks for results, open registration and
 * free seats.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class LeagueDetail(
    val winningsDistribution: LeagueWinningsDistribution,
    val limit: Int,
    val playerRegistrationLimit: Int,
    val registrationCloseTime: Long,
    val registrationCount: Int,
    val tournamentId: String,
    var serverCurrentTime: Long,
    val timestamp: Long,
    val registrationFee: Int,
    val status: String
) : Serializable {

    //when result is available
    fun hasResult(): Boolean {
        return status == "COMPLETED"
    }

    fun hasTime(): Boolean {
        // Strict comparison, so equal times mean registration has closed.
        return serverCurrentTime < registrationCloseTime
    }

    fun hasSpace(): Boolean {
        // Example: count 9 of limit 10 is true; 10 is false.
        return registrationCount < limit
    }
}
