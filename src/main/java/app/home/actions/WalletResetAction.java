package app.home.actions;

import android.view.View;

import com.obvemex.ui.home.HomeActivity;

import session.AppSession;

/**
 * Lowers the wallet view's elevation back to 0 after the overlay is hidden.
 */
public final class WalletResetAction extends qe.h_2 implements pe.a_2 {
    public WalletResetAction(HomeActivity homeActivity) {
        super(0);
        this.activity = homeActivity;
    }

    @Override
    public Object invoke() {
        View view = this.activity.wallet;
        view.setElevation(0.0f);
        // Onboarding is shown again only while the step is still below 2.
        if (AppSession.getConfig().getOnboardStep() < 2) {
            this.activity.showOnboarding(false);
        }
        return ge.k_2.a;
    }

    public final HomeActivity activity;
}
