/*
 * StatusResponse subclass carrying a leaderboard as a list of LeaderboardEntry, declared non-null.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class LeagueLeaderboardResp(
    val leaderboard: List<LeaderboardEntry>
) : StatusResponse(), Serializable
