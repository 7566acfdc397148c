/*
 * StatusResponse subclass carrying an Int rank and an Int score.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class LeagueResultResp(
    val rank: Int,
    val score: Int
) : StatusResponse(), Serializable
