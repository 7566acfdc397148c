/*
 * Declares callbacks for registering for a first, normal or league tournament, each taking the
 * chosen item.
 */
package com.obvemex.ui.home

import com.obvemex.remote.models.LeagueItem
import com.obvemex.remote.models.Tournament

interface EventHandler {
    fun registerFirstTournament(t:Tournament)
    fun registerNormalTournament(t:Tournament)
    fun registerLeagueTournament(t: LeagueItem)
}
