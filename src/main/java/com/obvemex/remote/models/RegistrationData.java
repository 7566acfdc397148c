/*
 * Pairs a server string with a key string, both empty by default; these are the same two fields
 * RegisterInTournament has, without its status or balances.
 */
package com.obvemex.remote.models;

public final class RegistrationData {

    private String server = "";

    private String key = "";

    public final String getKey() {
        return this.key;
    }

    public final String getServer() {
        return this.server;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setServer(String server) {
        this.server = server;
    }
}
