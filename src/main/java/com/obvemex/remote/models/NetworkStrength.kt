/*
 * Groups three Float values, strong, ok and weak, and does not implement Serializable.
 */
package com.obvemex.remote.models

data class NetworkStrength(
    val strong: Float,
    val ok: Float,
    val weak: Float
)
