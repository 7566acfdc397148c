package app.leaderboard;

import app.ludo.core.AppUtils;

import functions.Function0;
import lang.Unit;
import refs.BooleanHolder;
import refs.FunctionBase;
import refs.LongHolder;

/**
 * Counts the turn down by 100 ms per tick. When it runs out, it starts the time bank and stops its
 * own timer, once only.
 */
public final class TurnTick extends FunctionBase implements Function0 {
    public final LongHolder remainingHolder;
    public final BooleanHolder flag;
    public final TournamentPresenter presenter;

    public TurnTick(LongHolder remainingHolder, BooleanHolder flag, TournamentPresenter presenter) {
        super(0);
        this.remainingHolder = remainingHolder;
        this.flag = flag;
        this.presenter = presenter;
    }

    @Override
    public Object invoke() {
        long remaining = this.remainingHolder.value;

        if (remaining <= 0 && !flag.value) {
            flag.value = true;
            presenter.view.onProgress(0);
            // The time bank starts before onTurnStop is called, so there is never a gap with no
            // timer running.
            presenter.startTimeBank();
            presenter.onTurnStop.invoke();
        } else {
            presenter.view.onProgress(AppUtils.percentOf((int) remaining, 10_000));
            remainingHolder.value -= 100;
        }
        return Unit.instance;
    }
}
