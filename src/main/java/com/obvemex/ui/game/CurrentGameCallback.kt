/*
 * Handles the current-game response and loads GameState from it in one of three ways. With no game
 * data the state is reset. With game data but no table data, registration is done but no seats are
 * known yet, so server, key, pot and tournament fields are set, the start timer is armed and a
 * socket is opened. With table data the seats are filled as well. The supplied cb runs at the end
 * of the first two branches, and in the seated branch only when more than 500 remain before start;
 * a network failure only shows a toast and never calls cb.
 */
package com.obvemex.ui.game

import android.util.Log
import com.obvemex.Application
import com.obvemex.ServiceProvider
import com.obvemex.remote.models.CurrentGame
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class CurrentGameCallback(private val cb: () -> Unit) : Callback<CurrentGame> {
    override fun onFailure(call: Call<CurrentGame>, t: Throwable) {
        ServiceProvider.toast("Some Error Occurred")
    }

    override fun onResponse(call: Call<CurrentGame>, response: Response<CurrentGame>) {
        // A missing body is replaced by a default CurrentGame, so a null body does not throw at
        // this point.
        val resBody = (response.body() ?: CurrentGame())
        if (resBody.gameData == null) {
            if (Application.d)
                Log.d("GAME_STATE", "Current game inside if")
            GameState.reset()
            cb.invoke()
        } else if (resBody.gameData!!.tableData == null) {
            if (Application.d)
                Log.d("GAME_STATE", "Current game inside else if")
            GameState.registrationDone = true
            GameState.serverIP = resBody.gameData!!.registrationData.server
            GameState.secretKey = resBody.gameData!!.registrationData.key
            // The pot is the sum of every prize amount, e.g. winnings [50, 30, 20] gives a potSize
            // of 100.
            GameState.potSize = resBody.gameData!!.tournamentData.winnings.sum()
            GameState.numberOfPlayersInGame = resBody.gameData!!.tournamentData.playersPerTable
            GameState.tournamentId = resBody.gameData!!.tournamentData.tournamentId
            GameState.winningDistribution = resBody.gameData!!.tournamentData.winnings.toTypedArray()
            GameState.timerToBeginGame(registrationTimeLeft = resBody.gameData!!.tournamentData.registrationTimeLeft)

            GameState.makeWSConnection()
            cb.invoke()
        } else {
            if (Application.d)
                Log.d("GAME_STATE", "Current game inside else")
            GameState.registrationDone = true
            // This flag is one of the three GameStartCheckTask requires before it reports a
            // countdown or the game start.
            GameState.gotPlayerDataFromCurrentGame = true

            GameState.serverIP = resBody.gameData!!.registrationData.server
            GameState.secretKey = resBody.gameData!!.registrationData.key
            GameState.potSize = resBody.gameData!!.tournamentData.winnings.sum()
            GameState.numberOfPlayersInGame = resBody.gameData!!.tournamentData.playersPerTable
            GameState.tournamentId = resBody.gameData!!.tournamentData.tournamentId
            GameState.winningDistribution = resBody.gameData!!.tournamentData.winnings.toTypedArray()

            // Copies the first numberOfPlayersInGame seats by index, so tableData.players and
            // GameState.players must each hold at least that many entries or indexing throws.
            for (i in 0 until GameState.numberOfPlayersInGame) {
                GameState.players[i].userId = resBody.gameData!!.tableData!!.players[i].userId
                GameState.players[i].name = resBody.gameData!!.tableData!!.players[i].name
                GameState.players[i].imageUrl = resBody.gameData!!.tableData!!.players[i].image
                // The seat whose userId matches the stored user becomes mySeatIndex; initImage is
                // called only for the other seats.
                if (GameState.players[i].userId == ServiceProvider.prefs.userId) {
                    GameState.mySeatIndex = i
                } else {
                    GameState.initImage(i)
                }
            }
            val timeToStart = resBody.gameData!!.tournamentData.registrationTimeLeft
            // With 500 or less left, cb is skipped but the start timer below is still armed, e.g.
            // 300 left arms the timer without invoking cb.
            if (timeToStart > 500L) {
                cb.invoke()
            }
            GameState.timerToBeginGame(registrationTimeLeft = timeToStart)
            // A socket is opened here only while no first sync-up has been received.
            if (!GameState.gotFirstSyncUp) {
                GameState.makeWSConnection()
            }
        }
    }
}
