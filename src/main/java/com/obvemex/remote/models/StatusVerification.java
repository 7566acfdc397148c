/*
 * Reply with a success flag, a reason and a Verification object.
 */
package com.obvemex.remote.models;

public final class StatusVerification {

    private boolean status;

    private String reason = "";

    private Verification verification;

    public StatusVerification() {
        // Built from three empty strings, so getVerification returns an object rather than null
        // until a caller passes another value, null included, to setVerification.
        Verification emptyVerification = new Verification("", "", "");
        this.verification = emptyVerification;
    }

    public final String getReason() {
        return this.reason;
    }

    public final boolean getStatus() {
        return this.status;
    }

    public final Verification getVerification() {
        return this.verification;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    public final void setStatus(boolean status) {
        this.status = status;
    }

    public final void setVerification(Verification verification) {
        this.verification = verification;
    }
}
