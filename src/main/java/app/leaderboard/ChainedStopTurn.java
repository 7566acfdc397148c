/*
 * Combines two stop callbacks into one. Invoking it runs first and then second, then returns Unit.
 * The presenter builds it from the turn's recurring timer stop and its timeout-sound stop.
 */
package app.leaderboard;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class ChainedStopTurn extends Lambda implements Function0 {
    public final Function0<Unit> first;
    public final Function0<Unit> second;

    public ChainedStopTurn(Function0<Unit> function0, Function0<Unit> function02) {
        super(0);
        this.first = function0;
        this.second = function02;
    }

    @Override
    public Object invoke() {
        this.first.invoke();
        this.second.invoke();
        return Unit.INSTANCE;
    }
}
