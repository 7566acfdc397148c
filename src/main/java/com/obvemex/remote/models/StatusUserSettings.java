/*
 * Adds a UserSettings object, set once in the constructor and final after that, to the status and
 * reason inherited from StatusResponse.
 */
package com.obvemex.remote.models;

import java.io.Serializable;

public final class StatusUserSettings extends StatusResponse implements Serializable {

    private final UserSettings settings;

    public StatusUserSettings(UserSettings settings) {
        super();
        this.settings = settings;
    }

    public final UserSettings getSettings() {
        return this.settings;
    }
}
