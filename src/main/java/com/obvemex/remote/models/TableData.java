/*
 * Holds a list of Players that starts as Kotlin's read-only empty list, so a filled list must come
 * in through setPlayers rather than by adding to the default.
 */
package com.obvemex.remote.models;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class TableData {

    private List<Players> players;

    public TableData() {
        List emptyList = CollectionsKt.emptyList();
        this.players = emptyList;
    }

    public final List<Players> getPlayers() {
        return this.players;
    }

    public final void setPlayers(List<Players> players) {
        this.players = players;
    }
}
