/*
 * Serializable set of five boolean user flags: tutorial completed, single-player games available,
 * first game completed, referral displayed and first withdrawal completed. There is no constructor
 * and no initialiser, so each flag starts false and a new instance reports every one of them
 * unset. Each setter changes one flag, and nothing here ties one flag to another.
 */
package com.obvemex.remote.models;

import java.io.Serializable;

public final class UserSettings implements Serializable {

    /**
     * Every getter in this class uses the get prefix, not is, for its boolean.
     */
    private boolean tutorialCompleted;

    private boolean singlePlayerGamesAvailable;

    private boolean firstGameCompleted;

    private boolean displayReferral;

    private boolean firstWithdrawalCompleted;

    public final boolean getDisplayReferral() {
        return this.displayReferral;
    }

    public final boolean getFirstGameCompleted() {
        return this.firstGameCompleted;
    }

    public final boolean getFirstWithdrawalCompleted() {
        return this.firstWithdrawalCompleted;
    }

    public final boolean getSinglePlayerGamesAvailable() {
        return this.singlePlayerGamesAvailable;
    }

    public final boolean getTutorialCompleted() {
        return this.tutorialCompleted;
    }

    public final void setDisplayReferral(boolean displayReferral) {
        this.displayReferral = displayReferral;
    }

    public final void setFirstGameCompleted(boolean firstGameCompleted) {
        this.firstGameCompleted = firstGameCompleted;
    }

    public final void setFirstWithdrawalCompleted(boolean firstWithdrawalCompleted) {
        this.firstWithdrawalCompleted = firstWithdrawalCompleted;
    }

    public final void setSinglePlayerGamesAvailable(boolean singlePlayerGamesAvailable) {
        this.singlePlayerGamesAvailable = singlePlayerGamesAvailable;
    }

    public final void setTutorialCompleted(boolean tutorialCompleted) {
        this.tutorialCompleted = tutorialCompleted;
    }
}
