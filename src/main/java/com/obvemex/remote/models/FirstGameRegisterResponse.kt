/*
 * Holds the server reply to a first-game registration, with balance figures.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class FirstGameRegisterResponse(

    val status: Boolean,
    val firstGame: FirstGame,
    val reason: String = "",
    val money: Float,
    val winnings: Float
) : Serializable
