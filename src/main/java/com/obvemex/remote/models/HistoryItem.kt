package com.obvemex.remote.models

import java.io.Serializable

/**
 * One row of the transaction history; message is the transaction kind (e.g. DEPOSIT_BONUS), the
 * ids are empty when the kind has none.
 */
data class HistoryItem(
    val message: String = "",
    val amount: Float = 0f,
    val couponReward: Float = 0f,
    val couponMessage: String = "",
    val timestamp: Long = 0L,
    val tournamentId: String = "",
    val registrationId: String = "",
    val orderId: String = "",
    val transferId: String = "",
    val paymentLink: String = ""
) : Serializable
