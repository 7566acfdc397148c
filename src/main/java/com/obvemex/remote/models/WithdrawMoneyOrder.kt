/*
 * Serializable order carrying a withdrawal amount as a whole number.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class WithdrawMoneyOrder(
    val amount: Int
): Serializable
