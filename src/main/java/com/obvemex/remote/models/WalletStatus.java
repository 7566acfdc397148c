/*
 * Serializable wallet reply with a success flag, a reason, money and winnings balances as floats,
 * and beneficiary details.
 */
package com.obvemex.remote.models;

import java.io.Serializable;

public final class WalletStatus implements Serializable {

    private boolean status;

    private String reason;

    /**
     * A float like winnings, so amounts such as 0.1 are held only approximately.
     */
    private float money;

    private float winnings;

    private BeneficiaryDetails beneficiaryDetails;

    public WalletStatus() {
        // Defaults are set in the constructor: reason becomes empty and beneficiaryDetails gets a
        // new object of its own, so neither is null on a fresh instance, while status, money and
        // winnings keep false and 0.0.
        String empty = "";
        this.reason = empty;
        BeneficiaryDetails details = new BeneficiaryDetails();
        this.beneficiaryDetails = details;
    }

    public final BeneficiaryDetails getBeneficiaryDetails() {
        return this.beneficiaryDetails;
    }

    public final float getMoney() {
        return this.money;
    }

    public final String getReason() {
        return this.reason;
    }

    public final boolean getStatus() {
        return this.status;
    }

    public final float getWinnings() {
        return this.winnings;
    }

    public final void setBeneficiaryDetails(BeneficiaryDetails beneficiaryDetails) {
        this.beneficiaryDetails = beneficiaryDetails;
    }

    public final void setMoney(float money) {
        this.money = money;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    public final void setStatus(boolean status) {
        this.status = status;
    }

    public final void setWinnings(float winnings) {
        this.winnings = winnings;
    }
}
