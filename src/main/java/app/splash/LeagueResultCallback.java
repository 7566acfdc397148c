/*
 * Handles the league result reply in the splash flow. Whenever a body arrives, the current league
 * game in prefs is reset to a freshly constructed LeagueGame, and a false status also toasts the
 * server's reason. Failures show the generic error and leave prefs alone. All paths decrement
 * pendingRequests before navigateHome.
 */
package app.splash;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;
import com.obvemex.remote.models.LeagueGame;
import com.obvemex.remote.models.LeagueResultResp;
import com.obvemex.ui.splash.SplashActivity;

import app.ludo.core.AppContextHolder;
import com.obvemex.ServiceProvider;
import kotlin.jvm.functions.Function1;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.jvm.internal.Intrinsics;

public final class LeagueResultCallback implements Callback<LeagueResultResp> {
    public final SplashActivity activity;

    public LeagueResultCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onFailure(Call<LeagueResultResp> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        Function1 renderer = ServiceProvider.toast;
        Context context = AppContextHolder.appContext;
        Resources resources;
        renderer.invoke(context == null || (resources = context.getResources()) == null ? null : resources.getString(R.string.generic_error));
        // A failure keeps the stored league game as it was.
        activity.pendingRequests--;
        activity.navigateHome();
    }

    @Override
    public void onResponse(Call<LeagueResultResp> call, Response<LeagueResultResp> response) {
        LeagueResultResp res;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Counted down before the body check, so an error response still releases its slot. The
        // failure path also decrements and navigates.
        activity.pendingRequests--;
        if ((response.body()) != null) {
            res = response.body();
            // The status only decides whether the reason is shown; it does not guard the reset
            // below.
            if (!res.getStatus()) {
                ServiceProvider.toast.invoke(res.getReason());
            }
            // Runs for both a true and a false status, but not for a null body.
            ServiceProvider.prefs.setCurrLeagueGame(new LeagueGame());
        }
        activity.navigateHome();
    }
}
