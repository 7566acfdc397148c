package app.leaderboard;

import android.os.Bundle;

import app.ludo.core.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvemex.remote.models.LeagueGame;
import com.obvemex.remote.models.MoveType;

import analytics.AnalyticsHolder;
import appcontext.AppHolder;
import bundle.BundleBuilder;
import extras.StringFormatting;
import functions.Function0;
import lang.Unit;
import refs.BooleanHolder;
import refs.FunctionBase;
import refs.LongHolder;
import state.AppState;

/**
 * Runs every 100 ms during time-bank play. It subtracts the real elapsed time since the last tick
 * from the bank and saves it. Once the bank reaches zero, it times the game out, with the flag
 * ensuring this happens only once.
 */
public final class TimeBankTick extends FunctionBase implements Function0 {
    public final BooleanHolder flag;
    public final TournamentPresenter presenter;
    public final LongHolder lastTick;

    public TimeBankTick(BooleanHolder booleanHolder, TournamentPresenter tournamentPresenter, LongHolder longHolder) {
        super(0);
        this.flag = booleanHolder;
        this.presenter = tournamentPresenter;
        this.lastTick = longHolder;
    }

    @Override
    public Object invoke() {
        LeagueGame curr = AppState.session().getCurrLeagueGame();
        if (curr.getTimeBankLeft() <= 0 && !flag.value) {
            flag.value = true;
            TournamentPresenter.recordMove(presenter, MoveType.TimedOut, null, null, 6);
            FirebaseAnalytics analytics = AnalyticsHolder.getAnalytics(AppHolder.context);
            BundleBuilder builder = StringFormatting.newBundle(12, "from", "timeBank");
            analytics.logEvent("endLeagueGame", (Bundle) builder.bundle);
            presenter.endGame();
        } else {
            // Progress is the share of the full 60 s bank that is left, shown before this tick's
            // time is taken off.
            presenter.view.onIndexChanged(AppUtils.percentOf((int) curr.getTimeBankLeft(), 60_000));
            long now = System.currentTimeMillis();
            // Using wall-clock time rather than a fixed 100 ms keeps the bank accurate when ticks
            // are delayed.
            curr.setTimeBankLeft(curr.getTimeBankLeft() - (now - lastTick.value));
            lastTick.value = now;
            AppState.session().setCurrLeagueGame(curr);
        }

        return Unit.instance;
    }
}
