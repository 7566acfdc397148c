/*
 * Action that HomeOverlayHideAction schedules after hiding the overlay: it sets the wallet view's
 * elevation back to 0. While the onboarding step stored in ServiceProvider.prefs is below 2, it
 * also calls showOnboarding(false) on the activity.
 */
package app.home.actions;

import android.view.View;

import com.obvemex.ui.home.HomeActivity;

import com.obvemex.ServiceProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class WalletResetAction extends Lambda<Unit> implements Function0<Unit> {
    public WalletResetAction(HomeActivity homeActivity) {
        super(0);
        this.activity = homeActivity;
    }

    @Override
    public Unit invoke() {
        View view = this.activity.wallet;
        view.setElevation(0.0f);
        if (ServiceProvider.prefs.getOnboardStep() < 2) {
            this.activity.showOnboarding(false);
        }
        return Unit.INSTANCE;
    }

    public final HomeActivity activity;
}
