/*
 * Holds an Int amount and an offer string as one serializable value.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class AddMoneyOrder(val amount: Int, val offer: String): Serializable
