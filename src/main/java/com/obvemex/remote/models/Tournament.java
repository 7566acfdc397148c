/*
 * Describes a tournament: its id, table size, registration count, fee and time left, a tutorial
 * flag, a limit and a WinningsDistribution. getWinnings picks one list from that distribution by
 * table size, and getTopWinningAmount reads the first entry of that pick. Both therefore depend on
 * playersPerTable and on distribution lists set beforehand. toString prints only the tutorial
 * flag, the fee and the time left.
 */
package com.obvemex.remote.models;

import java.io.Serializable;
import java.util.List;

public final class Tournament implements Serializable {

    private String tournamentId = "";

    private int playersPerTable;

    private int registrationCount;

    private long registrationTimeLeft;

    private float registrationFee;

    private boolean tutorial;

    private int limit;

    /**
     * Created with the object, so getWinnings has a distribution to read on a fresh instance,
     * though its lists are still empty then.
     */
    private WinningsDistribution winningsDistribution = new WinningsDistribution();

    public final int getLimit() {
        return this.limit;
    }

    public final int getPlayersPerTable() {
        return this.playersPerTable;
    }

    public final int getRegistrationCount() {
        return this.registrationCount;
    }

    public final float getRegistrationFee() {
        return this.registrationFee;
    }

    public final long getRegistrationTimeLeft() {
        return this.registrationTimeLeft;
    }

    public final float getTopWinningAmount() {
        // Needs a non-empty selected list: on the default empty list get(0) throws
        // IndexOutOfBoundsException, and a null first entry throws NullPointerException when it is
        // unboxed to float.
        Float topWinning = (Float) this.getWinnings().get(0);
        return topWinning;
    }

    public final String getTournamentId() {
        return this.tournamentId;
    }

    public final boolean getTutorial() {
        return this.tutorial;
    }

    // Two-player tables use the 2p distribution, all others the 4p one.
    public final List<Float> getWinnings() {
        List winnings;
        // Only exactly 2 selects 2p; the default 0, and values such as 1 or 3, all fall through to
        // 4p.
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

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    public final void setPlayersPerTable(int playersPerTable) {
        this.playersPerTable = playersPerTable;
    }

    public final void setRegistrationCount(int registrationCount) {
        this.registrationCount = registrationCount;
    }

    public final void setRegistrationFee(float registrationFee) {
        this.registrationFee = registrationFee;
    }

    public final void setRegistrationTimeLeft(long registrationTimeLeft) {
        this.registrationTimeLeft = registrationTimeLeft;
    }

    public final void setTournamentId(String tournamentId) {
        this.tournamentId = tournamentId;
    }

    public final void setTutorial(boolean tutorial) {
        this.tutorial = tutorial;
    }

    public final void setWinningsDistribution(WinningsDistribution winningsDistribution) {
        this.winningsDistribution = winningsDistribution;
    }

    @Override
    public String toString() {
        // Joins three fields with spaces; a default instance prints false 0.0 0.
        return this.tutorial + " " + this.registrationFee + " " + this.registrationTimeLeft;
    }
}
