package com.obvemex.remote.models

import java.io.Serializable

/**
 * The league game in progress, kept in prefs as JSON; every field is var so the screens update it
 * in place before saving it again.
 */
data class LeagueGame(
    var tournamentId: String = "",
    var registrationId: String = "",
    var boardMap: List<List<Int>> = emptyList(),
    var diceMap: List<Int> = emptyList(),
    var playerMoves: MutableList<PlayerMove> = mutableListOf(),
    var startTime: Long = 0L,
    var timeBankLeft: Long = 0L,
    // when the running time bank last saved its charge, so a restart charges only the time after it
    var timeBankChargedAt: Long = 0L
) : Serializable
