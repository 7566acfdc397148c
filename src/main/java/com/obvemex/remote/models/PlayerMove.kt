/*
 * Records one move as a type string and a Long timestamp; data is nullable and dice defaults to
 * null, so it can be omitted.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class PlayerMove(
    val type: String,
    val timestamp: Long,
    val data: Int?,
    val dice: Int? = null
):Serializable
