/*
 * StatusResponse subclass carrying tournaments as a list of LeagueItem, declared non-null.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class LeagueListResp(val tournamentList: List<LeagueItem>): StatusResponse(), Serializable
