package app.home.actions;

import com.obvemex.ui.home.HomeActivity;

/**
 * Handles a filter chosen by the user. It stores a clone so that later changes to the passed
 * object do not affect the activity's filter.
 */
public final class ConfigUpdateHandler extends qe.h_2 implements pe.l_2 {
    public ConfigUpdateHandler(HomeActivity homeActivity) {
        super(1);
        this.activity = homeActivity;
    }

    @Override
    public Object g(Object obj) {
        TournamentFilter tournamentFilter2 = (TournamentFilter) obj;
        this.activity.tournamentFilter = tournamentFilter2.clone();
        // The filter is applied before the tournaments are refreshed, so the refresh uses the new
        // filter.
        this.activity.applyFilter();
        this.activity.refreshTournaments();
        return ge.k_2.a;
    }

    public final HomeActivity activity;
}
