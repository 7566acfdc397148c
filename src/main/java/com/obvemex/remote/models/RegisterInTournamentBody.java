/*
 * Wraps one tournament id string, empty by default, with a getter and a setter.
 */
package com.obvemex.remote.models;

public final class RegisterInTournamentBody {

    private String tournamentId = "";

    public final String getTournamentId() {
        return this.tournamentId;
    }

    public final void setTournamentId(String tournamentId) {
        this.tournamentId = tournamentId;
    }
}
