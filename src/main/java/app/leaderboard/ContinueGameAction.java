/*
 * Zero-argument callback that, when invoked, tells the TournamentPresenter's view to show an extra
 * move, refreshes the piece slots and restarts the turn timer with the league timeout.
 */
package app.leaderboard;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import com.obvemex.ui.league.LeagueRulesKt;

public final class ContinueGameAction extends Lambda implements Function0 {
    public final TournamentPresenter game;

    public ContinueGameAction(TournamentPresenter game) {
        super(0);
        this.game = game;
    }

    @Override
    public Object invoke() {
        game.view.showExtraMove();
        game.updatePieceSlots();
        game.startTurnTimer(LeagueRulesKt.LEAGUE_TURN_TIMEOUT);
        return Unit.INSTANCE;
    }
}
