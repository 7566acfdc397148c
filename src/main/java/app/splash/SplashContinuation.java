package app.splash;

import com.obvemex.ui.splash.SplashActivity;

import ge.Unit;
import pe.Function0;
import qe.Lambda;

/**
 * Continuation run once a non-network step finishes; it releases one pending slot and retries
 * navigation like the response callbacks do.
 */
public final class SplashContinuation extends Lambda implements Function0 {
    public final SplashActivity activity;

    public SplashContinuation(SplashActivity splashActivity) {
        super(0);
        this.activity = splashActivity;
    }

    @Override
    public final Object invoke() {
        activity.pendingRequests--;
        activity.navigateHome();
        return Unit.INSTANCE;
    }
}
