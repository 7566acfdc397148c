/*
 * Carries a player's user id, display name and image string in three fields that start empty, with
 * getters and setters; unlike Player it holds no token or turn state.
 */
package com.obvemex.remote.models;

public final class Players {

    private String userId = "";
    private String name = "";
    private String image = "";

    public final String getImage() {
        return this.image;
    }

    public final String getName() {
        return this.name;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }
}
