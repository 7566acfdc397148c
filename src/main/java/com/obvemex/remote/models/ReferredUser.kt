/*
 * Describes a referred user through id, name and image strings, two integer rewards and a Long
 * timestamp.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class ReferredUser(
    val userId: String,
    val name: String,
    val image: String,
    val referralReward: Int,
    val timestamp: Long,
    val referrerBonus: Int
):Serializable
