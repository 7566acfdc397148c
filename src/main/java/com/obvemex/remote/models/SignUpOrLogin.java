/*
 * Holds the result of a sign-up or login call: a success flag and reason, the account's ids, name,
 * image, referral code and custom token, its money and winnings balances, and its beneficiary
 * details. Each field has a plain getter and setter, and no method reads another field, so there
 * is no call order to keep. The constructor is the only place that builds state, giving
 * beneficiaryDetails a fresh object.
 */
package com.obvemex.remote.models;

public final class SignUpOrLogin {

    private boolean status;

    /**
     * Unlike the other strings, this one defaults to Server Error, so an instance whose reason is
     * never set, with status still false, reports that text rather than an empty one.
     */
    private String reason = "Server Error";

    private String type = "";

    private String userId = "";

    private String loginId = "";

    private String name = "";

    private String image = "";

    private float money;

    private float winnings;

    private BeneficiaryDetails beneficiaryDetails;

    private String customToken = "";

    private String referralCode = "";

    public SignUpOrLogin() {
        // Each instance gets its own BeneficiaryDetails, so getBeneficiaryDetails returns an
        // object rather than null until a caller passes null to the setter.
        BeneficiaryDetails details = new BeneficiaryDetails();
        this.beneficiaryDetails = details;
    }

    public final BeneficiaryDetails getBeneficiaryDetails() {
        return this.beneficiaryDetails;
    }

    public final String getCustomToken() {
        return this.customToken;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getLoginId() {
        return this.loginId;
    }

    public final float getMoney() {
        return this.money;
    }

    public final String getName() {
        return this.name;
    }

    public final String getReason() {
        return this.reason;
    }

    public final String getReferralCode() {
        return this.referralCode;
    }

    public final boolean getStatus() {
        return this.status;
    }

    public final String getType() {
        return this.type;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final float getWinnings() {
        return this.winnings;
    }

    public final void setBeneficiaryDetails(BeneficiaryDetails beneficiaryDetails) {
        this.beneficiaryDetails = beneficiaryDetails;
    }

    public final void setCustomToken(String customToken) {
        this.customToken = customToken;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public final void setMoney(float money) {
        this.money = money;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    public final void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public final void setStatus(boolean status) {
        this.status = status;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setWinnings(float winnings) {
        this.winnings = winnings;
    }
}
