/*
 * Passes the tournament list reply to the home screen by putting the response body on the
 * activity's homeIntent, with no status check. A failure shows the tournament fetch error text
 * instead of the generic one. Both paths decrement pendingRequests and call navigateHome.
 */
package app.splash;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;
import com.obvemex.remote.models.ListTournaments;
import com.obvemex.ui.splash.SplashActivity;

import app.ludo.core.AppContextHolder;
import com.obvemex.ServiceProvider;
import kotlin.jvm.functions.Function1;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.jvm.internal.Intrinsics;

public final class TournamentListCallback implements Callback<ListTournaments> {
    public final SplashActivity activity;

    public TournamentListCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onFailure(Call<ListTournaments> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        Function1 renderer = ServiceProvider.toast;
        Context context = AppContextHolder.appContext;
        Resources resources;
        // Falls back to a null toast argument when no app context is held.
        renderer.invoke(context == null || (resources = context.getResources()) == null ? null : resources.getString(R.string.toast_tournament_fetch_error));
        activity.pendingRequests--;
        activity.navigateHome();
    }

    @Override
    public void onResponse(Call<ListTournaments> call, Response<ListTournaments> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        activity.pendingRequests--;
        // The body goes in unchanged, so a null body, or one with a false status, is still put
        // under listTournaments.
        activity.homeIntent.putExtra("listTournaments", response.body());
        activity.navigateHome();
    }
}
