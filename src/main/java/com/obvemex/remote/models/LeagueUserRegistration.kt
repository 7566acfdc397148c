/*
 * One registration record with rank, score and amountWon, plus a status kept as a plain String.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class LeagueUserRegistration(
    val registrationId: String,
    val rank: Int,
    val score: Int,
    val amountWon: Int,
    val status: String
) : Serializable
