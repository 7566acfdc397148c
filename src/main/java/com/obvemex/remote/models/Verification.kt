/*
 * Serializable value holding a name, account number and bank code together.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class Verification(
    val name: String,
    val accountNumber: String,
    val bankCode: String
): Serializable
