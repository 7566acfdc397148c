/*
 * Receives the league-detail response and replaces the static LeagueController.leagueDetail only
 * when the body's status is true, then runs the listener's onSuccess. A false status shows the
 * body's reason, and a transport failure shows the generic error string. Both of those, and a null
 * body, run onFailure, so each outcome invokes exactly one listener callback.
 */
package app.leaderboard;

import android.content.Context;
import android.content.res.Resources;

import com.obvemex.R;
import com.obvemex.remote.models.LeagueDetailResponse;

import app.ludo.core.AppResources;
import checks.Intrinsics;
import functions.Function0;
import lang.Unit;
import network.Call;
import network.Callback;
import network.Response;
import state.AppState;

public final class LeagueDetailCallback implements Callback<LeagueDetailResponse> {
    public final DataCallbacks listener;

    public LeagueDetailCallback(DataCallbacks callbacks) {
        this.listener = callbacks;
    }

    @Override
    public void onFailure(Call<LeagueDetailResponse> call, Throwable th) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(th, "t");
        Context context = AppResources.appContext;
        Resources resources = context != null ? context.getResources() : null;
        AppState.getRenderer().invoke(resources != null ? resources.getString(R.string.
                generic_error) : null);
        // The message is rendered before onFailure runs, the reverse of the order used in
        // LeaderboardCallback.
        listener.onFailure.invoke();
    }

    @Override
    public void onResponse(Call<LeagueDetailResponse> call, Response<LeagueDetailResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // A null body is reported as failure and leaves the previous leagueDetail unchanged.
        LeagueDetailResponse body = response.body;
        Function0<Unit> cb;
        if (body != null) {
            Function0<Unit> onFailure;
            boolean status = body.getStatus();
            if (!status) {
                AppState.getRenderer().invoke(body.getReason());
                onFailure = listener.onFailure;
                cb = onFailure;
            } else {
                // canRegister, hasSufficientBalance and registerForLeague all read this field, so
                // they rely on this assignment having run.
                LeagueController.leagueDetail = body.getTournamentData();
                onFailure = listener.onSuccess;
                cb = onFailure;
            }
        } else {
            // Unlike a transport failure, a null body runs onFailure without showing any message.
            cb = listener.onFailure;
        }
        cb.invoke();
    }
}
