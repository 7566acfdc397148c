/*
 * A shared callback that does nothing and returns Unit. Its instance is the presenter's initial
 * turn-stop action, so invoking it before any turn timer exists has no effect.
 */
package app.leaderboard;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class NoOpCancelAction extends Lambda implements Function0 {
    public static final NoOpCancelAction instance = new NoOpCancelAction();

    public NoOpCancelAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }
}
