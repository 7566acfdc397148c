/*
 * Request model holding only the tournamentId of the league to register for.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class LeagueRegisterReq(val tournamentId: String): Serializable
