/*
 * Holds a tournament id, table size, time left to register and a WinningsDistribution, and picks
 * and reads the winnings list by the same rule as Tournament. It has no fee, count, tutorial flag,
 * limit or toString.
 */
package com.obvemex.remote.models;

import java.util.List;

public final class TournamentData {

    private String tournamentId = "";

    private int playersPerTable;

    private long registrationTimeLeft;

    private WinningsDistribution winningsDistribution = new WinningsDistribution();

    public final int getPlayersPerTable() {
        return this.playersPerTable;
    }

    public final long getRegistrationTimeLeft() {
        return this.registrationTimeLeft;
    }

    public final float getTopWinningAmount() {
        // Reads the first entry of the list getWinnings picks; an empty list, as on a fresh
        // instance, throws IndexOutOfBoundsException.
        Float topWinning = (Float) this.getWinnings().get(0);
        return topWinning;
    }

    public final String getTournamentId() {
        return this.tournamentId;
    }

    // Two-player tables use the 2p distribution, all others the 4p one.
    public final List<Float> getWinnings() {
        List winnings;
        // Matches 2 exactly; the default 0 selects 4p like any other value.
        if (this.playersPerTable == 2) {
            winnings = this.winningsDistribution.get2p();
        } else {
            winnings = this.winningsDistribution.get4p();
        }

        return winnings;
    }

    public final WinningsDistribution getWinningsDistribution() {
        return this.winningsDistribution;
    }

    public final void setPlayersPerTable(int playersPerTable) {
        this.playersPerTable = playersPerTable;
    }

    public final void setRegistrationTimeLeft(long registrationTimeLeft) {
        this.registrationTimeLeft = registrationTimeLeft;
    }

    public final void setTournamentId(String tournamentId) {
        this.tournamentId = tournamentId;
    }

    public final void setWinningsDistribution(WinningsDistribution winningsDistribution) {
        this.winningsDistribution = winningsDistribution;
    }
}
