/*
 * Wraps one completed-game record with a status flag and a reason string.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class FirstGameCompletedResponse(val firstGame: FirstGameCompletedItem,
                                      val status: Boolean,
                                      val reason: String): Serializable
