package com.obvemex.ui.game

import android.content.Context
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.remote.models.RegisterInTournament
import com.obvemex.remote.models.Tournament
import app.bankwithdraw.AddMoneyDialog
import com.obvemex.ui.home.HomeActivity
import app.ludo.core.AppContextHolder as LocaleManager
import com.obvemex.utils.NotifyService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback for a tournament registration; on success it fills GameState, schedules the
 * game start and opens the socket.
 */
class RegisterInTournamentCallback(private val context: Context, private val tournament: Tournament) : Callback<RegisterInTournament> {
    override fun onFailure(call: Call<RegisterInTournament>, t: Throwable) {
        ServiceProvider.toast("Some Error Occurred")
        ServiceProvider.loader?.dismiss()
    }

    override fun onResponse(call: Call<RegisterInTournament>, response: Response<RegisterInTournament>) {
        ServiceProvider.loader?.dismiss()
        // A missing body becomes a default RegisterInTournament, so a non-2xx reply takes the
        // failure branch below instead of throwing on null.
        val responseBody = response.body() ?: RegisterInTournament()
        if(!responseBody.status){
            // The raw server reason is compared before setTranslation rewrites it, so the dialog
            // check has to come first.
            if(responseBody.reason.equals("Insufficient balance", ignoreCase = true)) {
                AddMoneyDialog(context).show()
            }
            // Only these two English reasons (in any casing) get replaced by localized text; any other
            // reason is shown as sent.
            setTranslation(responseBody, R.string.registration_limit, "Registration limit reached")
            setTranslation(responseBody, R.string.insufficient_balance, "Insufficient balance")
            ServiceProvider.toast(responseBody.reason)
            return
        }
        // Balances are stored before setWallet so the wallet view reads the new values.
        ServiceProvider.prefs.winnings = responseBody.winnings
        ServiceProvider.prefs.money = responseBody.money
        GameState.walletHandler?.setWallet()
        GameState.registrationDone = true
        GameState.tournamentId = tournament.tournamentId
        GameState.numberOfPlayersInGame = tournament.playersPerTable
        GameState.serverIP = responseBody.server
        GameState.secretKey = responseBody.key
        GameState.timerToBeginGame(tournament.registrationTimeLeft);
        // A reminder goes 30 s before registration closes, e.g. 90 000 ms left sets the alarm at
        // 60 000 ms; with 30 s or less left there is none.
        if (tournament.registrationTimeLeft > 30 * 1000) {
            NotifyService.setAlarm(
                ServiceProvider.appContext, tournament.registrationTimeLeft - 30 * 1000
            ) //30 seconds before tournament registration end schedule notification
        }

        (Firebase.analytics).logEvent("registerInGame") {
            param("entryFee", tournament.registrationFee.toDouble())
        }
        (ServiceProvider.currActivity as HomeActivity).makeApiCall()
        GameState.makeWSConnection()
    }

    /**
     * Swaps reason for the localized string with stringId when it equals stringVal ignoring case, keeping
     * stringVal if the lookup returns null.
     */
    private fun setTranslation(
        responseBody: RegisterInTournament,
        stringId: Int,
        stringVal: String,
    ) {
        if (responseBody.reason.equals(stringVal, ignoreCase = true)) {
            val insufficientTranslation = LocaleManager.getString(stringId)
            responseBody.reason = insufficientTranslation ?: stringVal
        }
    }
}
