/*
 * Saves the user's settings from a true-status reply into prefs and derives the onboarding step
 * from them. Failures show the generic error and change nothing. Each path decrements
 * pendingRequests and then calls navigateHome.
 */
package app.splash;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;
import com.obvemex.remote.models.StatusUserSettings;
import com.obvemex.ui.splash.SplashActivity;

import app.ludo.core.AppContextHolder;
import com.obvemex.ServiceProvider;
import kotlin.jvm.functions.Function1;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.jvm.internal.Intrinsics;

public final class UserSettingsCallback implements Callback<StatusUserSettings> {
    public final SplashActivity activity;

    public UserSettingsCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onFailure(Call<StatusUserSettings> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        Function1 renderer = ServiceProvider.toast;
        Context context = AppContextHolder.appContext;
        Resources resources;
        // Null is passed to the toast when no app context is held.
        renderer.invoke(context == null || (resources = context.getResources()) == null ? null : resources.getString(R.string.generic_error));
        activity.pendingRequests--;
        activity.navigateHome();
    }

    @Override
    public void onResponse(Call<StatusUserSettings> call, Response<StatusUserSettings> response) {
        StatusUserSettings res;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Decremented before the body check, so a null body or a false status also releases the
        // request.
        activity.pendingRequests--;
        if (((res = response.body()) != null) && res.getStatus()) {
            ServiceProvider.prefs.setUserSettings(res.getSettings());
            // A completed first game gives step 2 whatever the tutorial flag says; otherwise a
            // completed tutorial gives 1, else 0. Example: tutorial true and first game false
            // stores 1.
            ServiceProvider.prefs.setOnboardStep(res.getSettings().getFirstGameCompleted() ? 2 : res.getSettings().getTutorialCompleted() ? 1 : 0);
        }
        activity.navigateHome();
    }
}
