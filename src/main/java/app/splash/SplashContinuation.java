/*
 * A no-argument Kotlin function that, when invoked, counts one pending splash request as done and
 * calls navigateHome, the same ending the network callbacks use.
 */
package app.splash;

import com.obvemex.ui.splash.SplashActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SplashContinuation extends Lambda<Unit> implements Function0<Unit> {
    public final SplashActivity activity;

    public SplashContinuation(SplashActivity splashActivity) {
        super(0);
        this.activity = splashActivity;
    }

    @Override
    public final Unit invoke() {
        activity.pendingRequests--;
        activity.navigateHome();
        return Unit.INSTANCE;
    }
}
