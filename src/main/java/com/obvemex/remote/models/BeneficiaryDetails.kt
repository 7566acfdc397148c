package com.obvemex.remote.models

import java.io.Serializable

/**
 * The linked bank account; both fields empty when none is linked.
 */
data class BeneficiaryDetails(
    val bankCode: String = "",
    val accountNumber: String = ""
) : Serializable
