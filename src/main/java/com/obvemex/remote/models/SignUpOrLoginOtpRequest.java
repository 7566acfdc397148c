/*
 * Collects the fields of an OTP sign-up or login request: an auth id, the OTP, an image, a name
 * and a device id, each settable, plus a fixed method string.
 */
package com.obvemex.remote.models;

public final class SignUpOrLoginOtpRequest {

    /**
     * Final and without a setter, so no code here can change it and getMethod returns phone for
     * every instance.
     */
    private final String method = "phone";

    private String authId = "";

    private String otp = "";

    private String image = "";

    private String name = "";

    private String deviceId = "";

    public final String getAuthId() {
        return this.authId;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getMethod() {
        return this.method;
    }

    public final String getName() {
        return this.name;
    }

    public final String getOtp() {
        return this.otp;
    }

    public final void setAuthId(String authId) {
        this.authId = authId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOtp(String otp) {
        this.otp = otp;
    }
}
