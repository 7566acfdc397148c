package com.obvemex.remote.models

import java.io.Serializable

/**
 * A deposit offer; type is what an add-money order sends, maxBonusAmount caps the bonus when set.
 */
data class Offers(
    val code: String = "",
    val message: String = "",
    val type: String? = null,
    val bonusPercentage: Int = 0,
    val maxBonusAmount: Int? = null
) : Serializable
