package com.obvemex.remote.models

/**
 * Reply of the current-game request; gameData is null when the user is in no game.
 */
data class CurrentGame(
    val gameData: GameData? = null
) : StatusResponse()

/**
 * The game the user is registered in; tableData is null until the table is made.
 */
data class GameData(
    val registrationData: RegistrationData = RegistrationData(),
    val tournamentData: TournamentData = TournamentData(),
    val tableData: TableData? = null
)
