/*
 * Retrofit callback for a tournament list request that replaces the home activity's tournaments
 * with the response contents, refreshes them and ends the loading state.
 */
package app.home.actions;

import com.obvemex.remote.models.ListTournaments;
import com.obvemex.ui.home.HomeActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class TournamentListCallback implements Callback<ListTournaments> {
    public TournamentListCallback(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onResponse(Call<ListTournaments> call, Response<ListTournaments> response) {
        // The list is cleared before the body is read, so a response without a body (Retrofit
        // gives null for unsuccessful status codes) leaves it empty, not stale.
        this.activity.tournaments.clear();
        ListTournaments listTournaments = response.body();
        if (listTournaments != null) {
            this.activity.tournaments.addAll(listTournaments.getTournamentList());
        }
        this.activity.refreshTournaments();
        this.activity.stopLoading();
    }

    public final HomeActivity activity;

    @Override
    public void onFailure(Call<ListTournaments> call, Throwable t) {
        // On failure the current list is kept and only loading stops.
        this.activity.stopLoading();
    }
}
