/*
 * Request body for Google sign-up or login; method is always the constant google.
 */
package com.obvemex.remote.models

data class SignUpOrLoginGoogleRequest (
    val deviceId: String,
    val authId: String,
    val tokenId: String,
    val image: String,
    val name: String
) {
    val method = "google"
}
