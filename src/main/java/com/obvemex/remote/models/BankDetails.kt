/*
 * Pairs an account number with a bank code, both kept as strings.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class BankDetails(val accountNumber: String, val bankCode: String): Serializable
