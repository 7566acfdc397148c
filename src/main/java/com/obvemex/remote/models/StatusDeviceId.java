/*
 * Serializable reply with a success flag, a reason and a device id; status starts false and both
 * strings start empty, so an unfilled instance reads as a failure with no device id.
 */
package com.obvemex.remote.models;

import java.io.Serializable;

public final class StatusDeviceId implements Serializable {

    private boolean status;

    private String reason = "";

    private String deviceId = "";

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final String getReason() {
        return this.reason;
    }

    public final boolean getStatus() {
        return this.status;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    public final void setStatus(boolean status) {
        this.status = status;
    }
}
