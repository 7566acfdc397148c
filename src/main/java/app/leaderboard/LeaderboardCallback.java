/*
 * Handles the result of the leaderboard request. A response whose body has status true stores the
 * leaderboard in the static LeagueController.leaderboard and runs the listener's onSuccess. A
 * false status shows the body's reason, while a null body or a transport failure shows the generic
 * error string; all three of those run onFailure. Messages go through AppState's renderer, and the
 * resource lookup yields null when AppResources holds no context.
 */
package app.leaderboard;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;
import com.obvemex.remote.models.LeagueLeaderboardResp;

import app.ludo.core.AppResources;
import checks.Intrinsics;
import functions.Function0;
import lang.Unit;
import network.Call;
import network.Callback;
import network.Response;
import state.AppState;

public final class LeaderboardCallback implements Callback<LeagueLeaderboardResp> {

    public final DataCallbacks listener;

    public LeaderboardCallback(DataCallbacks callbacks) {
        this.listener = callbacks;
    }

    @Override
    public void onFailure(Call<LeagueLeaderboardResp> call, Throwable th) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(th, "t");

        // Here onFailure runs before the error message is rendered; in onResponse the message is
        // rendered first.
        listener.onFailure.invoke();
        Context context = AppResources.appContext;
        Resources resources = context != null ? context.getResources() : null;
        AppState.getRenderer().invoke(resources != null ? resources.getString(R.string.
                generic_error) : null);

    }

    @Override
    public void onResponse(Call<LeagueLeaderboardResp> call, Response<LeagueLeaderboardResp> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");

        // A null body is treated as failure and leaves the previous leaderboard in place.
        LeagueLeaderboardResp body = response.body;

        // The branches below only choose which listener callback to run, so exactly one of them is
        // invoked once at the end.
        Function0<Unit> cb;
        if (body != null) {
            Function0<Unit> onFailure;
            boolean status = body.getStatus();
            if (!status) {
                AppState.getRenderer().invoke(body.getReason());
                onFailure = listener.onFailure;
                cb = onFailure;
            } else {
                // Stored statically so that LeagueController.renderLeaderboard can read it later;
                // a failed or null response keeps the earlier list.
                LeagueController.leaderboard = body.getLeaderboard();
                onFailure = listener.onSuccess;
                cb = onFailure;
            }
        } else {
            Context context = AppResources.appContext;
            Resources resources = context != null ? context.getResources() : null;
            AppState.getRenderer().invoke(resources != null ? resources.getString(R.string.
                    generic_error) : null);
            cb = listener.onFailure;
        }
        cb.invoke();
    }
}
