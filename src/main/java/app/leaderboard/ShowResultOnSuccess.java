/*
 * Holds a presenter and the server's league result. When invoked, it refreshes the presenter's
 * view and then passes the result's rank and score to onMoveTo. endGame hands it to Promise as the
 * first callback.
 */
package app.leaderboard;

import com.obvemex.remote.models.LeagueResultResp;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class ShowResultOnSuccess extends Lambda implements Function0 {
    public final TournamentPresenter presenter;
    public final LeagueResultResp resp;

    public ShowResultOnSuccess(TournamentPresenter tournamentPresenter, LeagueResultResp leagueResultResp) {
        super(0);
        this.presenter = tournamentPresenter;
        this.resp = leagueResultResp;
    }

    @Override
    public Object invoke() {
        presenter.view.onUpdate();
        presenter.view.onMoveTo(resp.getRank(), resp.getScore());
        return Unit.INSTANCE;
    }
}
