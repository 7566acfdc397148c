/*
 * Holds status, reason and balance figures returned after submitting a result.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class FirstGameResultResponse(
    val status: Boolean,
    val reason: String = "",
    val money: Float,
    val winnings: Float
) : Serializable
