/*
 * Serializable holder for one string named referrerKeyFromPlayStore, with no other fields.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class ReferrerReq(
    val referrerKeyFromPlayStore: String
):Serializable
