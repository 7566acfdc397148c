/*
 * Serializable holder for a single fcm string, with no other fields.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class RefreshFCMBody(
    val fcm: String
):Serializable
