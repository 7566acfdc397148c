/*
 * Holds a withdrawal reply: a success flag plus the withdrawl text.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class FirstWithdrawResponse(
    val status: Boolean,
    val withdrawl: String
): Serializable
