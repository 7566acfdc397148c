/*
 * Bundles a table id, two float amounts and the list of players.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class FirstGame(val firstGameTableId: String, val money: Float, val winnings: Float, val players: List<FirstGamePlayer>): Serializable
