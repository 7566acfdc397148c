/*
 * Pairs an integer rank with an integer amount; LeagueWinningsDistribution keeps a list of these.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class Prize(
    val rank: Int,
    val amount: Int
):Serializable
