/*
 * Wraps one integer amount in a value type that Java serialization can write and read.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class MoneyOrder(val amount: Int): Serializable
