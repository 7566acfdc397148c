/*
 * Pairs a success callback with a failure callback to run later.
 */
package com.obvemex.ui.league

data class Promise(val accept: () -> Unit, val reject: () -> Unit)
