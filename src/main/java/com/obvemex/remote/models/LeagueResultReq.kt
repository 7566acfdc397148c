/*
 * Request model pairing tournamentId and registrationId with the game's list of PlayerMove
 * entries.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class LeagueResultReq(
    val tournamentId: String,
    val registrationId: String,
    val gameHistory: List<PlayerMove>
) : Serializable
