/*
 * Stores five numeric values, each an immutable constructor property.
 */
package com.obvemex.remote.models

import java.io.Serializable

/**
 * registrationFee is a Float, while winnings and the other values are Long.
 */
data class FirstGameCompletedItem(val registrationWindow: Long,
                                  val registrationFee: Float,
                                  val gameDuration: Long,
                                  val winnings: Long,
                                  val turnDuration: Long
): Serializable
