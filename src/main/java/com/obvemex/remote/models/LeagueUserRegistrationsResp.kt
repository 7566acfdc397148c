/*
 * StatusResponse subclass carrying a list of LeagueUserRegistration records, declared non-null.
 */
package com.obvemex.remote.models

import java.io.Serializable

data class LeagueUserRegistrationsResp(val userRegistrations: List<LeagueUserRegistration>): StatusResponse(), Serializable
