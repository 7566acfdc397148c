/*
 * A shared callback that does nothing and returns Unit. Its instance is the presenter's initial
 * time-bank stop action, so endGame can invoke it before any bank runs.
 */
package app.leaderboard;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class NoOpStopAction extends Lambda implements Function0 {
    public static final NoOpStopAction instance = new NoOpStopAction();

    public NoOpStopAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }
}
