/*
 * Holds a withdrawal status result; the defaults are false, no transaction data and an empty
 * reason until they are set.
 */
package com.obvemex.remote.models

import java.io.Serializable

class StatusWithdrawData : Serializable{
    var status: Boolean = false
    var transactionData: TransactionData? = null
    var reason: String = ""

    /**
     * Details of a transfer, including its codes, id and amount, kept Serializable for the outer
     * object.
     */
    data class TransactionData(
        val transferCode: String,
        val transferId: Int,
        val amount: Float,
        val time: String,
        val transferReference: String,
        val recipientCode: String
    ) : Serializable
}
