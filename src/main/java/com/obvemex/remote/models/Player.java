/*
 * Holds one player's user id, name, two image links, skipped-turn count and a list of token
 * positions, each with a plain getter and setter; only the constructor shapes the position list.
 */
package com.obvemex.remote.models;

import java.util.ArrayList;
import java.util.List;

public final class Player {

    private String userId = "";
    private int turnsSkipped;
    private List<Integer> tokenPositions;
    private String name = "";
    private String imageUrl = "";

    private String imageAuthUrl = "";

    public Player() {
        // Starts with four zeros, so a fresh player has four positions to read or index; the
        // capacity of 4 only presizes the backing array.
        tokenPositions = new ArrayList<>(4);

        for (int i = 0; i < 4; i++)
            tokenPositions.add(0);
    }

    public final String getImageAuthUrl() {
        return this.imageAuthUrl;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Returns the stored list itself, so changing the result changes this player's positions.
     */
    public final List<Integer> getTokenPositions() {
        return this.tokenPositions;
    }

    public final int getTurnsSkipped() {
        return this.turnsSkipped;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setImageAuthUrl(String imageAuthUrl) {
        this.imageAuthUrl = imageAuthUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the given reference as is, with no check on its length or on null, replacing the
     * four-zero list built by the constructor.
     */
    public final void setTokenPositions(List<Integer> tokenPositions) {
        this.tokenPositions = tokenPositions;
    }

    public final void setTurnsSkipped(int turnsSkipped) {
        this.turnsSkipped = turnsSkipped;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // For a fresh player named Red this gives id: , : Red, image: , position : [0, 0, 0, 0],
        // turnsSkipped : 0; the name has no label and imageAuthUrl is not printed.
        return "id: " + this.userId + ", : " + this.name + ", image: " + this.imageUrl + ", position : " + this.tokenPositions + ", turnsSkipped : " + this.turnsSkipped;
    }
}
