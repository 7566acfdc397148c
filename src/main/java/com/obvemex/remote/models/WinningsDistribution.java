/*
 * Serializable store of a refund amount and four float lists keyed 1p to 4p; Tournament and
 * TournamentData read the 2p and 4p lists through getWinnings.
 */
package com.obvemex.remote.models;

import java.io.Serializable;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class WinningsDistribution implements Serializable {

    private float refund;

    private List<Float> _1p;

    private List<Float> _2p;

    private List<Float> _3p;

    private List<Float> _4p;

    public WinningsDistribution() {
        // All four fields start as the same read-only empty list from Kotlin; adding through any
        // getter throws UnsupportedOperationException, so each key's list is changed only through
        // its setter.
        List emptyList = CollectionsKt.emptyList();
        this._4p = emptyList;
        this._3p = emptyList;
        this._2p = emptyList;
        this._1p = emptyList;
    }

    public final List<Float> get1p() {
        return this._1p;
    }

    public final List<Float> get2p() {
        return this._2p;
    }

    public final List<Float> get3p() {
        return this._3p;
    }

    public final List<Float> get4p() {
        return this._4p;
    }

    public final float getRefund() {
        return this.refund;
    }

    public final void set1p(List<Float> list) {
        this._1p = list;
    }

    public final void set2p(List<Float> list) {
        this._2p = list;
    }

    public final void set3p(List<Float> list) {
        this._3p = list;
    }

    public final void set4p(List<Float> list) {
        this._4p = list;
    }

    public final void setRefund(float refund) {
        this.refund = refund;
    }
}
