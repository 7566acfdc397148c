/*
 * Holds the result of a tournament registration: a success flag with a reason, a server and key
 * pair of strings, and money and winnings balances as floats.
 */
package com.obvemex.remote.models;

public final class RegisterInTournament {

    private String server = "";

    private String key = "";

    /**
     * Defaults to false while reason starts empty, so an instance nobody fills in reads as
     * unsuccessful with no reason text.
     */
    private boolean status;

    private String reason = "";

    /**
     * Both balances start at 0.0 and are floats, so an amount such as 0.1 is stored only
     * approximately.
     */
    private float money;

    private float winnings;

    public final String getKey() {
        return this.key;
    }

    public final float getMoney() {
        return this.money;
    }

    public final String getReason() {
        return this.reason;
    }

    public final String getServer() {
        return this.server;
    }

    public final boolean getStatus() {
        return this.status;
    }

    public final float getWinnings() {
        return this.winnings;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setMoney(float money) {
        this.money = money;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    public final void setServer(String server) {
        this.server = server;
    }

    public final void setStatus(boolean status) {
        this.status = status;
    }

    public final void setWinnings(float winnings) {
        this.winnings = winnings;
    }
}
