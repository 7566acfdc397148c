/*
 * Holds a list of Prize entries plus one integer refund, and can be Java-serialized.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class LeagueWinningsDistribution(
    val prize: List<Prize>,
    val refund: Int
): Serializable
