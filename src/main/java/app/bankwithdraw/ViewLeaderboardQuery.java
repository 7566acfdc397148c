/*
 * Runs as a no-argument Kotlin function from a bank history row and starts LeagueActivity for that
 * row's tournament with showLeaderboard set to true, so the league screen opens on its leaderboard
 * tab.
 */
package app.bankwithdraw;

import android.content.Intent;

import com.obvemex.remote.models.HistoryItem;
import com.obvemex.ui.bank.BankActivity;
import com.obvemex.ui.league.LeagueActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Click action of a league row's query: opens that league on its leaderboard tab.
 */
public final class ViewLeaderboardQuery extends Lambda implements Function0 {
    public final HistoryItem item;
    public final BankActivity activity;

    @Override
    public Object invoke() {
        this.activity.startActivity(new Intent(this.activity, LeagueActivity.class)
                .putExtra("tournamentId", this.item.getTournamentId())
                .putExtra("showLeaderboard", true));
        return Unit.INSTANCE;
    }

    public ViewLeaderboardQuery(HistoryItem historyItem, BankActivity bankActivity) {
        // super(0) gives the Kotlin Lambda base an arity of zero, which matches Function0.
        super(0);
        this.item = historyItem;
        this.activity = bankActivity;
    }
}
