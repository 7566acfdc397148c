/*
 * No-argument action that ends the home overlay step: it clears the tutorial highlight, calls
 * setWallet, hides the overlay view and schedules WalletResetAction through TimerService with a
 * delay of 3000.
 */
package app.home.actions;

import android.view.View;

import com.obvemex.ui.home.HomeActivity;

import com.obvemex.utils.TimerService;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HomeOverlayHideAction extends Lambda<Unit> implements Function0<Unit> {
    public HomeOverlayHideAction(HomeActivity homeActivity) {
        super(0);
        this.activity = homeActivity;
    }

    @Override
    public Unit invoke() {
        HomeActivity homeActivity = this.activity;
        homeActivity.hideTutorialHighlight();
        homeActivity.setWallet();
        View view = homeActivity.homeOverlay;
        // 8 is View.GONE, so the overlay also stops taking layout space.
        view.setVisibility(8);
        TimerService.INSTANCE.schedule(3000L, new WalletResetAction(homeActivity));
        return Unit.INSTANCE;
    }

    public final HomeActivity activity;
}
