package app.home.actions;

import android.view.View;

import com.obvemex.ui.home.HomeActivity;

import app.ludo.core.MainThreadScheduler;

/**
 * Hides the tutorial overlay, then resets the wallet after 3 seconds.
 */
public final class HomeOverlayHideAction extends qe.h_2 implements pe.a_2 {
    public HomeOverlayHideAction(HomeActivity homeActivity) {
        super(0);
        this.activity = homeActivity;
    }

    @Override
    public Object invoke() {
        HomeActivity homeActivity = this.activity;
        homeActivity.hideTutorialHighlight();
        homeActivity.update();
        View view = homeActivity.homeOverlay;
        view.setVisibility(8);
        // 3000 ms delay; WalletResetAction may restart onboarding if it has not reached step 2.
        MainThreadScheduler.postDelayed(3000L, new WalletResetAction(homeActivity));
        return ge.k_2.a;
    }

    public final HomeActivity activity;
}
