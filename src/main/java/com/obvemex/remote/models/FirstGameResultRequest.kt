/*
 * Carries a finished first-game table's players and event history for submission.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class FirstGameResultRequest(
    val firstGameTableId: String,
    val players: MutableList<FirstGamePlayer>,
    val gameHistory: MutableList<GameHistoryItem>

) : Serializable
