/*
 * Serializable reply with referral figures: a success flag and reason, a bonus amount and a bonus
 * count as ints, a display string, a flag for whether a code can still be entered, and the
 * referred users.
 */
package com.obvemex.remote.models;

import java.io.Serializable;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class StatusReferralStats implements Serializable {

    private boolean status;

    private String reason = "";

    private int referrerBonusAmount;

    private int referrBonusCount;

    /**
     * The only boolean here that starts true, so an unfilled instance reports that a code may be
     * entered while status reads false.
     */
    private boolean isInputCodeAvailable = true;

    private String displayString = "";

    private List<ReferredUser> referredUsers;

    public StatusReferralStats() {
        // Read-only empty list from Kotlin; adding to it throws UnsupportedOperationException, so
        // a new list must be passed to setReferredUsers.
        List emptyList = CollectionsKt.emptyList();
        this.referredUsers = emptyList;
    }

    public final String getDisplayString() {
        return this.displayString;
    }

    public final String getReason() {
        return this.reason;
    }

    public final int getReferrBonusCount() {
        return this.referrBonusCount;
    }

    public final List<ReferredUser> getReferredUsers() {
        return this.referredUsers;
    }

    public final int getReferrerBonusAmount() {
        return this.referrerBonusAmount;
    }

    public final boolean getStatus() {
        return this.status;
    }

    /**
     * The getter keeps the is prefix and the setter drops it: read with isInputCodeAvailable,
     * write with setInputCodeAvailable.
     */
    public final boolean isInputCodeAvailable() {
        return this.isInputCodeAvailable;
    }

    public final void setDisplayString(String displayString) {
        this.displayString = displayString;
    }

    public final void setInputCodeAvailable(boolean isInputCodeAvailable) {
        this.isInputCodeAvailable = isInputCodeAvailable;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    public final void setReferrBonusCount(int referrBonusCount) {
        this.referrBonusCount = referrBonusCount;
    }

    public final void setReferredUsers(List<ReferredUser> referredUsers) {
        this.referredUsers = referredUsers;
    }

    public final void setReferrerBonusAmount(int referrerBonusAmount) {
        this.referrerBonusAmount = referrerBonusAmount;
    }

    public final void setStatus(boolean status) {
        this.status = status;
    }
}
