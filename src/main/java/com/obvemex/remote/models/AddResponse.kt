/*
 * Carries a status flag, a reason text and a payment link.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class AddResponse(val status: Boolean, val reason: String, val paymentLink: String): Serializable
