/*
 * Holds a string check that treats blank text and literal "null" as unset.
 */
package com.obvemex.ui.bank

private const val TAG = "TransactionDialog"

fun isStringSet(s: String) = !s.isNullOrBlank() && s != "null"
