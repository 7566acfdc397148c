/*
 * Carries a name string and an image string for a profile update, both empty by default, each with
 * a getter and a setter.
 */
package com.obvemex.remote.models;

public final class UpdateProfileBody {

    private String name = "";

    private String image = "";

    public final String getImage() {
        return this.image;
    }

    public final String getName() {
        return this.name;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
