/*
 * Serializable holder for one referralCode string, with no validation done here.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class ReferCodeReq(
    val referralCode: String
): Serializable
