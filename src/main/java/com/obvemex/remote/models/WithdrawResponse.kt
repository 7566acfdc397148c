/*
 * Serializable withdrawal result with status, reason, and money and winnings amounts.
 */
package com.obvemex.remote.models

import java.io.Serializable

 data class WithdrawResponse(
    val status: Boolean,
    val reason: String,
    val money: Float,
    val winnings: Float
): Serializable {

}
