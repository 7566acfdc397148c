/*
 * Runs on each tick of the 100 ms recurring timer that startTimeBank schedules, charging elapsed
 * wall-clock time against the saved league game's time bank. The flag and lastTick holders are
 * shared by all ticks of one time-bank run. lastTick marks when the bank was last charged, and
 * flag lets the timeout branch run only once.
 */
package app.leaderboard;

import android.os.Bundle;

import app.ludo.core.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvemex.remote.models.LeagueGame;
import com.obvemex.remote.models.MoveType;

import com.google.firebase.analytics.ktx.AnalyticsKt;
import com.google.firebase.analytics.ktx.ParametersBuilder;
import com.google.firebase.ktx.Firebase;
import com.obvemex.ServiceProvider;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class TimeBankTick extends Lambda implements Function0 {
    public final Ref.BooleanRef flag;
    public final TournamentPresenter presenter;
    public final Ref.LongRef lastTick;

    public TimeBankTick(Ref.BooleanRef booleanHolder, TournamentPresenter tournamentPresenter, Ref.LongRef longHolder) {
        super(0);
        this.flag = booleanHolder;
        this.presenter = tournamentPresenter;
        this.lastTick = longHolder;
    }

    @Override
    public Object invoke() {
        LeagueGame curr = ServiceProvider.prefs.getCurrLeagueGame();
        // Once the bank is spent, the game is recorded as TimedOut and then ended. endGame adds
        // GameOver, which addMove accepts after TimedOut. The flag keeps any further tick from
        // repeating this.
        if (curr.getTimeBankLeft() <= 0 && !flag.element) {
            flag.element = true;
            TournamentPresenter.recordMove(presenter, MoveType.TimedOut, null, null, 6);
            FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
            ParametersBuilder builder = new ParametersBuilder();
            builder.param("from", "timeBank");
            analytics.logEvent("endLeagueGame", builder.getBundle());
            presenter.endGame();
        } else {
            // The view's progress comes from the remaining bank and the full 60 000 ms bank, and
            // it is shown before this tick's charge is applied.
            presenter.view.onIndexChanged(AppUtils.percentOf((int) curr.getTimeBankLeft(), 60_000));
            long now = System.currentTimeMillis();
            // Charges the real time since the previous tick rather than a fixed 100 ms, so late
            // ticks are still billed in full. For example, 60 000 left and 130 ms since lastTick
            // gives 59 870.
            curr.setTimeBankLeft(curr.getTimeBankLeft() - (now - lastTick.element));
            curr.setTimeBankChargedAt(now);
            lastTick.element = now;
            // Saving on every tick, together with timeBankChargedAt, lets start() resume after a
            // restart from the last charged amount and time.
            ServiceProvider.prefs.setCurrLeagueGame(curr);
        }

        return Unit.INSTANCE;
    }
}
