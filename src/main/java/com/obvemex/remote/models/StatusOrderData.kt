/*
 * Holds an order status result; the defaults are false, no transaction data and an empty reason
 * until they are set.
 */
package com.obvemex.remote.models

import java.io.Serializable

class StatusOrderData : Serializable{
    var status: Boolean = false
    var transactionData: TransactionData? = null
    var reason: String = ""

    /**
     * Must be Serializable because the Serializable outer class holds it.
     */
    data class TransactionData(
        val transactionReference: String,
        val amount: Float,
        val time: String,
        val paymentLink: String,
    ) : Serializable
}
