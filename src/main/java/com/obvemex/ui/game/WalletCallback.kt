/*
 * Stores the wallet's winnings and money in prefs from a successful response, then calls
 * walletHandler to refresh the display. Failures and null bodies change nothing.
 */
package com.obvemex.ui.game

import com.obvemex.ServiceProvider
import com.obvemex.remote.models.WalletStatus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class WalletCallback : Callback<WalletStatus> {
    override fun onFailure(call: Call<WalletStatus>, t: Throwable) {
    }

    override fun onResponse(call: Call<WalletStatus>, response: Response<WalletStatus>) {
        response.body()?.let {
            ServiceProvider.prefs.winnings = it.winnings
            ServiceProvider.prefs.money = it.money
            // setWallet is reached only after both prefs fields are written, and only if a
            // walletHandler is currently set.
            GameState.walletHandler?.setWallet()
        }
    }
}
