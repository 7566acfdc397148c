/*
 * Groups account number and name with bank code and name, all strings.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class Beneficiary(val accountNumber: String,
                       val accountName: String,
                       val bankCode: String,
                       val bankName: String): Serializable
