/*
 * Serializable holder of one read-only string that has a getter and no setter.
 */
package com.obvemex.remote.models;

import java.io.Serializable;

public final class ServiceKeys implements Serializable {

    private final String posthog = "";

    public final String getPosthog() {
        return this.posthog;
    }
}
