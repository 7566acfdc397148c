/*
 * Takes the league list reply during splash. On a true status it passes the tournament list on to
 * the home screen as a JSON string extra on the activity's homeIntent. A false status toasts the
 * server's reason. Every outcome decrements pendingRequests and calls navigateHome.
 */
package app.splash;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.obvemex.R;
import com.obvemex.remote.models.LeagueListResp;
import com.obvemex.ui.splash.SplashActivity;

import app.ludo.core.AppContextHolder;
import com.obvemex.ServiceProvider;
import kotlin.jvm.functions.Function1;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.jvm.internal.Intrinsics;

public final class LeagueListCallback implements Callback<LeagueListResp> {
    public final SplashActivity activity;

    public LeagueListCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onFailure(Call<LeagueListResp> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        Function1 renderer = ServiceProvider.toast;
        Context context = AppContextHolder.appContext;
        Resources resources;
        // Generic error toast, with a null argument when no app context is held; homeIntent is
        // left as it was.
        renderer.invoke(context == null || (resources = context.getResources()) == null ? null : resources.getString(R.string.generic_error));
        activity.pendingRequests--;
        activity.navigateHome();
    }

    @Override
    public void onResponse(Call<LeagueListResp> call, Response<LeagueListResp> response) {
        LeagueListResp res;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        activity.pendingRequests--;
        // A null body adds nothing to homeIntent.
        if ((response.body()) != null) {
            res = response.body();
            if (!res.getStatus()) {
                ServiceProvider.toast.invoke(res.getReason());
            } else {
                // Serialized with a new Gson instance so the list travels as a plain string extra;
                // the receiver has to parse it back with a matching type.
                activity.homeIntent.putExtra("leagueList", new Gson().toJson(res.getTournamentList()));
            }
        }
        activity.navigateHome();
    }
}
