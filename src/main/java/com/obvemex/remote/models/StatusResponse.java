/*
 * Base reply with a success flag, false by default, and a reason, empty by default; it is not
 * final, and StatusUserSettings extends it.
 */
package com.obvemex.remote.models;

public class StatusResponse {

    private boolean status;

    private String reason = "";

    public final String getReason() {
        return this.reason;
    }

    public final boolean getStatus() {
        return this.status;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    public final void setStatus(boolean status) {
        this.status = status;
    }
}
