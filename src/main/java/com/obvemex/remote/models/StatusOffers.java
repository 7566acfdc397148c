/*
 * Serializable reply with a success flag and a list of offers.
 */
package com.obvemex.remote.models;

import java.io.Serializable;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class StatusOffers implements Serializable {

    private boolean status;

    private List<Offers> offers;

    public StatusOffers() {
        // Kotlin's emptyList is read-only, so callers must pass a new list to setOffers rather
        // than add to this default.
        List emptyList = CollectionsKt.emptyList();
        this.offers = emptyList;
    }

    public final List<Offers> getOffers() {
        return this.offers;
    }

    public final boolean getStatus() {
        return this.status;
    }

    public final void setOffers(List<Offers> offers) {
        this.offers = offers;
    }

    public final void setStatus(boolean status) {
        this.status = status;
    }
}
