/*
 * Runs every 100 ms for one turn, counting the shared remaining holder down by 100 and reporting
 * progress against a 10 000 ms turn. When the count reaches zero, it switches the presenter to the
 * time bank, with flag limiting this to once.
 */
package app.leaderboard;

import app.ludo.core.AppUtils;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class TurnTick extends Lambda implements Function0 {
    public final Ref.LongRef remainingHolder;
    public final Ref.BooleanRef flag;
    public final TournamentPresenter presenter;

    public TurnTick(Ref.LongRef remainingHolder, Ref.BooleanRef flag, TournamentPresenter presenter) {
        super(0);
        this.remainingHolder = remainingHolder;
        this.flag = flag;
        this.presenter = presenter;
    }

    @Override
    public Object invoke() {
        long remaining = this.remainingHolder.element;

        if (remaining <= 0 && !flag.element) {
            flag.element = true;
            presenter.view.onProgress(0);
            presenter.startTimeBank();
            // startTimeBank replaces only onTimeBankStop, so this stops the turn's own timer and
            // sounds while leaving the new bank running.
            presenter.onTurnStop.invoke();
        } else {
            presenter.view.onProgress(AppUtils.percentOf((int) remaining, 10_000));
            remainingHolder.element -= 100;
        }
        return Unit.INSTANCE;
    }
}
