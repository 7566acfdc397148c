/*
 * One-method contract: implementers run setWallet, which takes no arguments.
 */
package com.obvemex.ui.home

interface IWalletHandler {
    fun setWallet()
}
