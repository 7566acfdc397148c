/*
 * Wraps one league's LeagueDetail, which may be null, in a StatusResponse subclass that is also
 * Serializable.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class LeagueDetailResponse(
    val tournamentData: LeagueDetail?
) : StatusResponse(), Serializable
