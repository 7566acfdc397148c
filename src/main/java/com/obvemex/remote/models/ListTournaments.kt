/*
 * Wraps a list of Tournament objects in a serializable subclass of StatusResponse.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class ListTournaments(
    val tournamentList: List<Tournament>
): StatusResponse(), Serializable
